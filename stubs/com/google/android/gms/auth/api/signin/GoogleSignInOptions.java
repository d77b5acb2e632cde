/* Stand-in for Google sign-in options (sign-in is not rebuilt here). */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    /** The default sign-in options. */
    public static final GoogleSignInOptions j = new GoogleSignInOptions(false);

    /**
     * No code reads this flag; the SDK gives no email unless it was asked for.
     */
    private final boolean email;

    private GoogleSignInOptions(boolean email) {
        this.email = email;
    }

    public static class Builder {

        private boolean email;

        public Builder(GoogleSignInOptions options) {
            this.email = options.email;
        }

        /** Asks for the email address too. */
        public Builder b() {
            this.email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(email);
        }
    }
}
