// Stand-in for Google Play services' DetectedActivity: activity recognition needs the Google Play
// services app, which is absent here. This is the plain value class its results are made of.
package com.google.android.gms.location;

import android.os.Parcel;
import android.os.Parcelable;

public class DetectedActivity implements Parcelable {
    public static final int IN_VEHICLE = 0;
    public static final int ON_BICYCLE = 1;
    public static final int ON_FOOT = 2;
    public static final int STILL = 3;
    public static final int UNKNOWN = 4;
    public static final int TILTING = 5;
    public static final int WALKING = 7;
    public static final int RUNNING = 8;

    public static final Parcelable.Creator<DetectedActivity> CREATOR =
            new Parcelable.Creator<DetectedActivity>() {
                @Override
                public DetectedActivity createFromParcel(Parcel in) {
                    int type = in.readInt();
                    int confidence = in.readInt();
                    return new DetectedActivity(type, confidence);
                }

                @Override
                public DetectedActivity[] newArray(int size) {
                    return new DetectedActivity[size];
                }
            };

    private final int type;
    private final int confidence;

    /** confidence is 0..100. */
    public DetectedActivity(int activityType, int confidence) {
        this.type = activityType;
        this.confidence = confidence;
    }

    public int getType() {
        return type;
    }

    public int getConfidence() {
        return confidence;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(confidence);
    }

    @Override
    public String toString() {
        return "DetectedActivity [type=" + type + ", confidence=" + confidence + "]";
    }
}
