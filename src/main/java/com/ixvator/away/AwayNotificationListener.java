package com.ixvator.away;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Answers chat notifications of the enabled apps through their reply action while auto reply is
 * on, following the contact, group and smart reply rules.
 */
public class AwayNotificationListener extends NotificationListenerService {
    public static String KEY_AUTO_REPLY_ENABLED = "com.ixvator.away.auto_reply_enabled";
    public static String KEY_LISTENER_ENABLED = "listener_enabled";

    AwayDatabase replyStore;
    FirebaseRemoteConfig remoteConfig;

    @Override
    public void onCreate() {
        super.onCreate();
        replyStore = new AwayDatabase(this);
        // The listener may run in a process where HomeActivity never handed over the defaults.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
    }

    @Override
    public void onListenerConnected() {
        PreferenceHelper.putBoolean(this, KEY_LISTENER_ENABLED, true);
    }

    @Override
    public void onListenerDisconnected() {
        PreferenceHelper.putBoolean(this, KEY_LISTENER_ENABLED, false);
    }

    /**
     * The message sent when no custom reply applies: the driving message while driving mode has
     * found the user driving, the turn-on message while the schedule has turned auto reply on,
     * else the status. An empty status means custom replies only.
     */
    public static String getReplyMessage(Context context) {
        if (PreferenceHelper.getBoolean(context, "driving_mode") && PreferenceHelper.getBoolean(context, ModeService.KEY_DRIVING))
            return PreferenceHelper.getString(context, "driving_message", context.getString(R.string.default_status_2));
        if (PreferenceHelper.getBoolean(context, NotificationReceiver.KEY_TURNED_ON_BY_SCHEDULE))
            return PreferenceHelper.getString(context, "automatic_turn_on_message", context.getString(R.string.str_default_status));
        return PreferenceHelper.getString(context, HomeFragment.PREF_STATUS_KEY, context.getString(R.string.str_default_status));
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!PreferenceHelper.getBoolean(this, KEY_AUTO_REPLY_ENABLED) || !PreferenceHelper.isPackageEnabled(this, sbn.getPackageName()))
            return;
        Notification notification = sbn.getNotification();
        NotificationCompat.Action replyAction = findReplyAction(notification);
        if (replyAction == null)
            return;
        Bundle extras = notification.extras;
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
        if (title == null || text == null)
            return;
        String sender = title.toString();
        String message = text.toString();

        // A group chat is told by the conversation flag the app sets on the notification; the
        // group's name is its conversation title.
        if (extras.getBoolean(NotificationCompat.EXTRA_IS_GROUP_CONVERSATION)) {
            CharSequence groupName = extras.getCharSequence(NotificationCompat.EXTRA_CONVERSATION_TITLE);
            if (!isGroupAllowed(groupName == null ? sender : groupName.toString()))
                return;
        } else if (!isContactAllowed(sender))
            return;
        if (!isReplyDue(sender))
            return;

        String reply = null;
        if (PreferenceHelper.getBoolean(this, "custom_reply")) {
            reply = replyStore.findReplyByKey(message);
            if (reply == null)
                reply = replyStore.findReplyContaining(message);
        }
        if (reply == null)
            reply = getReplyMessage(this);
        if (reply.isEmpty())
            return;
        reply = reply.replace("{" + getString(R.string.str_name) + "}", sender);

        if (sendReply(replyAction, reply))
            replyStore.saveLastReply(new LastReply(sender, System.currentTimeMillis()));
    }

    private NotificationCompat.Action findReplyAction(Notification notification) {
        for (int i = 0; i < NotificationCompat.getActionCount(notification); i++) {
            NotificationCompat.Action action = NotificationCompat.getAction(notification, i);
            if (action.getRemoteInputs() != null && action.getRemoteInputs().length > 0)
                return action;
        }
        return null;
    }

    /**
     * group_options: 0 all groups, 1 only the groups in the list, 2 all but those.
     */
    private boolean isGroupAllowed(String groupName) {
        if (!PreferenceHelper.getBoolean(this, "enable_group"))
            return false;
        switch (PreferenceHelper.getInt(this, "group_options")) {
            case 1:
                return replyStore.hasGroupName(groupName);
            case 2:
                return !replyStore.hasGroupName(groupName);
            default:
                return true;
        }
    }

    /**
     * contact_option: 0 everyone, 1 only the contacts in the list, 2 everyone but those.
     */
    private boolean isContactAllowed(String sender) {
        switch (PreferenceHelper.getInt(this, ContactFragment.contactOptionKey)) {
            case 1:
                return replyStore.hasContact(sender);
            case 2:
                return !replyStore.hasContact(sender);
            default:
                return true;
        }
    }

    /**
     * The smart reply choice, read in the order SmartReplyFragment shows it: a delay, else once,
     * else every message.
     */
    private boolean isReplyDue(String sender) {
        Long lastReplyTime = replyStore.getLastReplyTime(sender);
        if (lastReplyTime == null)
            return true;
        if (PreferenceHelper.getBoolean(this, "time_delay"))
            return System.currentTimeMillis() - lastReplyTime >= remoteConfig.getLong("response_wait_time") * 60 * 1000;
        return !PreferenceHelper.getBoolean(this, "reply_once");
    }

    private boolean sendReply(NotificationCompat.Action action, String reply) {
        RemoteInput[] remoteInputs = action.getRemoteInputs();
        Bundle results = new Bundle();
        for (RemoteInput remoteInput : remoteInputs)
            results.putCharSequence(remoteInput.getResultKey(), reply);
        Intent fillIn = new Intent();
        RemoteInput.addResultsToIntent(remoteInputs, fillIn, results);
        try {
            action.getActionIntent().send(this, 0, fillIn);
            return true;
        } catch (PendingIntent.CanceledException e) {
            DebugLog.log(e.toString());
            return false;
        }
    }
}
