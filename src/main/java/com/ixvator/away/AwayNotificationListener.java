package com.ixvator.away;

import android.service.notification.NotificationListenerService;

public class AwayNotificationListener extends NotificationListenerService {
    public static String ACTION_HOME_UPDATE = "com.ixvator.away.auto_reply_enabled";
    public static String KEY_LISTENER_ENABLED = "listener_enabled";
}
