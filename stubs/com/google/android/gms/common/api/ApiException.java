/* Stand-in for Google Play services' API exception (sign-in is not rebuilt here). */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int statusCode;

    public ApiException(int statusCode) {
        super("status " + statusCode);
        this.statusCode = statusCode;
    }

    /** The status code. */
    public int b() {
        return statusCode;
    }
}
