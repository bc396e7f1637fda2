// Stand-in for Google Play services' ActivityRecognitionClient: activity recognition needs the
// Google Play services app, which is absent here. Requests succeed at once, but there is no
// detector on this machine, so this class never produces an update itself; on a device the results
// go to the PendingIntent, and tests deliver them by starting the target with an intent holding an
// ActivityRecognitionResult.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Objects;

public class ActivityRecognitionClient {
    ActivityRecognitionClient(Context context) {
    }

    public Task<Void> requestActivityUpdates(long detectionIntervalMillis,
            PendingIntent callbackIntent) {
        Objects.requireNonNull(callbackIntent, "callbackIntent");
        return Tasks.forResult(null);
    }

    public Task<Void> removeActivityUpdates(PendingIntent callbackIntent) {
        Objects.requireNonNull(callbackIntent, "callbackIntent");
        return Tasks.forResult(null);
    }
}
