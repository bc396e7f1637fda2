/*
 * Robolectric tests of the home screen and the screens it opens: the three-page pager, each menu
 * item's intent, the premium dialog, dark mode, the language picker, the guide, the WhatsNew and
 * NotWorking pager and the obsolete-version screen. startHome builds a resumed, visible
 * HomeActivity and idles the main looper. openFromMenu fires one options item and returns the
 * intent it started. HomeActivity keeps darkTheme and isPremium in static fields, so resetStatics
 * clears them after every test to keep one test's state out of the next.
 */
package com.ixvator.away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void resetStatics() {
        HomeActivity.darkTheme = false;
        HomeActivity.isPremium = false;
    }

    private static HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // Idling runs work posted during start-up before the caller looks at the pages.
        ShadowLooper.idleMainLooper();
        return home;
    }

    private static Intent openFromMenu(HomeActivity home, int itemId) {
        // The fake item carries only the id, and the handler is called directly, so no menu is
        // inflated. The result is null when the item starts nothing, as with the premium dialog.
        home.onOptionsItemSelected(new RoboMenuItem(itemId));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startShowsTheThreePages() {
        HomeActivity home = startHome();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Three pages are expected, the first titled Home and backed by a HomeFragment.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        assertTrue(home.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
        // toolbar is a static field of HomeActivity, read here without an instance.
        assertEquals(home.getString(R.string.app_name), HomeActivity.toolbar.getTitle());
        // The status page finds the preview views in the activity's own intent.
        ViewPagerBundle preview = home.getIntent().getParcelableExtra(StatusListFragment.EXTRA_PARCELABLE_DATA);
        assertEquals(home.findViewById(R.id.statusPager), preview.viewPager);
    }

    @Test
    public void menuItemsOpenTheirScreens() {
        HomeActivity home = startHome();
        assertEquals(DirectMessage.class.getName(), openFromMenu(home, R.id.directMessage).getComponent().getClassName());
        assertEquals(Guide.class.getName(), openFromMenu(home, R.id.howToUse).getComponent().getClassName());
        assertEquals(ContactUsActivity.class.getName(), openFromMenu(home, R.id.contactUs).getComponent().getClassName());
        // These two items are told apart only by the action on the intent; the WhatsNew test below
        // shows one activity reading either action.
        assertEquals("WhatsNew", openFromMenu(home, R.id.whatsNew).getAction());
        assertEquals("NotWorking", openFromMenu(home, R.id.notWorking).getAction());
        // The default of -1 makes the check fail when the extra is missing. The two settings items
        // reach one settings host and differ only in EXTRA_SCREEN.
        assertEquals(SettingsActivity.SCREEN_AUTO_TURN_ON, openFromMenu(home, R.id.autoTurnOn).getIntExtra(SettingsActivity.EXTRA_SCREEN, -1));
        Intent smartReply = openFromMenu(home, R.id.smartReply);
        assertEquals(SettingsActivity.SCREEN_SMART_REPLY, smartReply.getIntExtra(SettingsActivity.EXTRA_SCREEN, -1));

        // The settings host shows the screen its intent asks for.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, smartReply).setup().get();
        assertTrue(settings.getFragmentManager().findFragmentById(android.R.id.content) instanceof SmartReplyFragment);
    }

    @Test
    public void premiumShowsTheUpgradeDialogWhileUnpaid() {
        HomeActivity home = startHome();
        // Starts unpaid, which resetStatics ensures even after a test that changed the flag.
        assertFalse(HomeActivity.isPremium);
        openFromMenu(home, R.id.premium);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.str_upgrade_premium), ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        // The purchase flow ends cancelled, so the user stays unpaid.
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(HomeActivity.isPremium);
    }

    @Test
    public void darkModeTakesEffect() {
        // Dark mode is switched on and then the activity is recreated. Both the static flag and
        // the stored dark_mode preference must then read true.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.darkMode));
        controller.recreate();
        assertTrue(HomeActivity.darkTheme);
        assertTrue(PreferenceHelper.getBoolean(controller.get(), "dark_mode"));
    }

    @Test
    public void languagePickedFromTheMenuRestartsHomeInIt() {
        HomeActivity home = startHome();
        // Each row lists the texts expected on the first tab, the third tab and the second list
        // item. The first round picks list entry 1 and the second picks entry 0, so the test ends
        // back on the entry whose first tab reads Home.
        for (String[] language : new String[][]{{"Inicio", "Estados", "Ocupado"}, {"Home", "Status", "Busy"}}) {
            openFromMenu(home, R.id.language);
            ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            shadowOf(languages).performItemClick(language[0].equals("Home") ? 0 : 1);
            // Picking a language finishes the current screen. The next screen is built from the
            // intent it started, as a restart would.
            assertTrue(home.isFinishing());
            home = Robolectric.buildActivity(HomeActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
            TabLayout tabs = home.findViewById(R.id.tabLayout);
            assertEquals(language[0], tabs.getTabAt(0).getText().toString());
            assertEquals(language[1], tabs.getTabAt(2).getText().toString());
            assertEquals(language[2], ((ListView) home.findViewById(R.id.listView)).getItemAtPosition(1));
        }
    }

    @Test
    public void guideWalksItsStepsAndClosesAfterTheLast() {
        Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
        // The step count comes from the resource array, so the test follows any change to it. For
        // example, with four steps, three taps leave four children and the done label, and a
        // fourth tap finishes the guide.
        int steps = guide.getResources().getStringArray(R.array.steps_description).length;
        View next = guide.findViewById(R.id.next);
        for (int i = 1; i < steps; i++) next.performClick();
        // rootView is read straight from the activity field; one child per step shown is expected.
        assertEquals(steps, guide.rootView.getChildCount());
        assertEquals(guide.getString(R.string.str_done), ((TextView) next).getText().toString());
        assertFalse(guide.isFinishing());
        next.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void whatsNewAndNotWorkingPageWithTheirArrows() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), WhatsNew.class).setAction("NotWorking");
        ActivityController<WhatsNew> controller = Robolectric.buildActivity(WhatsNew.class, intent).setup();
        WhatsNew notWorking = controller.get();
        // The NotWorking action gives three pages. Two taps on the right arrow reach the last
        // page, index 2, where that arrow hides, and one tap on the left arrow returns to index 1.
        assertEquals(3, notWorking.viewPager.getAdapter().getCount());
        assertEquals(notWorking.getString(R.string.str_not_working), notWorking.toolbar.getTitle().toString());
        notWorking.rightArrow.performClick();
        notWorking.rightArrow.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, notWorking.viewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, notWorking.rightArrow.getVisibility());
        notWorking.leftArrow.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, notWorking.viewPager.getCurrentItem());

        // turned, each page keeps its words and its action
        notWorking = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        NotWorkingFragment access = null;
        // After recreation the fragments are rebuilt, so the page is found by its title text.
        // Every fragment is cast to NotWorkingFragment, and access stays null, failing the test,
        // if none matches.
        for (android.support.v4.app.Fragment page : notWorking.getSupportFragmentManager().getFragments())
            if (notWorking.getString(R.string.str_notification_access).equals(((NotWorkingFragment) page).titleView.getText().toString())) access = (NotWorkingFragment) page;
        access.actionButton.performClick();
        // The action button on that page is expected to open the notification listener settings.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(notWorking).getNextStartedActivity().getAction());

        // The WhatsNew action gives two pages and starts on the first, where the left arrow is
        // hidden.
        WhatsNew whatsNew = Robolectric.buildActivity(WhatsNew.class, new Intent(intent).setAction("WhatsNew")).setup().get();
        assertEquals(2, whatsNew.viewPager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, whatsNew.leftArrow.getVisibility());
    }

    @Test
    public void obsoleteScreenOpensTheStorePageAndTheMail() {
        Activity obsolete = Robolectric.buildActivity(ObsoleteActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The update button opens the store link from resources as a view intent.
        obsolete.findViewById(R.id.updateButton).performClick();
        Intent store = shadowOf(obsolete).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(obsolete.getString(R.string.play_store_link)), store.getData());

        obsolete.findViewById(R.id.contactButton).performClick();
        Intent mail = shadowOf(obsolete).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + obsolete.getString(R.string.support_email), mail.getDataString());
        // The mail intent addresses support through a mailto URI and carries no subject.
        assertNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
