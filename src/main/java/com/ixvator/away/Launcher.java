package com.ixvator.away;

import android.content.Context;

public class Launcher {
    public static void openPrimary(Context context) {
    }

    public static void openSecondary(Context context, String subject, String text) {
    }
}
