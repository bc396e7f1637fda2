package com.ixvator.away;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

/**
 * Lazily created singleton; the context from the first getInstance call is kept for every later
 * caller.
 */
public class GoogleSignInHelper {
    /**
     * The request codes under which the answers to the Drive access questions come back.
     */
    public static final int REQUEST_SIGN_IN = 5, REQUEST_DRIVE_SCOPE = 6, REQUEST_STORAGE = 7;
    private static GoogleSignInHelper instance;
    private Context context;

    /**
     * Requests only the Drive app-data scope, the hidden per-app folder.
     */
    private Scope driveScope = new Scope("https://www.googleapis.com/auth/drive.appdata");

    public GoogleSignInHelper(Context context) {
        this.context = context;
    }

    public static GoogleSignInHelper getInstance(Context context) {
        if (instance == null)
            instance = new GoogleSignInHelper(context);
        return instance;
    }

    /**
     * Asks the last signed-in account for the Drive scope; the result returns to the activity
     * under requestCode. Failures are only logged.
     */
    public void requestDriveScope(Activity activity, int requestCode) {
        try {
            GoogleSignIn.requestPermissions(
                    activity,
                    requestCode,
                    GoogleSignIn.getLastSignedInAccount(context),
                    driveScope
            );
        } catch (Exception e) {
            DebugLog.log(e.toString());
        }
    }

    public void launchSignInIntent(Activity activity, int requestCode) {
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();

        // The application context is used for the client while the activity starts the intent.
        GoogleSignInClient signInClient = GoogleSignIn.getClient(context, signInOptions);

        Intent signInIntent = signInClient.getSignInIntent();
        activity.startActivityForResult(signInIntent, requestCode);
    }

    /**
     * Returns true once storage access, a signed-in account and the Drive scope are there; the
     * first one missing is asked for (storage access with the rationale given), and its answer
     * comes back to the activity.
     */
    public static boolean requestDriveAccess(Activity activity, int rationale) {
        if (!PermissionHelper.requestPermission(activity, REQUEST_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, "is_drive_storage_permission_showed", activity.getString(rationale)))
            return false;

        GoogleSignInHelper helper = getInstance(activity.getApplicationContext());
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            helper.launchSignInIntent(activity, REQUEST_SIGN_IN);
        } else if (!GoogleSignIn.hasPermissions(account, helper.driveScope)) {
            helper.requestDriveScope(activity, REQUEST_DRIVE_SCOPE);
        } else {
            return true;
        }
        return false;
    }

    /**
     * True when this is a sign-in answer that brought an account. A sign-in result is read
     * whatever its code: without an account it is a failed sign-in, told in a toast.
     */
    public static boolean signedIn(Activity activity, int requestCode, Intent data) {
        if (requestCode != REQUEST_SIGN_IN && requestCode != REQUEST_DRIVE_SCOPE) return false;
        if (GoogleSignIn.getSignedInAccountFromIntent(data).isSuccessful()) return true;
        Toast.makeText(activity, R.string.str_sign_in_failed, Toast.LENGTH_LONG).show();
        return false;
    }
}
