// Stand-in for Google Sign-In's signed-in account, which is not served in a usable form here; the stand-in never signs anyone in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
