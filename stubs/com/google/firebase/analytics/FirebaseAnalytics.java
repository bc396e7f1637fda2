// Stand-in for Firebase Analytics: the Firebase SDK is not served by the package registry and the
// analytics servers are out of reach, so events are only written to the Android log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Writes one log line naming the event and its parameters (params may be null). */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "event " + name + " params=" + params);
    }
}
