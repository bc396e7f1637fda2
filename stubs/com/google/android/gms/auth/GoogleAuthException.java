// Stand-in for Google Play services' GoogleAuthException: Google auth needs the Google Play
// services app, which is absent here.
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    private static final long serialVersionUID = 1L;

    public GoogleAuthException(String message) {
        super(message);
    }
}
