/*
 * Shows three checkboxes for mutually exclusive reply modes: time delay, reply once and reply
 * continuously. Two summaries embed the remote-config value "response_wait_time". Tapping an
 * unchecked box stores that mode as true and the other two as false through selectReplyMode.
 * refreshCheckBoxes then unticks the other boxes. The change listener returns false, so the
 * preference framework never persists the toggle on its own.
 */
package com.ixvator.away;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class SmartReplyFragment extends PreferenceFragment
        implements Preference.OnPreferenceChangeListener {

    CheckBoxPreference replyContinuouslyBox, replyOnceBox, timeDelayBox;
    FirebaseRemoteConfig remoteConfig;
    /**
     * These must match the preference keys in the XML, spelling included; selectReplyMode walks
     * this array to write one true and two false.
     */
    private String[] replyKeys = new String[] {"time_delay", "reply_once", "reply_continously"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_smart_reply);

        replyContinuouslyBox = (CheckBoxPreference) findPreference("reply_continously");
        replyOnceBox = (CheckBoxPreference) findPreference("reply_once");
        timeDelayBox = (CheckBoxPreference) findPreference("time_delay");

        remoteConfig = FirebaseRemoteConfig.getInstance();
        long duration = remoteConfig.getLong("response_wait_time");

        replyContinuouslyBox.setSummary(String.format(getString(R.string.str_reply_continously_desc), duration));
        timeDelayBox.setSummary(String.format(getString(R.string.str_time_delay_desc), duration));

        refreshCheckBoxes();

        timeDelayBox.setOnPreferenceChangeListener(this);
        replyOnceBox.setOnPreferenceChangeListener(this);
        replyContinuouslyBox.setOnPreferenceChangeListener(this);

    }

    /**
     * Reads the stored flags in priority order, time_delay first and then reply_once, and
     * otherwise treats reply continuously as chosen. It only unticks the other two boxes; the
     * chosen box keeps whatever checked state it already has.
     */
    private void refreshCheckBoxes() {
        if (PreferenceHelper.getBoolean(getActivity() , "time_delay")) {
            replyOnceBox.setChecked(false);
            replyContinuouslyBox.setChecked(false);
        } else if (PreferenceHelper.getBoolean(getActivity() , "reply_once")) {
            timeDelayBox.setChecked(false);
            replyContinuouslyBox.setChecked(false);
        } else {
            replyOnceBox.setChecked(false);
            timeDelayBox.setChecked(false);
        }

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {

        CheckBoxPreference box = (CheckBoxPreference) preference;

        // Tapping a box that is already checked does nothing, so a mode can only be left by
        // choosing another one.
        if (!box.isChecked()) {
            box.setChecked(true);

            if (preference.equals(replyContinuouslyBox)) selectReplyMode("reply_continously");
            if (preference.equals(replyOnceBox)) selectReplyMode("reply_once");
            if (preference.equals(timeDelayBox)) selectReplyMode("time_delay");

            refreshCheckBoxes();
        }

        // Returning false rejects the framework's own toggle and persistence; the state set above
        // is what remains.
        return false;
    }

    private void selectReplyMode(String key) {
        for (String k : replyKeys) {
            if (k.equals(key)) {
                PreferenceHelper.putBoolean(getActivity() , k , true);
            }

            else PreferenceHelper.putBoolean(getActivity() , k , false);
        }
    }
}
