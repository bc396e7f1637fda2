/*
 * Builds a settings screen that schedules a daily automatic turn-on and turn-off, edits two status
 * messages and switches a driving mode on or off. For the two time checkboxes, unchecking one
 * cancels its alarm. Checking one opens a time picker instead, and only the picker callback checks
 * the box, stores the next trigger time through PreferenceHelper and schedules a daily repeating
 * broadcast to NotificationReceiver. scheduleAlarm and cancelAlarm find the same PendingIntent
 * because they share a request code and action for each mode. The driving-mode checkbox registers
 * or removes activity-recognition updates delivered to ModeService, at an interval read from
 * remote config.
 */
package com.ixvator.away;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Calendar;

@SuppressWarnings("deprecation")
public class AutoTurnOnFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    FirebaseRemoteConfig remoteConfig;
    /**
     * Filled in onCreate by key; onPreferenceChange casts turnOnPref and turnOffPref to
     * CheckBoxPreference, so their entries in the XML must be checkboxes.
     */
    Preference turnOnPref;
    Preference turnOffPref;
    EditTextPreference autoTurnOnMessagePref;
    EditTextPreference drivingMessagePref;
    CheckBoxPreference drivingModePref;

    /**
     * keyTurnOn and keyTurnOff are both the preference keys and the boolean flags read in onCreate
     * to decide whether a stored time is shown.
     */
    public final String  keyTurnOn = "turn_on";
    public final String  keyTurnOff = "turn_off";
    public final String  keyDrivingMode = "driving_mode";
    public final String  keyAutoTurnOnMessage = "automatic_turn_on_message";
    /**
     * scheduleAlarm and cancelAlarm each pair one of these codes with one action, so that both
     * methods resolve to the same PendingIntent for a mode.
     */
    public final int requestCodeTurnOn = 1200;
    public final int requestCodeTurnOff = 1201;

    /**
     * Compile-time constants so they can serve as switch labels in scheduleAlarm.
     */
    private final int modeTurnOn = 0;
    private final int modeTurnOff = 1;

    private static String logTag = "c";
    /**
     * Interval for activity-recognition updates: the remote value is in seconds, so 30 becomes
     * 30000 ms.
     */
    private long drivingWaitingMillis;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_automatic_turn_on_ff);

        turnOnPref = findPreference(keyTurnOn);
        turnOffPref = findPreference(keyTurnOff);
        autoTurnOnMessagePref = (EditTextPreference) findPreference(keyAutoTurnOnMessage);
        drivingModePref = (CheckBoxPreference) findPreference(keyDrivingMode);
        drivingMessagePref = (EditTextPreference) findPreference("driving_message");

        remoteConfig = FirebaseRemoteConfig.getInstance();
        long secondsDriveWaiting = remoteConfig.getLong("driving_waiting_time");
        drivingWaitingMillis = secondsDriveWaiting * 1000L;


        // Show the turn on and the turn off times as summary
        if(PreferenceHelper.getBoolean(getActivity(), keyTurnOn))
            turnOnPref.setSummary(formatMillis(PreferenceHelper.getLong(getActivity(),"auto_turn_on")));

        // formatMillis keeps only the hour and minute of the stored instant, so an old date in it
        // still shows the right daily time.
        if(PreferenceHelper.getBoolean(getActivity(), keyTurnOff))
            turnOffPref.setSummary(formatMillis
                    (PreferenceHelper.getLong(getActivity(),"auto_turn_off")));

        autoTurnOnMessagePref.setSummary
                (PreferenceHelper.getString(getActivity(),"automatic_turn_on_message",
                        getString(R.string.str_default_status)));

        // Seeds the driving message on first run so a value is stored even before the user edits
        // it.
        if(!PreferenceHelper.contains(getActivity(),"driving_message")){
            PreferenceHelper.putString(getActivity(),"driving_message",getString(R.string.default_status_2));
        }

        drivingMessagePref.setSummary
                (PreferenceHelper.getString(getActivity(),"driving_message",
                        getString(R.string.default_status_2)));

        turnOnPref.setOnPreferenceChangeListener(this);
        turnOffPref.setOnPreferenceChangeListener(this);

        autoTurnOnMessagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener(){
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue){
                // Returning false rejects an empty message, so the stored value and its summary
                // stay unchanged.
                if(((String) newValue).isEmpty()){
                    Toast.makeText(getActivity(), R.string.str_message_cant_empty, Toast.LENGTH_SHORT).show();
                    return false;
                }else{
                    autoTurnOnMessagePref.setSummary(newValue.toString());
                }
                return true;
            }
        });

        drivingModePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The checkbox toggles itself before this listener runs, so isChecked is the state
                // the user just chose.
                boolean isChecked = ((CheckBoxPreference) preference).isChecked();
                final Intent ai = new Intent(getActivity(),ModeService.class);
                // Request code 1 and the same intent are used for both request and removal, so
                // removeActivityUpdates matches the PendingIntent that was registered.
                final PendingIntent transitionPendingIntent = PendingIntent.getService
                        (getActivity(), 1, ai, PendingIntent.FLAG_UPDATE_CURRENT);

                if (isChecked) {
                    Log.i("info", "Update time: " + drivingWaitingMillis);

                    OnSuccessListener<Void> resultHandler =
                            new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void result) {
                                    Log.i("info", "Activity transition updated.");
                                }
                            };

                    ActivityRecognition.getClient(getActivity()).requestActivityUpdates
                            (drivingWaitingMillis, transitionPendingIntent)
                            .addOnSuccessListener(getActivity(), resultHandler)
                            .addOnFailureListener(getActivity(), new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Toast.makeText(getActivity(), R.string.str_something_wrong, Toast.LENGTH_LONG).show();
                                }
                            });
                } else {
                    OnSuccessListener<Void> resultHandler =
                            new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void result) {
                                    Log.i("info", "Activity Transition removed");
                                }
                            };

                    ActivityRecognition.getClient(getActivity()).removeActivityUpdates(transitionPendingIntent)
                            .addOnSuccessListener(getActivity(), resultHandler)
                            .addOnFailureListener(getActivity(), new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Toast.makeText(getActivity(), R.string.str_something_wrong, Toast.LENGTH_LONG).show();

                                }
                            });


                }

                // Returning false lets the default click handling go on, which is what persists
                // the new checked state.
                return false;
            }
        });

        drivingMessagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if(((String) newValue).isEmpty()){
                    Toast.makeText(getActivity(), R.string.str_message_cant_empty, Toast.LENGTH_LONG).show();
                    return false;
                }
                else drivingMessagePref.setSummary(newValue.toString());

                return true;
            }
        });

    }


    @Override
    public boolean onPreferenceChange(final Preference preference, Object newValue) {
        // isChecked here is the state before the change: unchecked means the user is turning the
        // schedule on, checked means turning it off.
        final CheckBoxPreference pref = (CheckBoxPreference) preference;

        if (!pref.isChecked()) {

            Calendar mcurrentTime = Calendar.getInstance();
            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
            int minute = mcurrentTime.get(Calendar.MINUTE);

            TimePickerDialog mTimePicker;

            // The dialog starts at the current time in 12-hour mode, with a theme chosen from
            // HomeActivity.darkTheme.
            mTimePicker = new TimePickerDialog(getActivity(), HomeActivity.darkTheme ? R.style.TimePickerDialogNight :
                    R.style.TimePickerDialog, new TimePickerDialog.OnTimeSetListener(){

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {

                    // setChecked does not call the change listener, so this does not re-enter
                    // onPreferenceChange.
                    pref.setChecked(true);
                    pref.setSummary(formatTime(hourOfDay, minuteOfHour));

                    long time = computeNextTriggerMillis(hourOfDay, minuteOfHour);

                    // The preference's identity decides both the storage key and the alarm mode.
                    if (preference.equals(turnOnPref)) {
                        PreferenceHelper.putLong(getActivity(),"auto_turn_on", time);
                        scheduleAlarm(time, modeTurnOn);
                    }
                    else if (preference.equals(turnOffPref)){
                        PreferenceHelper.putLong(getActivity(),"auto_turn_off", time);
                        scheduleAlarm(time, modeTurnOff);
                    }

                }
            }, hour, minute, false);

            mTimePicker.show();

            // Returning false keeps the box unchecked until a time is actually picked; cancelling
            // the dialog leaves it off.
            return false;
        }else{
            if(preference.equals(turnOnPref)) cancelAlarm(modeTurnOn);
            else  if(preference.equals(turnOffPref)) cancelAlarm(modeTurnOff);
        }

        return true;
    }
    /**
     * Converts a 24-hour time to a 12-hour label: 0:05 gives "At 12:05 AM Everyday", 12:00 gives
     * "At 12:00 PM Everyday" and 13:30 gives "At 1:30 PM Everyday".
     */
    private String formatTime(int hourOfDay, int minute) {
        String hour, amPm;
        if (hourOfDay >= 12) {
            hour = (hourOfDay == 12 ? 12 : hourOfDay - 12) + "";
            amPm = " " + "PM";
        } else {
            if (hourOfDay == 0) hour = "12";
            else hour = "" + hourOfDay;
            amPm = " " + "AM";
        }
        if (minute < 10)
            return "At " + hour + ":0" + minute + amPm + " " + "Everyday";
        else
            return "At " + hour + ":" + minute + amPm + " " + "Everyday";
    }

    private String formatMillis(long time){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        return formatTime(hour,minute);
    }

    /**
     * Sets today's date to the chosen hour and minute with seconds at zero, keeping the current
     * milliseconds. If that instant is before now, it moves to tomorrow. At 18:00:20, picking
     * 18:00 gives 18:00 tomorrow, and picking 7:30 also gives tomorrow.
     */
    private Long computeNextTriggerMillis(int hourOfDay,int minute){
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();

        target.set(Calendar.HOUR_OF_DAY, hourOfDay);
        target.set(Calendar.MINUTE, minute);
        target.set(Calendar.SECOND, 0);

        if (target.getTimeInMillis() < now.getTimeInMillis())
            target.add(Calendar.DATE, 1); // If this time already passed, schedule notification for tomorrow

        return target.getTimeInMillis();
    }

    /**
     * Replaces any earlier alarm for the mode rather than adding a second one, then starts a daily
     * repeat from the given time.
     */
    private void scheduleAlarm(long time, int mode){


        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(getActivity(), NotificationReceiver.class);
        intent.putExtra(NotificationReceiver.EXTRA_SCHEDULED, true);

        // Left at 0 only if mode is neither constant.
        int requestCode = 0;
        switch (mode){

            case modeTurnOn:
                intent.setAction(NotificationReceiver.ACTION_TURN_ON);
                requestCode = requestCodeTurnOn;
                break;
            case modeTurnOff:
                intent.setAction(NotificationReceiver.ACTION_TURN_OFF);
                requestCode = requestCodeTurnOff;
                break;
        }

        // FLAG_NO_CREATE yields null when no matching PendingIntent exists; the match is on action
        // and component, not on the extra.
        PendingIntent existingIntent = PendingIntent.getBroadcast
                (getActivity(), requestCode, intent, PendingIntent.FLAG_NO_CREATE);

        if(existingIntent != null){
            DebugLog.log(logTag,"AlarmManager cancelled");
            existingIntent.cancel();
            alarmManager.cancel(existingIntent);
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast
                (getActivity(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The inexact repeat lets the system batch deliveries, so the broadcast may arrive
        // somewhat after the set time, and RTC_WAKEUP wakes the device for it.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time,AlarmManager.INTERVAL_DAY, pendingIntent);
        DebugLog.log(logTag,"AlaramManager started");
    }

    /**
     * Rebuilds the intent with the mode's action and request code so the lookup returns the live
     * PendingIntent; the missing extra does not affect the match. mode must be one of the two
     * constants.
     */
    private void cancelAlarm(int mode){

        PendingIntent pendingIntent = null;
        AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(getActivity(), NotificationReceiver.class);

        if(mode == modeTurnOn) {
            intent.setAction(NotificationReceiver.ACTION_TURN_ON);
            pendingIntent = PendingIntent.getBroadcast
                (getActivity(), requestCodeTurnOn, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else if (mode == modeTurnOff){
            intent.setAction(NotificationReceiver.ACTION_TURN_OFF);
            pendingIntent = PendingIntent.getBroadcast
                    (getActivity(), requestCodeTurnOff, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        pendingIntent.cancel();
        alarmManager.cancel(pendingIntent);

        Log.i(logTag,"AlaramManager Cancelled");
    }


}
