// Stand-in for the streaming SDK's camera preview view: the device's back and front cameras, the active one, preview state.
package com.lanteza.gocoder.sdk.api.devices;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.lanteza.gocoder.sdk.android.R;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcast;

public class WZCameraView extends View {

    private final WZCamera[] mCameras = {
            new WZCamera(WZCamera.DIRECTION_BACK, WZCamera.TORCH, WZCamera.FOCUS_MODE_AUTO, WZCamera.FOCUS_MODE_CONTINUOUS),
            new WZCamera(WZCamera.DIRECTION_FRONT)
    };
    private int mActiveCamera = 0;
    private boolean mPreviewing = false;
    private WZBroadcast mBroadcast = null;

    public WZCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WZCameraView);
        int direction = a.getInt(R.styleable.WZCameraView_defaultCamera, WZCamera.DIRECTION_BACK);
        a.recycle();
        for (int i = 0; i < mCameras.length; i++)
            if (mCameras[i].getDirection() == direction)
                mActiveCamera = i;
    }

    public WZCamera[] getCameras() {
        return mCameras;
    }

    public WZCamera getCamera() {
        return mCameras[mActiveCamera];
    }

    /** Makes the next camera the active one; the torch of the one left goes off. */
    public WZCamera switchCamera() {
        getCamera().setTorchOn(false);
        mActiveCamera = (mActiveCamera + 1) % mCameras.length;
        return getCamera();
    }

    public void startPreview() {
        mPreviewing = true;
    }

    public void stopPreview() {
        mPreviewing = false;
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    /** Called by the broadcast this view feeds: set while it broadcasts, null once it ends. */
    public void setBroadcast(WZBroadcast broadcast) {
        mBroadcast = broadcast;
    }

    public void stopBroadcasting() {
        if (mBroadcast != null)
            mBroadcast.endBroadcast();
    }
}
