package com.ixvator.away;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

/**
 * Receives the activity recognition results driving mode asks for: getting into a vehicle turns
 * auto reply on with the driving message, getting out turns off what driving turned on.
 */
public class ModeService extends IntentService {
    public static String KEY_DRIVING = "driving";
    public static String KEY_TURNED_ON_BY_DRIVING = "turned_on_by_driving";

    public ModeService() {
        super("ModeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
        if (result == null)
            return;
        int activity = result.getMostProbableActivity().getType();
        // Unknown and tilting say nothing about being in a vehicle, so they change nothing.
        if (activity == DetectedActivity.UNKNOWN || activity == DetectedActivity.TILTING)
            return;
        boolean inVehicle = activity == DetectedActivity.IN_VEHICLE;
        if (inVehicle == PreferenceHelper.getBoolean(this, KEY_DRIVING))
            return;
        PreferenceHelper.putBoolean(this, KEY_DRIVING, inVehicle);
        if (inVehicle) {
            // Already on (by the user): it stays the user's, and only the message changes.
            if (!PreferenceHelper.getBoolean(this, AwayNotificationListener.KEY_AUTO_REPLY_ENABLED))
                PreferenceHelper.putBoolean(this, KEY_TURNED_ON_BY_DRIVING, true);
            sendToReceiver(NotificationReceiver.ACTION_ENABLE);
        } else if (PreferenceHelper.getBoolean(this, KEY_TURNED_ON_BY_DRIVING)) {
            sendToReceiver(NotificationReceiver.ACTION_DISABLE);
        } else if (PreferenceHelper.getBoolean(this, AwayNotificationListener.KEY_AUTO_REPLY_ENABLED)) {
            // Still on by the user: the notification goes back to the status.
            sendToReceiver(NotificationReceiver.ACTION_ENABLE);
        }
    }

    private void sendToReceiver(String action) {
        Intent intent = new Intent(this, NotificationReceiver.class);
        intent.setAction(action);
        sendBroadcast(intent);
    }
}
