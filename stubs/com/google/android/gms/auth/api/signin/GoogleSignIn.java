// Stand-in for Google Play services' GoogleSignIn: Google sign-in needs the Google Play services
// app (and a Google account service), neither of which is here.
//
// How this stand-in signs in: the sign-in intent is an ordinary Intent with action
// "com.google.android.gms.auth.GOOGLE_SIGN_IN" that nothing on the machine answers; the scopes it
// asks for are kept as pending. The activity's onActivityResult gets whatever result comes back,
// and getSignedInAccountFromIntent reads the account e-mail from its extra "authAccount"
// (AccountManager.KEY_ACCOUNT_NAME). That account becomes the last signed-in account, with the
// pending scopes granted (plus those it already had), and is kept in the app's SharedPreferences
// "com.google.android.gms.signin". A result without an account is a failed sign-in.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public final class GoogleSignIn {
    private static final String TAG = "GoogleSignIn";
    private static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final String PREFS = "com.google.android.gms.signin";
    private static final String KEY_ACCOUNT = "account_email";
    private static final String KEY_GRANTED = "granted_scopes";
    private static final String KEY_PENDING = "pending_scopes";
    /** Status code of a sign-in that was cancelled or came back without an account. */
    private static final int SIGN_IN_CANCELLED = 12501;

    /** The application context of the latest call that had one; the sign-in result has none. */
    private static Context appContext;

    private GoogleSignIn() {
    }

    /** The signed-in account with its granted scopes, or null when no one is signed in. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String email = prefs.getString(KEY_ACCOUNT, null);
        if (email == null) {
            return null;
        }
        return new GoogleSignInAccount(email, prefs.getStringSet(KEY_GRANTED, Collections.emptySet()));
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        remember(context);
        return new GoogleSignInClient(context, options);
    }

    /** True when account is not null and has been granted every one of scopes. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null) {
            return false;
        }
        for (Scope scope : scopes) {
            if (!account.grantedScopeUris().contains(scope.getScopeUri())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Starts the sign-in intent for result with requestCode, asking for scopes; they are granted
     * when the result comes back through getSignedInAccountFromIntent. The account, when given, is
     * named in the intent's "authAccount" extra; a null account leaves the choice to the result.
     */
    public static void requestPermissions(Activity activity, int requestCode,
            GoogleSignInAccount account, Scope... scopes) {
        Objects.requireNonNull(activity, "activity");
        Set<String> requested = new LinkedHashSet<>();
        for (Scope scope : scopes) {
            requested.add(scope.getScopeUri());
        }
        Intent intent = newSignInIntent(activity, requested,
                account == null ? null : account.getEmail());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the sign-in result: succeeds with the account named by the "authAccount" extra (now
     * the signed-in account), or fails with an ApiException when data holds no account.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new ApiException(
                    new Status(SIGN_IN_CANCELLED, "Sign-in result holds no account")));
        }
        Set<String> granted = new LinkedHashSet<>();
        Context context = currentContext();
        if (context == null) {
            Log.w(TAG, "No context seen yet; the sign-in of " + email + " is not remembered");
        } else {
            SharedPreferences prefs = prefs(context);
            if (email.equals(prefs.getString(KEY_ACCOUNT, null))) {
                granted.addAll(prefs.getStringSet(KEY_GRANTED, Collections.emptySet()));
            }
            granted.addAll(prefs.getStringSet(KEY_PENDING, Collections.emptySet()));
            prefs.edit()
                    .putString(KEY_ACCOUNT, email)
                    .putStringSet(KEY_GRANTED, granted)
                    .remove(KEY_PENDING)
                    .apply();
        }
        return Tasks.forResult(new GoogleSignInAccount(email, granted));
    }

    static Intent newSignInIntent(Context context, Collection<String> requestedScopeUris,
            String accountEmail) {
        prefs(context).edit()
                .putStringSet(KEY_PENDING, new LinkedHashSet<>(requestedScopeUris))
                .apply();
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (accountEmail != null) {
            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountEmail);
        }
        return intent;
    }

    private static SharedPreferences prefs(Context context) {
        return remember(context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized Context remember(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        return appContext;
    }

    private static synchronized Context currentContext() {
        return appContext;
    }
}
