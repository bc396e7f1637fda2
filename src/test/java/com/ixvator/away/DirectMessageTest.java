/*
 * Robolectric tests for the direct-message screen and its country picker. The form is reached
 * through its data binding. A SIM country ISO of "in" makes +91 the default code, and a target app
 * counts as installed once a launcher activity is registered for it in the shadow package manager.
 * Sending starts an ACTION_VIEW link aimed at the chosen app's package and logs the number both in
 * AwayDatabase and in the on-screen log. The picker test follows startActivityForResult into the
 * country list and back.
 */
package com.ixvator.away;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvator.away.binding.AbstractMessageFormBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Direct message screen and its country picker.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectMessageTest {

    /** Opens the screen on a phone whose SIM is from India (+91). */
    private static DirectMessage open() {
        // The SIM country is set before the screen is built, so the country is already in place
        // while the screen sets up.
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSimCountryIso("in");
        DirectMessage screen = Robolectric.buildActivity(DirectMessage.class).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private static AbstractMessageFormBinding form(Activity screen) {
        // The root of the content view is a data-binding layout, and getBinding recovers its
        // generated binding.
        return DataBindingUtil.getBinding(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** Installs an app that has a launch intent. */
    private static void install(String packageName) {
        // An activity with a MAIN/LAUNCHER filter gives the package a launch intent. The package's
        // only activity is named after it.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, launcher);
    }

    /**
     * Posted work is idled, so the error, the log entry or the started intent can be checked right
     * after the click.
     */
    private static void send(AbstractMessageFormBinding form, String number, String message) {
        form.phoneInput.setText(number);
        form.messageInput.setText(message);
        form.actionButton.performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void sendingLogsTheNumberAndOpensTheAppLink() {
        install("com.whatsapp.w4b");
        DirectMessage screen = open();
        AbstractMessageFormBinding form = form(screen);
        // With the business radio chosen, the link must target the business package installed
        // above.
        form.businessRadio.performClick();

        // The field formats the digits as they are typed; the link carries them as shown.
        send(form, "9876543210", "Hi there");
        // The formatted number is read back from the field, because the expected link and log
        // entries use it as shown.
        String typed = form.phoneInput.getText().toString();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("com.whatsapp.w4b", link.getPackage());
        // The link is the send URL, then "+91", then the number as shown, then the message with
        // its space encoded as %20.
        assertEquals("https://api.whatsapp.com/send?phone=+91" + typed + "&text=Hi%20there", link.getDataString());

        // A number with "+" goes out as typed, without the country code.
        send(form, "+447700900123", "");
        // With an empty message the &text part is left out.
        assertEquals("https://api.whatsapp.com/send?phone=+447700900123", shadowOf(screen).getNextStartedActivity().getDataString());

        RecyclerView log = form.recyclerView;
        // The on-screen log lists the newest number first. The database keeps the first send at
        // index 1 as "+91 " followed by the formatted number.
        assertEquals("+447700900123", ((TextView) log.getChildAt(0).findViewById(R.id.number)).getText().toString());
        assertEquals("+91 " + typed, new AwayDatabase(screen).getDirectLogs().get(1).getNumber());

        // Tapping a logged number puts it back in the number field.
        form.phoneInput.setText("");
        // Child 1 is the older entry, the one sent with +91.
        log.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("+91 " + typed, form.phoneInput.getText().toString());

        shadowOf(screen).clickMenuItem(R.id.clearAll);
        ShadowLooper.idleMainLooper();
        // clearAll empties the adapter, and getDirectLogs then returns null instead of an empty
        // list.
        assertEquals(0, log.getAdapter().getItemCount());
        assertNull(new AwayDatabase(screen).getDirectLogs());
    }

    @Test
    public void emptyNumberIsRefused() {
        DirectMessage screen = open();
        AbstractMessageFormBinding form = form(screen);

        // With an empty number the field shows an error, nothing is started and nothing is logged.
        send(form, "", "Hi there");
        assertEquals(screen.getString(R.string.str_please_enter_phone_number), form.phoneInput.getError().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(new AwayDatabase(screen).getDirectLogs());

        // With the chosen app missing the link is not opened; the number is logged all the same.
        send(form, "9876543210", "");
        // No app is installed in this test, so no link opens and a "not installed" toast names the
        // app. The number still goes into the database log.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.str_package_not_installed, "WhatsApp"), ShadowToast.getTextOfLatestToast());
        assertEquals("+91 " + form.phoneInput.getText(), new AwayDatabase(screen).getDirectLogs().get(0).getNumber());
    }

    @Test
    public void pickerFiltersAndReturnsACode() {
        // The picker loads its countries on an AsyncTask. Holding that task lets the test see the
        // progress bar before loading ends.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // This test installs the standard package and leaves the default radio selected.
        install("com.whatsapp");
        DirectMessage screen = open();
        AbstractMessageFormBinding form = form(screen);
        assertEquals("+91", form.countrySpinner.getSelectedItem());

        // A single ACTION_UP on the spinner opens the picker activity with request code 100
        // instead of the dropdown.
        form.countrySpinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);

        ActivityCountryPick picker = Robolectric.buildActivity(ActivityCountryPick.class, request.intent).setup().get();
        View progress = picker.findViewById(R.id.progressBar);
        RecyclerView countries = picker.findViewById(R.id.recyclerView);
        // The progress bar stays visible until the background load runs, and the list then holds
        // more than 200 entries.
        assertEquals(View.VISIBLE, progress.getVisibility());
        background.runAll();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(countries.getAdapter().getItemCount() > 200);

        // The filter runs on its own thread and publishes on the main one.
        ((EditText) picker.findViewById(R.id.search)).setText("GERM");
        // Idles every non-main looper, which covers the filter's worker thread, before the main
        // looper publishes the results.
        for (Looper looper : ShadowLooper.getAllLoopers())
            if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
        ShadowLooper.idleMainLooper();
        // "GERM" leaves only Germany, so the filter ignores case.
        assertEquals(1, countries.getAdapter().getItemCount());
        assertEquals("Germany", ((TextView) countries.getChildAt(0).findViewById(R.id.countryName)).getText().toString());

        // Tapping a country finishes the picker with its dial code in EXTRA_TEXT.
        countries.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("+49", result.getStringExtra(Intent.EXTRA_TEXT));

        // The result goes back to the screen under the original request, and the spinner then
        // shows +49.
        shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), result);
        ShadowLooper.idleMainLooper();
        assertEquals("+49", form.countrySpinner.getSelectedItem());
        send(form, "15123456789", "");
        // The link joins "+49" with the digits "15123456789" exactly as they appear in the URL.
        assertEquals("https://api.whatsapp.com/send?phone=+4915123456789", shadowOf(screen).getNextStartedActivity().getDataString());
    }
}
