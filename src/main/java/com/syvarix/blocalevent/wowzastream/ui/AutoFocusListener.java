package com.syvarix.blocalevent.wowzastream.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.lanteza.gocoder.sdk.api.devices.WZCamera;
import com.lanteza.gocoder.sdk.api.devices.WZCameraView;

/**
 * Tap to focus: a tap on the camera preview focuses the active camera on a finger-sized area under
 * the tap, if the camera can focus.
 */
public class AutoFocusListener extends GestureDetector.SimpleOnGestureListener {

    /** Side of the focus area, the size of a finger's touch target. */
    private static final int FOCUS_AREA_DP = 48;

    private final Context mContext;
    private final WZCameraView mCameraView;

    public AutoFocusListener(Context context, WZCameraView cameraView) {
        mContext = context;
        mCameraView = cameraView;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        WZCamera activeCamera = mCameraView.getCamera();
        if (!mCameraView.isPreviewing() || !activeCamera.hasCapability(WZCamera.FOCUS_MODE_AUTO))
            return false;

        // The event comes from the activity, in screen coordinates.
        int[] origin = new int[2];
        mCameraView.getLocationOnScreen(origin);
        int x = (int) event.getRawX() - origin[0];
        int y = (int) event.getRawY() - origin[1];
        if (x < 0 || y < 0 || x >= mCameraView.getWidth() || y >= mCameraView.getHeight())
            return false;

        int half = (int) (FOCUS_AREA_DP * mContext.getResources().getDisplayMetrics().density / 2);
        activeCamera.setFocusArea(new Rect(x - half, y - half, x + half, y + half));
        return true;
    }
}
