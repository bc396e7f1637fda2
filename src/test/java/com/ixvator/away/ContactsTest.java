/*
 * Tests Home's contacts page, the contact picker, group settings and the supported apps list under
 * Robolectric. Results are read back from views, PreferenceHelper and AwayDatabase. contactPage
 * switches the pager and finds the page, chooseOption clicks a radio button by row, and names
 * reads the name text of each row. PhoneContacts is registered as the contacts provider only by
 * the picker test.
 */
package com.ixvator.away;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Contacts page with its picker, group settings and supported apps. A phone-sized screen, so the
 * contacts page has room for more than one row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ContactsTest {

    /** The phone's contacts as the contacts provider serves them. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so Robolectric can serve queries from
            // it.
            return true;
        }

        /**
         * The uri, projection, selection and sort are all ignored. Every query returns the same
         * three rows, name and number, in the order Asha, Ben, Chen.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"Asha", "+91 98765 43210"});
            cursor.addRow(new Object[]{"Ben", "+44 7700 900123"});
            cursor.addRow(new Object[]{"Chen", "+86 139 1234 5678"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The write methods change nothing; the tests only read contacts.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Opens the Contacts tab and returns its page. */
    private static ContactFragment contactPage(HomeActivity home) {
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling lets the pager create and attach the contacts fragment before it is searched for.
        ShadowLooper.idleMainLooper();
        // The first ContactFragment among Home's attached fragments is returned; if none is found
        // the test fails.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments())
            if (fragment instanceof ContactFragment) return (ContactFragment) fragment;
        throw new AssertionError("no contacts page");
    }

    /** Clicks the radio button of option {@code index} in an options list. */
    private static void chooseOption(View page, int index) {
        RecyclerView options = page.findViewById(R.id.recyclerView);
        // getChildAt reaches only rows that are laid out, so index must name a row that is on
        // screen.
        options.getChildAt(index).findViewById(R.id.radioButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static ArrayList<String> names(RecyclerView list) {
        ArrayList<String> names = new ArrayList<>();
        // Only rows with views are read, so a list longer than the screen yields only its visible
        // names.
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return names;
    }

    @Test
    public void pickingTwoContactsFillsTheList() {
        // The provider is registered under the contacts authority before Home starts, so the
        // picker's query reaches it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View page = contactPage(home).getView();
        // Option 1, answering only listed contacts, uses the list that the picked contacts fill.
        chooseOption(page, 1);

        // the first time, the picker opens once the user grants the permission
        page.findViewById(R.id.add).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        // Both steps are needed because no permission dialog appears: the grant makes later
        // permission checks pass, and the callback resumes as after the user taps allow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // The picker request is the next activity Home started for a result.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(PickContactActivity.class.getName(), request.intent.getComponent().getClassName());

        PickContactActivity picker = Robolectric.buildActivity(PickContactActivity.class, request.intent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        assertEquals(3, rows.getChildCount());
        // Clicking rows 0 and 2 picks Asha and Chen; Ben stays unpicked.
        rows.getChildAt(0).performClick();
        rows.getChildAt(2).performClick();
        picker.findViewById(R.id.done).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // receiveResult hands the picker's code and data back to Home, as the system would on
        // return.
        shadowOf(home).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
        RecyclerView list = page.findViewById(R.id.recyclerView2);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        ArrayList<String> shown = names(list);
        assertEquals("Asha", shown.get(0));
        assertEquals("Chen", shown.get(1));
        // Index 1 holds Chen, so contacts are stored in list order, with the number kept exactly
        // as the provider gave it, spaces included.
        assertEquals("+86 139 1234 5678", new AwayDatabase(home).getContacts().get(1).getNumber());
    }

    @Test
    public void contactOptionsShowOrHideTheList() {
        // The contact is saved before Home starts, so the page loads with one row that can be
        // deleted later.
        NumberEntry saved = new NumberEntry();
        saved.setName("Asha");
        saved.setNumber("+91 98765 43210");
        new AwayDatabase(RuntimeEnvironment.getApplication()).addContact(saved);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View page = contactPage(home).getView();
        View list = page.findViewById(R.id.recyclerView2);
        TextView message = page.findViewById(R.id.textViewMessage);

        // Everyone is the default: the list is hidden behind the message.
        assertEquals(View.INVISIBLE, list.getVisibility());
        // Under the default option the message shows the everyone text.
        assertEquals(home.getString(R.string.str_auto_reply_everyone), message.getText().toString());

        // Option 2 stores 2 and shows the saved list, hiding the message.
        chooseOption(page, 2);
        assertEquals(2, PreferenceHelper.getInt(home, ContactFragment.contactOptionKey));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, message.getVisibility());

        chooseOption(page, 0);
        assertEquals(0, PreferenceHelper.getInt(home, ContactFragment.contactOptionKey));
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(home.getString(R.string.str_auto_reply_everyone), message.getText().toString());

        // Deleting the last contact brings the hint back, and the database loses it.
        chooseOption(page, 1);
        ((RecyclerView) list).getChildAt(0).findViewById(R.id.delete).performClick();
        // With the list empty under option 1, the message becomes the add-more hint instead of
        // staying hidden.
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(home.getString(R.string.str_add_more_contact), message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        assertTrue(new AwayDatabase(home).getContacts().isEmpty());
    }

    @Test
    public void addingAndDeletingAGroup() {
        // GroupSettings is built on its own; its option list and its group list both sit in the
        // content view.
        GroupSettings settings = Robolectric.buildActivity(GroupSettings.class).setup().get();
        ShadowLooper.idleMainLooper();
        View page = settings.findViewById(android.R.id.content);
        RecyclerView groups = settings.findViewById(R.id.recyclerView2);
        // Option 1 stores 1 under group_options, the key AutoReplyTest's group test sets to answer
        // only listed groups.
        chooseOption(page, 1);
        assertEquals(1, PreferenceHelper.getInt(settings, "group_options"));

        // An empty name is refused; a typed one is saved and listed.
        settings.findViewById(R.id.add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with the field left empty stores no group.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new AwayDatabase(settings).getGroupNames().isEmpty());

        // The reference from the first opening is used again, so add must show that same dialog
        // for the typed text to be read.
        settings.findViewById(R.id.add).performClick();
        ((EditText) dialog.findViewById(R.id.editText)).setText("Family");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Family", new AwayDatabase(settings).getGroupNames().get(0).getName());
        assertEquals(View.VISIBLE, groups.getVisibility());
        assertEquals("Family", names(groups).get(0));

        // Deleting the only group removes it from the database and hides the now empty list.
        groups.getChildAt(0).findViewById(R.id.delete).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(new AwayDatabase(settings).getGroupNames().isEmpty());
        assertEquals(View.INVISIBLE, groups.getVisibility());
    }

    @Test
    public void turningAnAppSwitchOffAndOn() {
        // Business starts enabled and WhatsApp has no stored value; its switch showing off means
        // an unset package counts as disabled.
        PreferenceHelper.putBoolean(RuntimeEnvironment.getApplication(), "com.whatsapp.w4b", true);
        SupportedApps screen = Robolectric.buildActivity(SupportedApps.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView apps = screen.findViewById(R.id.recyclerView);
        assertEquals(2, apps.getChildCount());
        assertEquals("WhatsApp", ((TextView) apps.getChildAt(0).findViewById(R.id.appName)).getText().toString());
        assertFalse(((Switch) apps.getChildAt(0).findViewById(R.id.appSwitch)).isChecked());

        View business = apps.getChildAt(1);
        Switch toggle = business.findViewById(R.id.appSwitch);
        assertEquals("WhatsApp Business", ((TextView) business.findViewById(R.id.appName)).getText().toString());
        assertTrue(toggle.isChecked());

        // No idle follows, so the switch's state is saved during the click itself.
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertFalse(PreferenceHelper.isPackageEnabled(screen, "com.whatsapp.w4b"));

        // Tapping the row works like the switch.
        business.performClick();
        assertTrue(toggle.isChecked());
        assertTrue(PreferenceHelper.isPackageEnabled(screen, "com.whatsapp.w4b"));
        // Toggling the Business row leaves WhatsApp's setting untouched.
        assertFalse(PreferenceHelper.isPackageEnabled(screen, "com.whatsapp"));
    }
}
