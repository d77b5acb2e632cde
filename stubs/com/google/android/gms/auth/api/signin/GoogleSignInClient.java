/* Stand-in for the Google sign-in client (sign-in is not rebuilt here). */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.SIGN_IN";

    /** The intent of the account picker, the host's screen. */
    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION);
    }

    /** Signs out, forgetting the kept account. */
    public Task<Void> r() {
        GoogleSignIn.keep(null);
        // This task has already completed; the SDK's sign-out finishes later through Play
        // services.
        return new Task<>(null, null);
    }
}
