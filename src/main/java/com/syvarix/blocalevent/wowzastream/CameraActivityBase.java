package com.syvarix.blocalevent.wowzastream;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.syvarix.blocalevent.R;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.volley.AppController;
import com.syvarix.blocalevent.wowzastream.ui.StatusView;
import com.lanteza.gocoder.sdk.api.WowzaGoCoder;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcast;
import com.lanteza.gocoder.sdk.api.broadcast.WZBroadcastConfig;
import com.lanteza.gocoder.sdk.api.devices.WZCameraView;
import com.lanteza.gocoder.sdk.api.errors.WZStreamingError;
import com.lanteza.gocoder.sdk.api.status.WZStatus;
import com.lanteza.gocoder.sdk.api.status.WZStatusCallback;

import io.socket.client.Socket;

/**
 * Base of the camera screen. It sets up the GoCoder SDK with the app's licence key and, when that
 * succeeds, the broadcast to the streaming server. On resume it asks for the permissions the screen
 * requires and starts the camera preview. Each status change of the broadcast refreshes the
 * controls through syncUIControlState.
 */
public abstract class CameraActivityBase extends AppCompatActivity implements WZStatusCallback {

    private static final int PERMISSIONS_REQUEST_CODE = 1;

    /** Set once for the process; null while the licence check has not passed. */
    protected static WowzaGoCoder sGoCoderSDK = null;

    protected String[] mRequiredPermissions = {};
    protected WZCameraView mWZCameraView = null;
    protected WZBroadcast mWZBroadcast = null;
    protected WZBroadcastConfig mWZBroadcastConfig = null;
    protected StatusView mStatusView = null;
    protected Socket mSocket = null;
    protected boolean isChatEnable = false;
    protected boolean isDiscard = false;

    /**
     * The stream as the server knows it: its id ("" until the server registers it), the name of
     * its recording, and "1"/"0" for whether the recording is shown.
     */
    protected String live_video_id = "";
    protected String recorded_video = "";
    protected String show_video = "1";
    protected String access_token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        access_token = Utils.getPrefrences(this, "access_token", "");
        mSocket = ((AppController) getApplication()).getSocket();

        if (sGoCoderSDK == null)
            sGoCoderSDK = WowzaGoCoder.init(getApplicationContext(), Constants.WOWZA_LICENSE_KEY);

        if (sGoCoderSDK != null) {
            mWZBroadcast = new WZBroadcast();
            mWZBroadcastConfig = new WZBroadcastConfig();
            mWZBroadcastConfig.setHostAddress(Constants.Host_Address);
            mWZBroadcastConfig.setPortNumber(Constants.Port_Number);
            mWZBroadcastConfig.setApplicationName(Constants.WOWZA_Application_Name);
            // The same name the server is told about in BroadcastLiveEvent.
            mWZBroadcastConfig.setStreamName(getIntent().getStringExtra("stream_name").replace(" ", "-"));
            mWZBroadcastConfig.setUsername(Constants.WOWZA_User_Name);
            mWZBroadcastConfig.setPassword(Constants.WOWZA_User_Password);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The layout is set by the subclass's onCreate, so its views are looked up here.
        if (mWZCameraView == null) {
            mWZCameraView = (WZCameraView) findViewById(R.id.camera_preview);
            mStatusView = (StatusView) findViewById(R.id.status_view);
        }
        if (sGoCoderSDK == null) {
            mStatusView.setErrorMessage(WowzaGoCoder.getLastError().getErrorDescription());
        } else {
            mWZBroadcastConfig.setVideoBroadcaster(mWZCameraView);
            if (!hasDevicePermissionToAccess())
                ActivityCompat.requestPermissions(this, mRequiredPermissions, PERMISSIONS_REQUEST_CODE);
            startCamera();
        }
        syncUIControlState();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CODE && sGoCoderSDK != null) {
            startCamera();
            syncUIControlState();
        }
    }

    /** Starts the preview if the camera may be used; the sound goes out only if the microphone may. */
    private void startCamera() {
        mWZBroadcastConfig.setAudioEnabled(hasDevicePermissionToAccess(Manifest.permission.RECORD_AUDIO));
        if (hasDevicePermissionToAccess(Manifest.permission.CAMERA) && !mWZCameraView.isPreviewing())
            mWZCameraView.startPreview();
    }

    @Override
    protected void onPause() {
        // A broadcast does not outlive the screen.
        if (mWZBroadcast != null)
            mWZBroadcast.endBroadcast();
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            hideSystemUI();
    }

    public abstract void hideSystemUI();

    /** Called on the main thread for each status of the broadcast. */
    @Override
    public void onWZStatus(WZStatus status) {
        syncUIControlState();
    }

    /**
     * Returns true when every control must be disabled: without the SDK, and while the broadcast
     * is starting or stopping.
     */
    protected boolean syncUIControlState() {
        return sGoCoderSDK == null || !(mWZBroadcast.getStatus().isIdle() || mWZBroadcast.getStatus().isRunning());
    }

    protected boolean hasDevicePermissionToAccess() {
        for (String permission : mRequiredPermissions)
            if (!hasDevicePermissionToAccess(permission))
                return false;
        return true;
    }

    protected boolean hasDevicePermissionToAccess(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected WZBroadcast getBroadcast() {
        return mWZBroadcast;
    }

    protected WZBroadcastConfig getBroadcastConfig() {
        return mWZBroadcastConfig;
    }

    protected WZStreamingError startBroadcast() {
        return mWZBroadcast.startBroadcast(mWZBroadcastConfig, this);
    }
}
