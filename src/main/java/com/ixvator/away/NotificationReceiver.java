package com.ixvator.away;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Turns auto reply on and off: from the Home switch (ENABLE / DISABLE), from the daily alarms
 * (TURN_ON / TURN_OFF), from driving mode, and from the off action of its own notification.
 */
public class NotificationReceiver extends BroadcastReceiver {
    public static String ACTION_ENABLE = "com.ixvator.away.ENABLE";
    public static String ACTION_DISABLE = "com.ixvator.away.DISABLE";
    public static String ACTION_TURN_ON = "com.ixvator.away.TURN_ON";
    public static String ACTION_TURN_OFF = "com.ixvator.away.TURN_OFF";
    public static String EXTRA_FROM_HOME = "from_home";
    public static String EXTRA_SCHEDULED = "scheduled";
    public static String KEY_TURNED_ON_BY_SCHEDULE = "turned_on_by_schedule";

    public static final int STATUS_NOTIFICATION_ID = 3;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_TURN_ON.equals(action)) {
            // Until it is turned off, the scheduled turn-on answers with its own message; the
            // user's status is kept. The schedule takes the on state from driving mode.
            PreferenceHelper.putBoolean(context, KEY_TURNED_ON_BY_SCHEDULE, true);
            PreferenceHelper.remove(context, ModeService.KEY_TURNED_ON_BY_DRIVING);
            enable(context);
        } else if (ACTION_ENABLE.equals(action)) {
            enable(context);
        } else if (ACTION_DISABLE.equals(action) || ACTION_TURN_OFF.equals(action)) {
            disable(context);
        }
    }

    private void enable(Context context) {
        // Home sends ENABLE again while already on (on opening, on a new status); only a real
        // turn-on starts "reply once" afresh.
        if (!PreferenceHelper.getBoolean(context, AwayNotificationListener.KEY_AUTO_REPLY_ENABLED))
            new AwayDatabase(context).clearLastReplies();
        PreferenceHelper.putBoolean(context, AwayNotificationListener.KEY_AUTO_REPLY_ENABLED, true);
        showStatusNotification(context);
        sendHomeUpdate(context, ACTION_ENABLE);
    }

    private void disable(Context context) {
        PreferenceHelper.putBoolean(context, AwayNotificationListener.KEY_AUTO_REPLY_ENABLED, false);
        // Whoever turns it off, driving mode no longer owns the on state.
        PreferenceHelper.remove(context, ModeService.KEY_TURNED_ON_BY_DRIVING);
        PreferenceHelper.remove(context, KEY_TURNED_ON_BY_SCHEDULE);
        NotificationManagerCompat.from(context).cancel(STATUS_NOTIFICATION_ID);
        sendHomeUpdate(context, ACTION_DISABLE);
    }

    private void showStatusNotification(Context context) {
        String channelId = context.getString(R.string.notification_id_Away);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        String status = AwayNotificationListener.getReplyMessage(context);
        PendingIntent turnOff = PendingIntent.getBroadcast(context, 0,
                new Intent(context, NotificationReceiver.class).setAction(ACTION_DISABLE), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setContentTitle(context.getString(R.string.string_auto_reply_on))
                .setContentText(status.isEmpty() ? context.getString(R.string.str_custom_reply_bracket) : status)
                .setOngoing(true)
                .addAction(R.drawable.ic_close, context.getString(R.string.str_turn_off), turnOff);
        NotificationManagerCompat.from(context).notify(STATUS_NOTIFICATION_ID, builder.build());
    }

    private void sendHomeUpdate(Context context, String state) {
        Intent update = new Intent(HomeFragment.ACTION_HOME_UPDATE);
        update.putExtra(HomeFragment.EXTRA_AUTO_REPLY_STATE, state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(update);
    }
}
