// Stand-in for the streaming SDK's entry point: the licence check, which refuses every key, and its last error.
package com.lanteza.gocoder.sdk.api;

import android.content.Context;

import com.lanteza.gocoder.sdk.api.errors.WZError;

public class WowzaGoCoder {

    private static WZError sLastError = null;

    protected WowzaGoCoder() {
    }

    /** Checks the licence key; no key is valid here, so this always returns null and sets the last error. */
    public static WowzaGoCoder init(Context context, String licenseKey) {
        sLastError = new WZError("The license key is not valid");
        return null;
    }

    public static WZError getLastError() {
        return sLastError;
    }
}
