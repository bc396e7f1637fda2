// Stand-in for Google Play services' ActivityRecognitionResult: activity recognition needs the
// Google Play services app, which is absent here. The result travels in an Intent as a Parcelable
// extra, so tests can deliver one the way the device would.
package com.google.android.gms.location;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityRecognitionResult implements Parcelable {
    private static final String EXTRA_ACTIVITY_RESULT =
            "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT";

    public static final Parcelable.Creator<ActivityRecognitionResult> CREATOR =
            new Parcelable.Creator<ActivityRecognitionResult>() {
                @Override
                public ActivityRecognitionResult createFromParcel(Parcel in) {
                    List<DetectedActivity> activities = new ArrayList<>();
                    in.readTypedList(activities, DetectedActivity.CREATOR);
                    long time = in.readLong();
                    long elapsed = in.readLong();
                    return new ActivityRecognitionResult(activities, time, elapsed);
                }

                @Override
                public ActivityRecognitionResult[] newArray(int size) {
                    return new ActivityRecognitionResult[size];
                }
            };

    private final List<DetectedActivity> probableActivities;
    private final long time;
    private final long elapsedRealtimeMillis;

    public ActivityRecognitionResult(DetectedActivity mostProbableActivity, long time,
            long elapsedRealtimeMillis) {
        this(Collections.singletonList(mostProbableActivity), time, elapsedRealtimeMillis);
    }

    /** probableActivities must hold at least one activity. */
    public ActivityRecognitionResult(List<DetectedActivity> probableActivities, long time,
            long elapsedRealtimeMillis) {
        if (probableActivities == null || probableActivities.isEmpty()
                || probableActivities.contains(null)) {
            throw new IllegalArgumentException("Must have at least one activity, and no null one");
        }
        this.probableActivities = Collections.unmodifiableList(new ArrayList<>(probableActivities));
        this.time = time;
        this.elapsedRealtimeMillis = elapsedRealtimeMillis;
    }


    /** The result carried by the intent, or null when it holds none. */
    @SuppressWarnings("deprecation")
    public static ActivityRecognitionResult extractResult(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_ACTIVITY_RESULT)) {
            return null;
        }
        Parcelable extra = intent.getParcelableExtra(EXTRA_ACTIVITY_RESULT);
        return extra instanceof ActivityRecognitionResult ? (ActivityRecognitionResult) extra : null;
    }

    /** The activity with the highest confidence (the first of equals). */
    public DetectedActivity getMostProbableActivity() {
        DetectedActivity best = probableActivities.get(0);
        for (DetectedActivity activity : probableActivities) {
            if (activity.getConfidence() > best.getConfidence()) {
                best = activity;
            }
        }
        return best;
    }


    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(probableActivities);
        dest.writeLong(time);
        dest.writeLong(elapsedRealtimeMillis);
    }

    @Override
    public String toString() {
        return "ActivityRecognitionResult [probableActivities=" + probableActivities + ", time="
                + time + ", elapsedRealtimeMillis=" + elapsedRealtimeMillis + "]";
    }
}
