/*
 * Stand-in for the Facebook SDK's access token (sign-in is not rebuilt here): the token of the
 * last Facebook login, with its user id and expiry.
 */
package com.facebook;

public class AccessToken {

    private static AccessToken current;

    private final String userId;
    private final long expiresAt;

    public AccessToken(String userId, long expiresAt) {
        this.userId = userId;
        this.expiresAt = expiresAt;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Kept only in memory here; the SDK also saves it across restarts.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    /** The user id. */
    public String n() {
        return userId;
    }

    /** Whether the token has expired. */
    public boolean o() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
