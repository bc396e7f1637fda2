// Stand-in for Google Play services' ActivityRecognition entry point: activity recognition needs
// the Google Play services app, which is absent here.
package com.google.android.gms.location;

import android.content.Context;

public final class ActivityRecognition {

    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient(context);
    }
}
