// Stand-in for the streaming SDK's broadcast: walks idle -> starting -> running -> stopping -> idle, streams nothing.
package com.lanteza.gocoder.sdk.api.broadcast;

import android.os.Handler;
import android.os.Looper;

import com.lanteza.gocoder.sdk.api.devices.WZCameraView;
import com.lanteza.gocoder.sdk.api.errors.WZStreamingError;
import com.lanteza.gocoder.sdk.api.status.WZStatus;
import com.lanteza.gocoder.sdk.api.status.WZStatusCallback;

public class WZBroadcast {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mState = WZStatus.IDLE;
    private WZStatus mStatus = new WZStatus(WZStatus.IDLE);
    private WZStatusCallback mCallback = null;
    private WZCameraView mVideoBroadcaster = null;

    public WZStatus getStatus() {
        return mStatus;
    }

    /** Starts broadcasting config; returns the reason it can't, or null once it is starting. */
    public WZStreamingError startBroadcast(WZBroadcastConfig config, WZStatusCallback callback) {
        if (mState != WZStatus.IDLE)
            return new WZStreamingError("A broadcast is already in progress");
        WZStreamingError configError = config.validateForBroadcast();
        if (configError != null)
            return configError;
        mCallback = callback;
        mVideoBroadcaster = config.getVideoBroadcaster();
        if (mVideoBroadcaster != null)
            mVideoBroadcaster.setBroadcast(this);
        setState(WZStatus.STARTING);
        // In this stub nothing connects or sends audio or video: the broadcast reports running on
        // the next turn of the main looper, while the SDK's broadcast runs only once it has
        // reached the streaming server.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == WZStatus.STARTING)
                    setState(WZStatus.RUNNING);
            }
        });
        return null;
    }

    /** Ends a starting or running broadcast. */
    public void endBroadcast() {
        if (mState != WZStatus.STARTING && mState != WZStatus.RUNNING)
            return;
        setState(WZStatus.STOPPING);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mVideoBroadcaster != null)
                    mVideoBroadcaster.setBroadcast(null);
                mVideoBroadcaster = null;
                setState(WZStatus.IDLE);
            }
        });
    }

    private void setState(int state) {
        mState = state;
        final WZStatus status = new WZStatus(state);
        mStatus = status;
        final WZStatusCallback callback = mCallback;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onWZStatus(status);
            }
        });
    }
}
