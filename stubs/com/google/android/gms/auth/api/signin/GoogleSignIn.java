// Stand-in for Google Sign-In, which is not served in a usable form here: every sign-in comes back "not signed in" unless a test's own call names the account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Google Sign-In's status code for a sign-in the user did not complete. */
    private static final int SIGN_IN_CANCELLED = 12501;

    /** The ID token a test's own call gives the next sign-ins; null: nobody signs in. */
    private static String testIdToken;

    private GoogleSignIn() {
    }

    public static void setTestIdToken(String idToken) {
        testIdToken = idToken;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (testIdToken != null) {
            return new Task<>(new GoogleSignInAccount(testIdToken), null);
        }
        return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
    }
}
