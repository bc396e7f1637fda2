package com.ixvator.away;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;

/**
 * Lazily created singleton; the context from the first getInstance call is kept for every later
 * caller.
 */
public class GoogleSignInHelper {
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
    public void signIn(Activity activity, int requestCode) {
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
}
