// Stand-in for Crashlytics: the Crashlytics SDK is not served by the package registry and its
// report server is out of reach, so messages are only written to the Android log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
