// Stand-in for Google Play services' GoogleAuthUtil: OAuth tokens come from the Google Play
// services app and Google's servers, neither of which is here. A token is issued only for the
// account currently signed in through the GoogleSignIn stand-in; it is a random opaque string that
// no real server would accept.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;
import java.util.UUID;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /**
     * Returns a fresh token for scope when account is the signed-in account; throws
     * GoogleAuthException otherwise (no one signed in, another account, or a null account).
     */
    public static String getToken(Context context, Account account, String scope)
            throws IOException, GoogleAuthException {
        GoogleSignInAccount signedIn = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || signedIn == null || !account.equals(signedIn.getAccount())) {
            throw new GoogleAuthException("Account is not signed in: " + account);
        }
        return "stand-in-token-" + UUID.randomUUID();
    }

    /** Nothing is cached here (every getToken call mints a new token), so there is nothing to clear. */
    public static void clearToken(Context context, String token) {
    }
}
