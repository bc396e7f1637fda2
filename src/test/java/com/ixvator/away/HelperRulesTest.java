/*
 * Tests two helpers against real activities. The first is PreferenceHelper's per-package switches,
 * which start off and are set on by a full HomeActivity setup. The second is
 * PermissionHelper.requestPermission. It returns false and asks while the permission is missing,
 * shows the given reason once it has asked before, and returns true once the permission is
 * granted.
 */
package com.ixvator.away;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {

    @Test
    public void appSwitchesStartOffAndHomeTurnsWhatsAppOn() {
        // create alone is enough to read the switch, which is still off before any full setup.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        assertFalse(PreferenceHelper.isPackageEnabled(home, "com.whatsapp"));
        PreferenceHelper.putBoolean(home, "com.whatsapp.w4b", false);

        // A second instance taken through full setup turns both switches on, including the one
        // just stored as false.
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertTrue(PreferenceHelper.isPackageEnabled(home, "com.whatsapp"));
        assertTrue(PreferenceHelper.isPackageEnabled(home, "com.whatsapp.w4b"));
    }

    @Test
    public void permissionIsAskedThenExplainedThenAnswered() {
        GroupSettings activity = Robolectric.buildActivity(GroupSettings.class).setup().get();
        String permission = Manifest.permission.READ_CONTACTS;

        // First call: the permission is not granted, so it returns false and requests it at once
        // with code 11.
        assertFalse(PermissionHelper.requestPermission(activity, 11, permission, "asked", "Needed to pick contacts"));
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertEquals(11, first.requestCode);

        // Asked before: the reason shows first, and continuing asks again.
        assertFalse(PermissionHelper.requestPermission(activity, 12, permission, "asked", "Needed to pick contacts"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Needed to pick contacts", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While the dialog is open no new request is made, so the last request still carries code
        // 11.
        assertEquals(11, shadowOf(activity).getLastRequestedPermission().requestCode);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(12, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(permission);
        // Once the permission is granted, the call returns true.
        assertTrue(PermissionHelper.requestPermission(activity, 13, permission, "asked", "Needed to pick contacts"));
    }
}
