// Stand-in for Google Play services common (not servable here): the reason a GoogleApiClient could not connect.
package com.google.android.gms.common;

public final class ConnectionResult {
    /** An API added to the client is not available on this device. */
    public static final int API_UNAVAILABLE = 16;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
