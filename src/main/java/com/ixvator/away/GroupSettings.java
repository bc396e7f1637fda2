/*
 * Settings screen with two lists. One list shows the radio options from the group_options string
 * array, with the choice stored in preferences under "group_options". The other lists saved group
 * names loaded from AwayDatabase. The add button opens a dialog whose entered name goes into the
 * group adapter. The adapter's listener callbacks write additions and deletions back to the
 * database and switch between the list and an explanatory message.
 */
package com.ixvator.away;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public class GroupSettings extends AppCompatActivity implements View.OnClickListener, NumberListListener, OptionSelectionListener {

    Context context;
    AlertDialog.Builder    dialogBuilder;
    AlertDialog dialog;

    RecyclerView recyclerView, recyclerView2;
    InputMethodManager inputMethodManager;

    RadioOptionAdapter optionsAdapter;
    NumberListAdapter  groupAdapter;
    AwayDatabase       groupStore;

    TextView  messageView;

    ImageView addButton;

    /**
     * Storing this here lets the listeners and builders below use context. It is only used from
     * onCreate onward, once the activity is attached.
     */
    public GroupSettings() {
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (HomeActivity.darkTheme) setTheme(R.style.ActionBarStyleNight);
        setContentView(R.layout.activity_group_settings);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.str_group_settings);
        actionBar.setDisplayHomeAsUpEnabled(true);


        recyclerView = findViewById(R.id.recyclerView);
        recyclerView2 = findViewById(R.id.recyclerView2);
        messageView = findViewById(R.id.textViewMessage);
        addButton = findViewById(R.id.add);

        // The builder picks the dark or light dialog style from the same flag as the activity
        // theme.
        dialogBuilder = new AlertDialog.Builder(context,
                HomeActivity.darkTheme ? R.style.AlertDialogDark : R.style.AlertDialog);

        groupStore = new AwayDatabase(context);

        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // The stored option index marks the radio row selected at start. The adapter reports later
        // picks through onOptionSelected.
        optionsAdapter = new RadioOptionAdapter(context,
                getResources().getStringArray(R.array.group_options),
                PreferenceHelper.getInt(context, "group_options"),
                this);

        groupAdapter = new NumberListAdapter(context,
                groupStore.getGroupNames(),
                this);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(optionsAdapter);

        recyclerView2.setLayoutManager(new LinearLayoutManager(context));
        recyclerView2.setAdapter(groupAdapter);

        addButton.setOnClickListener(this);

        // The dialog is configured once here. onClick creates it on the first press and reuses
        // that same instance afterwards, so every showing shares the single EditText.
        buildGroupNameDialog();
    }

    /* Builds the dialog that asks for the name of a new group. */
    private void buildGroupNameDialog() {

        View layout = LayoutInflater.from(context).inflate(
                R.layout.layout_group_name, null, false);
        final EditText input = layout.findViewById(R.id.editText);

        dialogBuilder.setView(layout);
        dialogBuilder.setTitle(R.string.str_group_name);
        dialogBuilder.setPositiveButton(R.string.str_done, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String groupName = input.getText().toString();

                // Blank input adds nothing, but the field is cleared either way so the next
                // showing of the reused dialog starts empty.
                if (!groupName.isEmpty()) {

                    NumberEntry numberEntry = new NumberEntry();
                    numberEntry.setName(groupName);
                    groupAdapter.addItem(numberEntry);
                }
                input.setText("");
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });

        dialogBuilder.setNegativeButton(R.string.str_cancel, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
    }

    @Override
    public void onOptionSelected(int id) {

        PreferenceHelper.putInt(context, "group_options", id);

        // Option 0 slides the add button 200 pixels up, shows the all-groups message and hides the
        // list. Options 1 and 2 bring the button back and show the list. Any other id only updates
        // the stored preference.
        switch (id) {
            case 0:
                addButton.animate().translationY(-200).setDuration(200).start();
                messageView.setText(R.string.str_auto_reply_all_groups);
                onListEmptied();
                break;
            case 2:
            case 1:

                addButton.animate().translationY(0).setDuration(200).start();
                messageView.setText(R.string.str_auto_reply_group_list);
                onDataChanged();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add) {
            if (dialog == null) {
                dialog = dialogBuilder.show();
            }else{
                dialog.show();
            }
            // Forces the keyboard open for the dialog's text field. Both dialog buttons then set
            // the window's soft input mode to hidden.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * onListEmptied and onDataChanged swap which of the message and the group list is visible.
     * onOptionSelected also calls them, whatever the list holds.
     */
    @Override
    public void onListEmptied() {
        messageView.setVisibility(View.VISIBLE);
        recyclerView2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemDeleted(NumberEntry entry) {
        groupStore.deleteGroupName(entry);
    }

    /**
     * Persists the new group and jumps to the first row.
     */
    @Override
    public void onItemAdded(NumberEntry entry) {
        groupStore.addGroupName(entry);
        recyclerView2.scrollToPosition(0);
    }

    @Override
    public void onDataChanged() {
        messageView.setVisibility(View.INVISIBLE);
        recyclerView2.setVisibility(View.VISIBLE);
    }
}
