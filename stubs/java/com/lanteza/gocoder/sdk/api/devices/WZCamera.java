// Stand-in for the streaming SDK's camera: a direction, what it can do, and its torch and focus settings.
package com.lanteza.gocoder.sdk.api.devices;

import android.graphics.Rect;

public class WZCamera {

    public static final int DIRECTION_BACK = 0;
    public static final int DIRECTION_FRONT = 1;

    /** Capabilities; the focus ones are also the focus modes. */
    public static final int TORCH = 1;
    public static final int FOCUS_MODE_AUTO = 2;
    public static final int FOCUS_MODE_CONTINUOUS = 3;

    private final int mDirection;
    private int mCapabilities = 0;
    private boolean mTorchOn = false;
    private int mFocusMode = 0;
    private Rect mFocusArea = null;

    public WZCamera(int direction, int... capabilities) {
        mDirection = direction;
        for (int capability : capabilities)
            mCapabilities |= 1 << capability;
    }

    public int getDirection() {
        return mDirection;
    }

    public boolean hasCapability(int capability) {
        return (mCapabilities & (1 << capability)) != 0;
    }

    public void setFocusMode(int focusMode) {
        if (hasCapability(focusMode))
            mFocusMode = focusMode;
    }

    /** Focuses once on area (preview coordinates). */
    public void setFocusArea(Rect area) {
        if (hasCapability(FOCUS_MODE_AUTO)) {
            mFocusMode = FOCUS_MODE_AUTO;
            mFocusArea = area;
        }
    }

    public boolean isTorchOn() {
        return mTorchOn;
    }

    public void setTorchOn(boolean torchOn) {
        mTorchOn = torchOn && hasCapability(TORCH);
    }
}
