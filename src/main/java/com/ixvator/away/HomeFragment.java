/*
 * Runs the home screen for auto-reply: the current status, a list of saved replies and a switch
 * that turns auto-replying on or off. The status is kept in the default SharedPreferences and in a
 * static field. It changes when CustomTextActivity returns a result or when a list entry is
 * tapped, and each save broadcasts the current on/off state to NotificationReceiver again. Turning
 * the switch on first checks notification-listener access and opens the system settings if access
 * is missing. StatusReceiver, a local receiver that lives from onCreate to onDestroy, corrects the
 * switch and labels while the switch listener is muted.
 */
package com.ixvator.away;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Acts as its own click, switch and popup-menu listener; onClick and onMenuItemClick branch on the
 * view or item ID.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, Switch.OnCheckedChangeListener, PopupMenu.OnMenuItemClickListener {
    TextView statusText,switchLabel;
    View statusCard, signalIndicator, coordinatorLayout, scrollShadow;
    Switch autoReplySwitch;
    ListView replyList;
    ArrayAdapter<String> replyAdapter;
    ArrayList<String> replies;
    ImageView editStatusButton, moreOptionsButton, supportedAppsButton, customTextButton;
    LocalBroadcastManager localBroadcastManager;
    NotificationManager notificationManager;
    AwayDatabase replyStore;
    CardView cardStatus, cardReplyOptions, cardExtra;
    SharedPreferences prefs;
    StatusReceiver statusReceiver;
    boolean autoReplyEnabled, darkMode;
    /**
     * Action that StatusReceiver listens for. Its intent carries EXTRA_AUTO_REPLY_STATE, and
     * StatusReceiver treats any value other than NotificationReceiver.ACTION_ENABLE as off.
     */
    public static String ACTION_HOME_UPDATE = "com.ixvator.Away.fragmenthome";
    public static String EXTRA_AUTO_REPLY_STATE = "AutoReply_state";
    public static String EXTRA_STATUS = "status";
    public static String PREF_STATUS_KEY = "status";
    /**
     * Static, so every instance shares it. It is loaded in onCreate, overwritten by saveStatus and
     * passed to CustomTextActivity in onClick. An empty string means there is no custom text and
     * shows as the italic placeholder.
     */
    public static String currentStatus;
    /**
     * Request codes that onActivityResult uses to tell apart the custom-text editor, the
     * notification-listener settings screen and the share chooser.
     */
    final int REQUEST_CUSTOM_TEXT = 5, REQUEST_NOTIFICATION_SETTINGS = 2, REQUEST_SHARE = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here, so a change to the dark-mode preference takes effect only when the
        // fragment is created again.
        darkMode = PreferenceHelper.getBoolean(getContext(), "dark_mode");
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        currentStatus = prefs.getString(HomeFragment.PREF_STATUS_KEY, getString(R.string.str_default_status));
        autoReplyEnabled = prefs.getBoolean(AwayNotificationListener.KEY_AUTO_REPLY_ENABLED, false);
        notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        statusReceiver = new StatusReceiver();
        // Registered here and unregistered in onDestroy, so the receiver follows the fragment's
        // lifetime rather than its view's.
        localBroadcastManager.registerReceiver(statusReceiver, new IntentFilter(ACTION_HOME_UPDATE));
        replies = new ArrayList<>();
        replyStore = new AwayDatabase(getContext());
    }

    /**
     * Must run after onCreateView has looked up the cards and icons, because it dereferences each
     * of them.
     */
    private void applyDarkMode() {
        for (View v : new View[]{cardStatus, cardReplyOptions, cardExtra})
            v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryNight));
        for (ImageView imageView : new ImageView[]{supportedAppsButton, customTextButton, editStatusButton, moreOptionsButton})
            imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.white));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(statusReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentHome = inflater.inflate(R.layout.fragment_home, container, false);
        statusText = fragmentHome.findViewById(R.id.status);
        statusCard = fragmentHome.findViewById(R.id.cardView);
        autoReplySwitch = fragmentHome.findViewById(R.id.switch2);
        switchLabel = fragmentHome.findViewById(R.id.switchText);
        replyList = fragmentHome.findViewById(R.id.listView);
        editStatusButton = fragmentHome.findViewById(R.id.editStatus);
        moreOptionsButton = fragmentHome.findViewById(R.id.moreOption);
        signalIndicator = fragmentHome.findViewById(R.id.signal);
        supportedAppsButton = fragmentHome.findViewById(R.id.supportedApps);
        customTextButton = fragmentHome.findViewById(R.id.customText);
        coordinatorLayout = fragmentHome.findViewById(R.id.coordinatorLayout);
        scrollShadow = fragmentHome.findViewById(R.id.view7);
        cardStatus = fragmentHome.findViewById(R.id.cardView);
        cardReplyOptions = fragmentHome.findViewById(R.id.cardView2);
        cardExtra = fragmentHome.findViewById(R.id.cardView3);
        if (darkMode)
            applyDarkMode();
        // An empty status shows the placeholder instead of a blank line.
        if (this.currentStatus != null)
            statusText.setText(this.currentStatus.isEmpty() ? getPlaceholderStatus() : this.currentStatus);
        // This list replaces the one made in onCreate, and the adapter uses it directly, so any
        // later add or clear on replies needs notifyDataSetChanged.
        replies = replyStore.getStatuses();
        replyAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, replies);
        replyList.setAdapter(replyAdapter);
        fragmentHome.findViewById(R.id.cardView2).setOnClickListener(this);
        editStatusButton.setOnClickListener(this);
        statusText.setOnClickListener(this);
        moreOptionsButton.setOnClickListener(this);
        // statusCard and cardStatus are both R.id.cardView. Tapping the card clicks the switch as
        // if it were touched, which runs onCheckedChanged.
        statusCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoReplySwitch.performClick();
            }
        });
        autoReplySwitch.setOnCheckedChangeListener(this);
        replyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a saved reply makes it the current status and rebroadcasts the
                // auto-reply state.
                saveStatus(replies.get(position));
            }
        });
        replyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // canScrollVertically(-1) is true once the list has moved down from its top, so
                // the shadow shows only while rows are hidden above.
                scrollShadow.setVisibility(replyList.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
            }
        });
        supportedAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SupportedApps.class));
            }
        });
        customTextButton.setOnClickListener(v -> {
            openCustomReplyScreen(v);
        });
        // The switch listener is already attached, so checking the switch here runs
        // onCheckedChanged. That sends the enable broadcast again, or opens the listener settings
        // if access is missing. When auto-reply is off, the switch keeps its inflated state and
        // only the indicator is hidden.
        if (autoReplyEnabled) {
            autoReplySwitch.setChecked(true);
        } else
            signalIndicator.setVisibility(View.INVISIBLE);
        //turn on whatsapp if its disabled
        if (!PreferenceHelper.isPackageEnabled(this.getContext(),"com.whatsapp"))
            PreferenceHelper.putBoolean(this.getContext(),"com.whatsapp",true);
        //turn on whatsapp business if its disabled
        if (!PreferenceHelper.isPackageEnabled(this.getContext(),"com.whatsapp.w4b"))
            PreferenceHelper.putBoolean(this.getContext(),"com.whatsapp.w4b",true);
        showShareSnackbar();
        return fragmentHome;
    }

    private void openCustomReplyScreen(View v) {
        startActivity(new Intent(getActivity(), CustomReplyActivity.class));
    }

    private void showShareSnackbar() {
        // The flag defaults to true, so the snackbar appears on every view creation until a share
        // returns RESULT_OK and onActivityResult stores false.
        boolean isTrailUser=prefs.getBoolean("isTrail",true);
        if (isTrailUser) {
            // Any exception while building or styling the snackbar is logged and the snackbar is
            // skipped; onCreateView still returns its view.
            try {
                Snackbar shareAppSnackbar = Snackbar.make(coordinatorLayout, R.string.str_share_app_snackbar, Snackbar.LENGTH_INDEFINITE);
                TextView snackbarText = shareAppSnackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                if (snackbarText != null)
                    snackbarText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                shareAppSnackbar.setAction(getString(R.string.str_share), view -> {
                    shareApp(view);
                });
                shareAppSnackbar.setActionTextColor(ContextCompat.getColor(getContext(), R.color.premium));
                shareAppSnackbar.show();
            } catch (Exception e) {
                DebugLog.log(e.toString());
            }
        }
    }

    private void shareApp(View v) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, (getString(R.string.str_checkout_Away) + "\n" + getString(R.string.play_store_link)));
        // Started for a result so that onActivityResult can stop the share prompt when the
        // REQUEST_SHARE result is RESULT_OK.
        startActivityForResult(sharingIntent, REQUEST_SHARE);
    }

    /**
     * Empty text is stored as it is but displayed as the placeholder. commit writes synchronously,
     * so the preference is saved before the broadcast. The broadcast repeats the current on/off
     * state rather than changing it.
     */
    private void saveStatus(String newStatus) {
        statusText.setText(newStatus.isEmpty() ? getPlaceholderStatus() : newStatus);
        this.currentStatus = newStatus;
        SharedPreferences.Editor preferenceEditor = prefs.edit();
        preferenceEditor.putString(HomeFragment.PREF_STATUS_KEY, newStatus);
        preferenceEditor.commit();
        if (autoReplyEnabled) {
            sendNotificationBroadcast(NotificationReceiver.ACTION_ENABLE);
        } else
            sendNotificationBroadcast(NotificationReceiver.ACTION_DISABLE);
    }

    /**
     * Covers the whole placeholder string with an italic span, so only the status display is
     * styled, not the stored text.
     */
    private SpannableString getPlaceholderStatus() {
        String placeholderStatus = getString(R.string.str_custom_reply_bracket);
        SpannableString out = new SpannableString(placeholderStatus);
        out.setSpan(new StyleSpan(Typeface.ITALIC), 0, placeholderStatus.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return out;
    }

    /**
     * Without listener access, opens the system listener settings. onActivityResult then checks
     * access again and either unchecks the switch or calls this method again, which now sends the
     * enable broadcast.
     */
    private void enableAutoReply() {
        if (isNotificationListenerEnabled())
            sendNotificationBroadcast(NotificationReceiver.ACTION_ENABLE);
        else {
            Intent launchNotifSettings = new Intent();
            launchNotifSettings.setAction(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            startActivityForResult(launchNotifSettings, REQUEST_NOTIFICATION_SETTINGS);
            Toast.makeText(getContext(), getString(R.string.str_turn_on_notification_permission), Toast.LENGTH_LONG).show();
        }

    }

    private void disableAutoReply() {
        sendNotificationBroadcast(NotificationReceiver.ACTION_DISABLE);
    }

    /**
     * Reads the secure setting that holds the flattened component names of the enabled
     * notification listeners and checks whether this app's listener is among them. A missing
     * setting counts as not enabled.
     */
    private boolean isNotificationListenerEnabled() {
        ComponentName cn = new ComponentName(getActivity(), AwayNotificationListener.class);
        String flat = Settings.Secure.getString(getActivity().getContentResolver(), "enabled_notification_listeners");
        return flat != null && flat.contains(cn.flattenToString());
    }

    /**
     * An explicit intent to NotificationReceiver, sent as an ordinary app broadcast and not
     * through localBroadcastManager. EXTRA_FROM_HOME marks that it came from this screen.
     */
    private void sendNotificationBroadcast(String action) {
        Intent notifIntent = new Intent(getActivity(), NotificationReceiver.class);
        notifIntent.setAction(action);
        notifIntent.putExtra(NotificationReceiver.EXTRA_FROM_HOME, true);
        getActivity().sendBroadcast(notifIntent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The reply-options card, the edit icon and the status text all open the editor with the
        // current status; its result comes back under REQUEST_CUSTOM_TEXT.
        if (id == R.id.cardView2 || id == R.id.editStatus || id == R.id.status) {
            Intent i = new Intent(getActivity(), CustomTextActivity.class);
            i.putExtra(EXTRA_STATUS, HomeFragment.currentStatus);
            startActivityForResult(i, REQUEST_CUSTOM_TEXT);
        } else if (id == R.id.moreOption) {
            PopupMenu popup = new PopupMenu(getContext(), v);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.clear_status_menu, popup.getMenu());
            popup.show();
            popup.setOnMenuItemClickListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NOTIFICATION_SETTINGS) {
            // Unchecking the switch runs onCheckedChanged, which sends the disable broadcast.
            if (!isNotificationListenerEnabled()) {
                autoReplySwitch.setChecked(false);
                Toast.makeText(getActivity(), getString(R.string.str_permission_denied), Toast.LENGTH_SHORT).show();
            } else
                enableAutoReply();
        } else if (requestCode == REQUEST_CUSTOM_TEXT) {
            // The returned status becomes the current one and, if non-empty, goes to the top of
            // the visible list. replyStore is not written here.
            if (resultCode == getActivity().RESULT_OK && data != null) {
                String status = data.getStringExtra(EXTRA_STATUS);
                saveStatus(status);
                if (!status.isEmpty()) {
                    replies.add(0, status);
                    replyAdapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_SHARE) {
            if (resultCode == getActivity().RESULT_OK) {
                //update share preference
                PreferenceHelper.putBoolean(getContext(),"isTrail",false);
                Snackbar.make(coordinatorLayout,getString(R.string.srt_thank_you_sharing),Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clearAll:
                // Empties the visible list and refreshes the adapter, then deletes the saved
                // statuses through replyStore. The method returns false for every item.
                replies.clear();
                replyAdapter.notifyDataSetChanged();
                replyStore.clearStatuses();
            default:
                return false;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The on branch updates the indicator and label at once before asking for access. The off
        // branch only broadcasts; the off styling is applied in StatusReceiver.
        if (buttonView.equals(autoReplySwitch)) {
            if (isChecked) {
                signalIndicator.setVisibility(View.VISIBLE);
                signalIndicator.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.material_green));
                switchLabel.setText(getString(R.string.string_auto_reply_on));
                switchLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                enableAutoReply();
            } else
                disableAutoReply();
        }
    }

    /**
     * Warns only when this app's own notifications are blocked. The positive button opens the
     * general system settings screen, and the negative button just closes the dialog.
     */
    private void showNotificationPermissionWarning() {
        boolean areNotificationsEnabled = NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
        if (!areNotificationsEnabled) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialog);
            builder.setTitle(R.string.str_warning);
            builder.setMessage(R.string.str_notification_warning_desc);
            builder.setPositiveButton(R.string.str_settings, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                }
            });
            builder.setNegativeButton(R.string.str_ok, null);
            builder.show();
        }
    }

    public class StatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            // Detaching the listener keeps the setChecked calls below from running
            // onCheckedChanged and sending another enable or disable broadcast. The listener is
            // attached again at the end.
            autoReplySwitch.setOnCheckedChangeListener(null);
            if (intent.getStringExtra(EXTRA_AUTO_REPLY_STATE).equals(NotificationReceiver.ACTION_ENABLE)) {
                autoReplyEnabled = true;
                signalIndicator.setVisibility(View.VISIBLE);
                // Auto-reply counts as on either way, but KEY_LISTENER_ENABLED chooses the look.
                // When true, it shows a green indicator, the on label and the notification
                // warning. When false, it shows a red indicator and a restart-required label,
                // whose text is white in dark mode.
                boolean isNotificationListenerEnabled = prefs.getBoolean(AwayNotificationListener.KEY_LISTENER_ENABLED, false);
                if (isNotificationListenerEnabled) {
                    signalIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.material_green));
                    switchLabel.setTextColor(getResources().getColor(R.color.colorPrimary));
                    switchLabel.setText(getString(R.string.string_auto_reply_on));
                    showNotificationPermissionWarning();
                } else {
                    signalIndicator.setBackgroundColor(Color.RED);
                    if (!darkMode)
                        switchLabel.setTextColor(Color.RED);
                    else
                        switchLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    switchLabel.setText(R.string.str_restart_require);
                }
                autoReplySwitch.setChecked(true);
            } else {
                autoReplyEnabled = false;
                signalIndicator.setVisibility(View.INVISIBLE);
                autoReplySwitch.setChecked(false);
                switchLabel.setText(getString(R.string.string_auto_reply_off));
                if (!darkMode)
                    switchLabel.setTextColor(getResources().getColor(R.color.cardview_dark_background));
                else
                    switchLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
            autoReplySwitch.setOnCheckedChangeListener(HomeFragment.this);
        }
    }

}
