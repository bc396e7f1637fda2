/*
 * Shows the contact-based auto-reply settings: a radio list that chooses between replying to
 * everyone and replying to a contact list, the stored contact list itself, and a checkbox for the
 * "enable_group" preference. The chosen option and the checkbox state are saved through
 * PreferenceHelper, while contacts live in AwayDatabase, which is read when the view is built and
 * again after the picker activity returns. The adapter callbacks keep the database and the
 * message-versus-list visibility in step with the list. Adding a contact goes through a
 * contacts-permission check, then PickContactActivity, then a reload on RESULT_OK.
 */
package com.ixvator.away;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Serves as the click listener for the full-screen and group-settings icons, as the
 * NumberListAdapter's callback target, and as the RadioOptionAdapter's selection target.
 */
public class ContactFragment extends Fragment implements View.OnClickListener, NumberListListener, OptionSelectionListener
{
    /**
     * Preference key for the selected option index; it is read in onCreateView and written in
     * onOptionSelected.
     */
    public static String contactOptionKey = "contact_option";

    RecyclerView optionsRecycler, contactsRecycler;
    String[] contactOptions;
    RadioOptionAdapter optionAdapter;
    NumberListAdapter contactAdapter;
    TextView messageText;
    ImageView addButton, fullScreenButton, groupSettingsButton;
    AwayDatabase replyStore;
    /**
     * Option index 0 means reply to everyone; any other index shows the contact list.
     */
    private final int defaultOption = 0;
    /**
     * These are compile-time constants, which the switch statements below need for their case
     * labels; 11 routes the permission callback and 10 routes the picker result.
     */
    final int permissionRequestCode = 11, pickContactRequestCode = 10;
    CheckBox autoReplyCheckBox;
    CardView topCard, bottomCard;
    boolean darkMode;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the flag is known before onCreateView decides whether to apply the
        // dark theme.
        darkMode = PreferenceHelper.getBoolean(getContext(), "dark_mode");
        contactOptions = getResources().getStringArray(R.array.contact_options);
    }

    /**
     * Needs the cards, icons and checkbox already bound, so it is only called after the
     * findViewById calls in onCreateView.
     */
    private void applyDarkTheme() {
        int colorPrimary = ContextCompat.getColor(getContext(),R.color.colorPrimaryNight);
        int white = ContextCompat.getColor(getContext(),R.color.white);
        View views[] = {topCard,bottomCard};
        ImageView imageViews[] = {addButton,fullScreenButton,groupSettingsButton};
        for (View view : views) {
            view.setBackgroundColor(colorPrimary);
        }
        for (ImageView imageView : imageViews) {
            imageView.setColorFilter(white);
        }
        autoReplyCheckBox.setTextColor(white);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        optionsRecycler = rootView.findViewById(R.id.recyclerView);
        contactsRecycler = rootView.findViewById(R.id.recyclerView2);
        messageText = rootView.findViewById(R.id.textViewMessage);
        addButton = rootView.findViewById(R.id.add);
        fullScreenButton = rootView.findViewById(R.id.fullScreen);
        groupSettingsButton = rootView.findViewById(R.id.group_settings);
        autoReplyCheckBox = rootView.findViewById(R.id.checkBox1);
        topCard = rootView.findViewById(R.id.cardView3);
        bottomCard = rootView.findViewById(R.id.cardView4);
        if(darkMode)
            applyDarkTheme();
        //do initializations
        replyStore = new AwayDatabase(getContext());
        // The list starts with the contacts already stored, and this fragment receives its add,
        // delete and emptied callbacks.
        contactAdapter = new NumberListAdapter(getActivity(), replyStore.getContacts(), this);
        int selectedOption = PreferenceHelper.getInt(getContext(),contactOptionKey);
        optionAdapter = new RadioOptionAdapter(getActivity(), contactOptions,selectedOption, this);

        optionsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        optionsRecycler.setAdapter(optionAdapter);
        contactsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        contactsRecycler.setAdapter(contactAdapter);
        autoReplyCheckBox.setChecked(PreferenceHelper.getBoolean(getContext(),"enable_group"));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When requestPermission returns true the picker starts at once; otherwise the
                // launch waits for a grant delivered to onRequestPermissionsResult under the same
                // request code.
                if(PermissionHelper.requestPermission(getActivity(),permissionRequestCode, Manifest.permission.READ_CONTACTS,"is_contact_permission_showed",getString(R.string.str_allow_permission_for_contact)))
                {
                    startActivityForResult(new Intent(getActivity(), PickContactActivity.class), pickContactRequestCode);
                }

            }
        });
        autoReplyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes straight to the preference, so there is no separate save
                // step.
                PreferenceHelper.putBoolean(getContext(), "enable_group",isChecked);
            }
        });
        fullScreenButton.setOnClickListener(this);
        groupSettingsButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case pickContactRequestCode:
                // On RESULT_OK the whole list is replaced by a fresh read from the database rather
                // than merged item by item.
                if (resultCode == getActivity().RESULT_OK)
                    contactAdapter.replaceItems(replyStore.getContacts());
                break;
            // Request code 0 carries a contact Uri: the first row's display name and number are
            // read, and the entry is added only when no stored contact has the same name, so
            // duplicates by name are skipped.
            case 0:
                if (resultCode == getActivity().RESULT_OK && data != null)
                {
                    Uri uri = data.getData();
                    Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                    int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int contactIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    cursor.moveToFirst();
                    NumberEntry entry = new NumberEntry();
                    String name = cursor.getString(nameIndex);
                    entry.setName(name);
                    entry.setNumber(cursor.getString(contactIndex));
                    if (!replyStore.hasContact(name))
                        contactAdapter.addItem(entry);

                }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case permissionRequestCode:
                // An empty grantResults array is what Android delivers when the request is
                // interrupted, so the length check comes before reading index 0.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    Intent intent = new Intent(getActivity(), PickContactActivity.class);
                    startActivityForResult(intent, pickContactRequestCode);
                }
                break;
        }
    }

    @Override
    public void onOptionSelected(int selectedOption)
    {
        PreferenceHelper.putInt(getContext(),contactOptionKey, selectedOption);
        // Selecting index 0 shows the "everyone" message, hides the list, slides the add icon up
        // 100 px and the full-screen icon down 100 px while fading both to transparent; any other
        // index slides them back to 0 at full opacity.
        if(selectedOption == defaultOption)
        {
            messageText.setText(getResources().getString(R.string.str_auto_reply_everyone));
            messageText.setVisibility(View.VISIBLE);
            contactsRecycler.setVisibility(View.INVISIBLE);
            addButton.animate().translationY(-100).setDuration(200).alpha(0);
            fullScreenButton.animate().translationY(100).setDuration(200).alpha(0);
        }
        else
        {
            fullScreenButton.animate().translationY(0).setDuration(200).alpha(1);
            addButton.animate().translationY(0).setDuration(200).alpha(1);
            messageText.setText(getResources().getString(R.string.str_add_more_contact));
            // With no contacts yet, the "add more contact" message stays in place of the empty
            // list.
            if(contactAdapter.getItemCount() == 0)
            {
                messageText.setVisibility(View.VISIBLE);
                contactsRecycler.setVisibility(View.INVISIBLE);
            } else
            {
                messageText.setVisibility(View.INVISIBLE);
                contactsRecycler.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Called when the adapter reports that its last item is gone, so the message replaces the
     * list.
     */
    @Override
    public void onListEmptied()
    {
        messageText.setVisibility(View.VISIBLE);
        contactsRecycler.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemDeleted(NumberEntry entry)
    {
        // Deletions are persisted immediately, so the database matches the adapter without a save
        // step.
        replyStore.removeContact(entry);
    }

    @Override
    public void onItemAdded(NumberEntry entry)
    {
        replyStore.addContact(entry);
        // Scrolls to the top so the top of the list is shown after an addition.
        contactsRecycler.scrollToPosition(0);
    }

    @Override
    public void onDataChanged() {
        // Switches only when the list is hidden, so repeated change callbacks leave an already
        // visible list alone.
        if(contactsRecycler.getVisibility() != View.VISIBLE) {
            contactsRecycler.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view id, since both icons share this listener.
        switch (v.getId())
        {
            case R.id.fullScreen:
                toggleFullScreen();
                break;
            case R.id.group_settings:
                startActivity(new Intent(getContext(),GroupSettings.class));
                break;
        }
    }

    /**
     * Returns true for both GONE and INVISIBLE.
     */
    public boolean isTopCardHidden(){
        return  topCard.getVisibility() != View.VISIBLE;
    }

    public void toggleFullScreen(){
        // A visible top card becomes GONE and the icon becomes the exit image; any other state
        // becomes VISIBLE with the full-screen image. GONE, unlike INVISIBLE, gives up the card's
        // layout space.
        int visibility = topCard.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE;
        int drawableId = (visibility == View.VISIBLE)?R.drawable.ic_fullscreen_material_green:R.drawable.ic_fullscreen_exit;
        topCard.setVisibility(visibility);
        fullScreenButton.setImageResource(drawableId);
    }



}
