// Stand-in for the streaming SDK's error: a description of what went wrong.
package com.lanteza.gocoder.sdk.api.errors;

public class WZError {

    private final String mDescription;

    public WZError(String description) {
        mDescription = description;
    }

    public String getErrorDescription() {
        return mDescription;
    }
}
