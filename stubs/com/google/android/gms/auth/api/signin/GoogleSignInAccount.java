/* Stand-in for a Google sign-in account (sign-in is not rebuilt here). */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    /**
     * Only three strings are held; the SDK's account also carries tokens and a photo URL.
     */
    private final String id;
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    /** The id. */
    public String q() {
        return id;
    }

    /** The email address. */
    public String j() {
        return email;
    }

    /** The display name. */
    public String s() {
        return displayName;
    }
}
