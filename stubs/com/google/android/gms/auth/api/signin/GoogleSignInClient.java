// Stand-in for Google Play services' GoogleSignInClient: Google sign-in needs the Google Play
// services app, which is absent here. See GoogleSignIn for how this stand-in signs in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    /** The sign-in intent to start for result; see GoogleSignIn.getSignedInAccountFromIntent. */
    public Intent getSignInIntent() {
        return GoogleSignIn.newSignInIntent(context, options.scopeUris(), null);
    }
}
