/*
 * Shows one of two preference fragments in the activity's content area, chosen by an int extra,
 * and titles the action bar to match. The action bar's up arrow only finishes the activity.
 */
package com.ixvator.away;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Hosts one preference screen, chosen by EXTRA_SCREEN: the automatic turn on / off schedule or
 * the smart reply choice.
 */
public class SettingsActivity extends AppCompatActivity {
    public static final String EXTRA_SCREEN = "screen";
    public static final int SCREEN_AUTO_TURN_ON = 0;
    public static final int SCREEN_SMART_REPLY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The night style must be set before super.onCreate, because the window and action bar are
        // built from the theme that is current at that point.
        if (HomeActivity.darkTheme) setTheme(R.style.ActionBarStyleNight);
        super.onCreate(savedInstanceState);
        // Any value but SCREEN_SMART_REPLY picks the schedule screen, including a missing extra or
        // an unknown value such as 5.
        boolean smartReply = getIntent().getIntExtra(EXTRA_SCREEN, SCREEN_AUTO_TURN_ON) == SCREEN_SMART_REPLY;
        getSupportActionBar().setTitle(smartReply ? R.string.str_smart_reply : R.string.str_auto_turn_on_off);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // After recreation the fragment manager restores the fragment it already holds, so a new
        // one is committed only on first creation.
        if (savedInstanceState == null) {
            Fragment fragment = smartReply ? new SmartReplyFragment() : new AutoTurnOnFragment();
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
