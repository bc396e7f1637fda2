// Stand-in for Google Play services' GoogleSignInAccount: Google sign-in needs the Google Play
// services app, which is absent here. Accounts are made only by the GoogleSignIn stand-in.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInAccount {
    private static final String ACCOUNT_TYPE = "com.google";

    private final String email;
    private final Set<String> grantedScopeUris;

    GoogleSignInAccount(String email, Set<String> grantedScopeUris) {
        this.email = email;
        this.grantedScopeUris = Collections.unmodifiableSet(new LinkedHashSet<>(grantedScopeUris));
    }

    /** The Android account (type "com.google") named by the e-mail. */
    public Account getAccount() {
        return new Account(email, ACCOUNT_TYPE);
    }

    public String getEmail() {
        return email;
    }

    Set<String> grantedScopeUris() {
        return grantedScopeUris;
    }
}
