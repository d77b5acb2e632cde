/* Stand-in for the Facebook SDK's login result (sign-in is not rebuilt here). */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    /**
     * Holds only the token, unlike the SDK's result, which also keeps the granted and denied
     * permissions.
     */
    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** The token the login gave. */
    public AccessToken a() {
        return accessToken;
    }
}
