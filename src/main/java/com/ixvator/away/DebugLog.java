package com.ixvator.away;

import android.util.Log;

/**
 * Writes its parts as one debug log line, separated by spaces.
 */
public class DebugLog {
    private static final String TAG = "Away";

    public static void log(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            if (line.length() > 0) line.append(' ');
            line.append(part);
        }
        Log.d(TAG, line.toString());
    }
}
