// Stand-in for the streaming SDK's status callback: told of each broadcast status change on the main thread.
package com.lanteza.gocoder.sdk.api.status;

public interface WZStatusCallback {

    void onWZStatus(WZStatus status);
}
