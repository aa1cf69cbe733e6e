// Stand-in for the streaming SDK's broadcast error: why a broadcast could not start.
package com.lanteza.gocoder.sdk.api.errors;

public class WZStreamingError extends WZError {

    public WZStreamingError(String description) {
        super(description);
    }
}
