// Stand-in for the streaming SDK's broadcast settings: server, stream, credentials and the audio/video sources.
package com.lanteza.gocoder.sdk.api.broadcast;

import com.lanteza.gocoder.sdk.api.devices.WZCameraView;
import com.lanteza.gocoder.sdk.api.errors.WZStreamingError;

public class WZBroadcastConfig {

    private String mHostAddress, mApplicationName, mStreamName, mUsername, mPassword;
    private int mPortNumber;
    private WZCameraView mVideoBroadcaster = null;
    private boolean mAudioEnabled = false;

    public void setHostAddress(String hostAddress) {
        mHostAddress = hostAddress;
    }

    public void setPortNumber(int portNumber) {
        mPortNumber = portNumber;
    }

    public void setApplicationName(String applicationName) {
        mApplicationName = applicationName;
    }

    public void setStreamName(String streamName) {
        mStreamName = streamName;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setVideoBroadcaster(WZCameraView cameraView) {
        mVideoBroadcaster = cameraView;
    }

    public WZCameraView getVideoBroadcaster() {
        return mVideoBroadcaster;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        mAudioEnabled = audioEnabled;
    }

    public boolean isAudioEnabled() {
        return mAudioEnabled;
    }

    public boolean isVideoEnabled() {
        return mVideoBroadcaster != null;
    }

    /** Returns what keeps this config from being broadcast, or null when it can be. */
    public WZStreamingError validateForBroadcast() {
        if (isEmpty(mHostAddress) || mPortNumber <= 0)
            return new WZStreamingError("No streaming server address was given");
        if (isEmpty(mApplicationName) || isEmpty(mStreamName))
            return new WZStreamingError("No application or stream name was given");
        if (isEmpty(mUsername) || mPassword == null)
            return new WZStreamingError("No streaming server credentials were given");
        if (isVideoEnabled() && !mVideoBroadcaster.isPreviewing())
            return new WZStreamingError("The camera preview is not running");
        return null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
