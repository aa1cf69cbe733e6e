/*
 * Acts as the main menu: each button starts another screen with no transition animation, and two
 * buttons record a video for upload. onClick builds the Intent for plain navigation and starts it
 * at the end. The video buttons instead store a category in video_cat and go through captureVideo,
 * which asks for the camera permission when it is missing. Once it is granted, startCapture
 * launches the platform capture app; getVideoPath turns the result into a file path, which is
 * passed with video_cat to AddVideoActivity. video_cat is the only state that links a button tap
 * to the later result.
 */
package com.syvarix.blocalevent;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.syvarix.blocalevent.Utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hub of the app: opens the events, local events, videos, add event, profile screens and a video
 * capture whose file goes to AddVideoActivity. With the extra status "0" (no interest chosen yet)
 * it first opens AddCatagoriesActivity.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request codes matched in onActivityResult and onRequestPermissionsResult.
     */
    static final int REQUEST_VIDEO_CAPTURE = 200;
    static final int REQUEST_CAMERA_PERMISSION = 201;

    TextView txt_events_home, txt_local_events, txt_local_videos, txt_add_event, txt_individual_video,
            txt_business_video, txt_profile;
    /**
     * video_cat of the capture in progress: "individual" or "business", as the live streams name
     * them.
     */
    String video_cat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        getUI();

        // Only on the first creation, so a recreated hub does not open the interests again.
        if (savedInstanceState == null && "0".equals(getIntent().getStringExtra("status"))) {
            startActivity(new Intent(getApplicationContext(), AddCatagoriesActivity.class));
            overridePendingTransition(0, 0);
        }
    }

    public void getUI() {
        txt_events_home = (TextView) findViewById(R.id.txt_events_home);
        txt_local_events = (TextView) findViewById(R.id.txt_local_events);
        txt_local_videos = (TextView) findViewById(R.id.txt_local_videos);
        txt_add_event = (TextView) findViewById(R.id.txt_add_event);
        txt_individual_video = (TextView) findViewById(R.id.txt_individual_video);
        txt_business_video = (TextView) findViewById(R.id.txt_business_video);
        txt_profile = (TextView) findViewById(R.id.txt_profile);

        txt_events_home.setOnClickListener(this);
        txt_local_events.setOnClickListener(this);
        txt_local_videos.setOnClickListener(this);
        txt_add_event.setOnClickListener(this);
        txt_individual_video.setOnClickListener(this);
        txt_business_video.setOnClickListener(this);
        txt_profile.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stays null for the video buttons and any other id, so the shared start below is skipped
        // for them.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.txt_events_home:
                intent = new Intent(getApplicationContext(), Events_Home.class);
                break;
            case R.id.txt_local_events:
                // Any event_status other than "1" selects the category and day picker.
                intent = new Intent(getApplicationContext(), View_Local_Events.class);
                intent.putExtra("event_status", "0");
                break;
            case R.id.txt_local_videos:
                intent = new Intent(getApplicationContext(), ViewLocalVideos.class);
                break;
            case R.id.txt_add_event:
                intent = new Intent(getApplicationContext(), AddEventActivity.class);
                // AddEventActivity stays in add mode for any value other than "Edit Event".
                intent.putExtra("add", "Add Event");
                break;
            case R.id.txt_individual_video:
                captureVideo("individual");
                break;
            case R.id.txt_business_video:
                captureVideo("business");
                break;
            case R.id.txt_profile:
                intent = new Intent(getApplicationContext(), ProfileActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    /**
     * The manifest declares CAMERA, so the capture intent needs that permission granted first.
     */
    public void captureVideo(String category) {
        // Stored before any permission prompt, because the capture result arrives in a later
        // callback that needs it.
        video_cat = category;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            startCapture();
        }
    }

    public void startCapture() {
        try {
            // No output Uri is passed, so the camera app chooses where to save and returns the
            // location in the result's data.
            startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), REQUEST_VIDEO_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Utils.show_Toast(getApplicationContext(), "No camera app found");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty grantResults means the request was interrupted, and it is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCapture();
            } else {
                Utils.show_Toast(getApplicationContext(), "Camera permission is needed to record a video");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO_CAPTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // getVideoPath returns null when the content cannot be opened or copied.
            String filePath = getVideoPath(data.getData());
            if (filePath != null) {
                Intent intent = new Intent(getApplicationContext(), AddVideoActivity.class);
                intent.putExtra("filePath", filePath);
                intent.putExtra("isImage", false);
                intent.putExtra("video_cat", video_cat);
                startActivity(intent);
                overridePendingTransition(0, 0);
            } else {
                Utils.show_Toast(getApplicationContext(), "Sorry, the video could not be read");
            }
        }
    }

    /**
     * AddVideoActivity needs a file path. A file Uri gives it directly; a content Uri from the
     * camera app is copied into the app's own files first.
     */
    public String getVideoPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // getExternalFilesDir returns null when external storage is unavailable, so internal app
        // storage is used instead.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The millisecond timestamp gives each copy its own name unless two copies are made in the
        // same millisecond.
        File file = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1 at end of stream, writing only the len
            // bytes each read filled.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Any read or write failure returns null, which onActivityResult reports with a toast.
            e.printStackTrace();
            return null;
        }
    }
}
