// Stand-in for the streaming SDK's broadcast status: idle, starting, running or stopping.
package com.lanteza.gocoder.sdk.api.status;

public class WZStatus {

    public static final int IDLE = 0;
    public static final int STARTING = 1;
    public static final int RUNNING = 2;
    public static final int STOPPING = 3;

    private final int mState;

    public WZStatus(int state) {
        mState = state;
    }

    public boolean isIdle() {
        return mState == IDLE;
    }

    public boolean isRunning() {
        return mState == RUNNING;
    }
}
