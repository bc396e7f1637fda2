// Stand-in for Google Play services' GoogleSignInOptions: Google sign-in needs the Google Play
// services app, which is absent here. The options only name the scopes a plain sign-in asks for.
package com.google.android.gms.auth.api.signin;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(Collections.singleton("profile"));

    private final Set<String> scopeUris;

    private GoogleSignInOptions(Set<String> scopeUris) {
        this.scopeUris = Collections.unmodifiableSet(new LinkedHashSet<>(scopeUris));
    }

    Set<String> scopeUris() {
        return scopeUris;
    }

    public static final class Builder {
        private final Set<String> scopeUris;

        public Builder(GoogleSignInOptions options) {
            this.scopeUris = new LinkedHashSet<>(options.scopeUris);
        }

        public Builder requestEmail() {
            scopeUris.add("email");
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopeUris);
        }
    }
}
