package com.ixvator.away;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

/**
 * Asks for one runtime permission. The answer comes back to the activity's
 * onRequestPermissionsResult under the given request code.
 */
public class PermissionHelper {

    /**
     * Returns true when the permission is already granted. Otherwise it asks and returns false;
     * when it has asked before (remembered under shownKey) it first explains why in a dialog.
     */
    public static boolean requestPermission(final Activity activity, final int requestCode, final String permission, String shownKey, String rationale) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED)
            return true;
        if (PreferenceHelper.getBoolean(activity, shownKey)) {
            new AlertDialog.Builder(activity, HomeActivity.darkTheme ? R.style.AlertDialogDark : R.style.AlertDialog)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.str_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.str_not_now, null)
                    .show();
        } else {
            PreferenceHelper.putBoolean(activity, shownKey, true);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        return false;
    }
}
