package com.ixvator.away;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {
    public static String ACTION_ENABLE = "com.ixvator.away.ENABLE";
    public static String ACTION_DISABLE = "com.ixvator.away.DISABLE";
    public static String ACTION_TURN_ON = "com.ixvator.away.TURN_ON";
    public static String ACTION_TURN_OFF = "com.ixvator.away.TURN_OFF";
    public static String EXTRA_FROM_HOME = "from_home";
    public static String EXTRA_SCHEDULED = "scheduled";

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
