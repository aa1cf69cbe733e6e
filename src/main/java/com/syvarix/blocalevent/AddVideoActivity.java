/*
 * Lets the user describe a captured video or image, optionally tie it to an event, and upload it
 * with a thumbnail. onCreate reads the file path and category from the Intent, shows a preview and
 * asks the server for categories. Picking a category, then a date, sends the detail request again,
 * which fills the date spinner and then the event spinner; each spinner's row 0 is a placeholder,
 * so spinner position p maps to index p-1 of its parallel data list. Submitting runs
 * checkValidation, and the background task posts a multipart form, then restarts at HomeActivity
 * when the reply status is "Success".
 */
package com.syvarix.blocalevent;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Progress_Dialog;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.models.AndroidMultiPartEntity;
import com.syvarix.blocalevent.volley.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles the link checkbox, the back arrow and the submit text, telling them apart by
 * view id.
 */
public class AddVideoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The tag is HomeActivity's simple name, so upload responses are logged under that name.
     */
    private static final String TAG = HomeActivity.class.getSimpleName();
    private static SharedPreferences sharedPreferences;
    String access_token;
    ImageView image_back;
    Progress_Dialog progress_dialog;
    Utils utils;
    Spinner spinner_eventcat, spinner_event_date, spinner_event;
    /**
     * Spinner contents, each with a placeholder at index 0, so an array is always one longer than
     * the list it is built from.
     */
    String[] categories, event_ary, date_ary;
    EditText edttxt_event_title, edttxt_event_detail;
    RelativeLayout r_spinner_date, r1, r_spinner_events;
    CheckBox checkbox_link;
    /**
     * The first onItemSelected each spinner delivers only sets its flag; requests start from the
     * second callback on. Neither flag is reset anywhere in this class.
     */
    Boolean isChecked = false;
    Boolean isCheckedDate = false;
    /**
     * Set by the category spinner and reused unchanged when the date spinner asks for events.
     */
    String cat_id;
    String event_id;
    private ImageView imgPreview;
    Bitmap bmThumbnail;
    private TextView txtPercentage, sign_in;
    private ProgressBar progressBar;
    private ImageView vidPreview;
    private String filePath = null;
    private String video_cat = null;
    /**
     * Holds the multipart body length, computed just before the request is built.
     */
    long totalSize = 0;
    /**
     * Text of the chosen spinner rows, set in checkValidation; all three are "" when the upload is
     * not linked to an event.
     */
    String event_cat = "";
    String event_date = "";
    String event = "";
    /**
     * Zero-based index into the "data" array of the detail response, taken from the date spinner
     * minus its placeholder.
     */
    int date_pos;
    /**
     * categories_Data and spinner_list are filled together in the same order, as are event_Data
     * and event_list, so one index addresses both lists of a pair.
     */
    ArrayList<HashMap<String, String>> categories_Data = new ArrayList<>();
    ArrayList<HashMap<String, String>> event_Data = new ArrayList<>();
    ArrayList<String> spinner_list = new ArrayList<>();
    ArrayList<String> event_list = new ArrayList<>();
    String vid_title;
    String string;

    /**
     * getUI must run before the listeners are attached, because they go on spinners that getUI
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_video);
        // An empty string is stored when no token has been saved, and that value is still sent
        // with each request.
        access_token = Utils.getPrefrences((getApplicationContext()), "access_token", "");
        progress_dialog = new Progress_Dialog(AddVideoActivity.this);
        getUI();
        // Categories are requested even though the spinners start hidden; ticking the checkbox
        // requests them again.
        GetMyCategories();
        spinner_eventcat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Example: with rows ["Select Category", "Music", "Sports"], choosing "Sports" at
                // position 2 reads categories_Data index 1 and asks for that category's dates,
                // passing 777 so the reply fills the date spinner. Position 0 does nothing.
                if (isChecked) {
                    if (position > 0) {
                        System.out.println("position_event=--- " + position);
                        cat_id = categories_Data.get(position - 1).get("cat_id");
                        Get_AddVideo_Detail(access_token, cat_id, 777);
                    }
                }
                isChecked = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinner_event_date.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Example: choosing date row 3 gives date_pos 2, the third entry of the reply's
                // "data" array, and the event spinner is rebuilt from that entry's events with the
                // same cat_id.
                if (isCheckedDate) {
                    if (position > 0) {
                        System.out.println("position_date=--- " + position);
                        date_pos = position - 1;
                        System.out.println("in-spinner_event_date=-- " + date_pos);
                        Get_AddVideo_Detail(access_token, cat_id, date_pos);
                    }
                }
                isCheckedDate = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Holds the title field's text as it stands when the activity is created, before the user
        // types.
        vid_title = edttxt_event_title.getText().toString();
        // Receiving the data from previous activity
        Intent i = getIntent();

        // image or video path that is captured in previous activity
        filePath = i.getStringExtra("filePath");
        // Passed through unchanged as the "video_cat" part of the upload.
        video_cat = i.getStringExtra("video_cat");

        // boolean flag to identify the media type, image or video
        boolean isImage = i.getBooleanExtra("isImage", true);

        // Without a path only a toast is shown; the form stays open.
        if (filePath != null) {
            // Displaying the image or video on the screen
            previewMedia(isImage);
        } else {
            Toast.makeText(getApplicationContext(),
                    "Sorry, file path is missing!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds the views, routes clicks to this activity and hides every control that belongs to
     * event linking until the checkbox is ticked.
     */
    public void getUI() {
        image_back = (ImageView) findViewById(R.id.image_back);
        txtPercentage = (TextView) findViewById(R.id.txtPercentage);
        sign_in = (TextView) findViewById(R.id.sign_in);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        vidPreview = (ImageView) findViewById(R.id.video_view);
        imgPreview = (ImageView) findViewById(R.id.imgPreview);
        spinner_eventcat = (Spinner) findViewById(R.id.spinner_eventcat);
        spinner_event_date = (Spinner) findViewById(R.id.spinner_event_date);
        spinner_event = (Spinner) findViewById(R.id.spinner_event);
        edttxt_event_title = (EditText) findViewById(R.id.edttxt_event_title);
        edttxt_event_detail = (EditText) findViewById(R.id.edttxt_event_detail);
        r_spinner_date = (RelativeLayout) findViewById(R.id.r_spinner_date);
        r1 = (RelativeLayout) findViewById(R.id.r1);
        r_spinner_events = (RelativeLayout) findViewById(R.id.r_spinner_events);
        checkbox_link = (CheckBox) findViewById(R.id.checkbox_link);
        checkbox_link.setOnClickListener(this);
        image_back.setOnClickListener(this);
        sign_in.setOnClickListener(this);
        spinner_eventcat.setVisibility(View.GONE);
        spinner_event_date.setVisibility(View.GONE);
        spinner_event.setVisibility(View.GONE);
        r1.setVisibility(View.GONE);
        r_spinner_events.setVisibility(View.GONE);
        r_spinner_date.setVisibility(View.GONE);
        edttxt_event_detail.setFocusable(true);
        edttxt_event_detail.setFocusableInTouchMode(true);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Ticking shows the linking controls and reloads categories; unticking first empties
            // all three adapters, then hides the controls.
            case R.id.checkbox_link:
                if (checkbox_link.isChecked()) {
                    spinner_eventcat.setVisibility(View.VISIBLE);
                    spinner_event_date.setVisibility(View.VISIBLE);
                    spinner_event.setVisibility(View.VISIBLE);
                    r1.setVisibility(View.VISIBLE);
                    r_spinner_events.setVisibility(View.VISIBLE);
                    r_spinner_date.setVisibility(View.VISIBLE);
                    GetMyCategories();
                } else {
                    clearSpinnerData();
                    spinner_eventcat.setVisibility(View.GONE);
                    spinner_event_date.setVisibility(View.GONE);
                    spinner_event.setVisibility(View.GONE);
                    r1.setVisibility(View.GONE);
                    r_spinner_events.setVisibility(View.GONE);
                    r_spinner_date.setVisibility(View.GONE);
                }
                break;
            case R.id.image_back:
                onBackPressed();
                break;
            case R.id.sign_in:
                // The upload starts only if checkValidation accepts the form.
                checkValidation();

                break;


        }
    }

    /**
     * Only the video branch sets bmThumbnail, the bitmap that uploadFile later writes out as the
     * "image" part.
     */
    private void previewMedia(boolean isImage) {
        // Checking whether captured media is image or video
        if (isImage) {
            vidPreview.setVisibility(View.GONE);
            // bitmap factory
            BitmapFactory.Options options = new BitmapFactory.Options();

            // down sizing image
            options.inSampleSize = 8;

            final Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);

            imgPreview.setImageBitmap(bitmap);
        } else {
            vidPreview.setVisibility(View.VISIBLE);

            // Displaying video thumbnail
             bmThumbnail = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
            vidPreview.setImageBitmap(bmThumbnail);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into "B - Local Event/Images" under external
     * storage, named by the current time in milliseconds. It returns the absolute path, or "" if
     * anything throws. The bitmap is kept: the preview still shows it and a retry saves it again.
     */
    public static String SaveImageToSDCard(Bitmap Image) {
        String path = "";
        try {

            File mediaStorageDir = new File(
                    Environment.getExternalStorageDirectory().getPath(),
                    "B - Local Event/Images");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }

            // The millisecond timestamp keeps names distinct across calls made in different
            // milliseconds.
            path = mediaStorageDir.getAbsolutePath()
                    + "/" + System.currentTimeMillis() + ".jpg";
            FileOutputStream out = new FileOutputStream(path);
            Image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.v("SaveFile", "" + e);
            path = "";
        }
        return path;
    }

    /**
     * Writes the bitmap into a timestamp-named file inside "B - Local Event/Images". The File it
     * returns is that directory, not the written file, and it is null only when the bitmap is
     * null.
     */
    private File saveBitmapToFile(Bitmap bitmap) {

        File file = null;

        if (bitmap != null) {
            FileOutputStream fileOutputStream = null;

            try {
                File mediaStorageDir = new File(
                        Environment.getExternalStorageDirectory().getPath(),
                        "B - Local Event/Images");
                file = mediaStorageDir;

                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.createNewFile();
                }
                String path = mediaStorageDir.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
                fileOutputStream = new FileOutputStream(path);

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the stream is closed if it was opened, and the directory File is
                // still returned.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ie) {
                        ie.printStackTrace();
                    }
                }
            }
        }
        return file;
    }

    /**
     * Writes the bitmap as a PNG at the root of external storage, named by the current time in
     * milliseconds, and returns that File, or null if writing throws.
     */
    private File savebitmap(Bitmap bmp) {

        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        OutputStream outStream = null;

        File file = new File(extStorageDirectory, System.currentTimeMillis() + ".png");
        // If a file with that name already exists it is deleted, and a fresh timestamp is read for
        // the new name.
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, System.currentTimeMillis() + ".png");

        }

        try {
            outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }

        return file;
    }

    /**
     * Opens the library's combined date and time picker titled "Select Date/Time"; its listener
     * does nothing with the Date it receives.
     */
    public void selectDateTime() {
        new SingleDateAndTimePickerDialog.Builder(this)
                .title("Select Date/Time")
                .listener(new SingleDateAndTimePickerDialog.Listener() {
                    @Override
                    public void onDateSelected(Date date) {

                    }
                })
                .display();
    }


    /**
     * Checks run in order and the first failure shows its toast and stops. An unlinked upload
     * needs only a title and a detail; a linked one also needs a non-placeholder row in the
     * category, date and event spinners.
     */
    public void checkValidation() {
        if (edttxt_event_title.getText().toString().trim().equals("")) {
            Utils.show_Toast(getApplicationContext(), "Title should not be empty!");
        } else if (edttxt_event_detail.getText().toString().trim().equals("")) {
            Utils.show_Toast(getApplicationContext(), "Add Detail!");
        } else if (!checkbox_link.isChecked()) {
            // With the checkbox unticked the event fields are cleared and the upload starts
            // without looking at the spinners.
            event_cat = "";
            event_date = "";
            event = "";
            new UploadFileToServer().execute();
        } else if (spinner_eventcat.getSelectedItemPosition() == 0) {
            Utils.show_Toast(getApplicationContext(), "Select Category");
        } else if (spinner_event_date.getSelectedItemPosition() == 0) {
            Utils.show_Toast(getApplicationContext(), "Select Date");
        } else if (spinner_event.getSelectedItemPosition() == 0) {
            Utils.show_Toast(getApplicationContext(), "Select Event");
        } else {
            // In this branch all three positions are already above 0, so each value becomes the
            // text of the selected row.
            if (spinner_eventcat.getSelectedItemPosition() == 0) {
                event_cat = "";
            } else {
                event_cat = spinner_eventcat.getSelectedItem().toString();
            }
            if (spinner_event_date.getSelectedItemPosition() == 0) {
                event_date = "";
            } else {
                if(spinner_event_date.getSelectedItem() == null){
                    event_date = "";
                }else{
                    event_date = spinner_event_date.getSelectedItem().toString();
                }

            }
            if (spinner_event.getSelectedItemPosition() == 0) {
                event = "";
            } else {
                if(spinner_event_date.getSelectedItem() == null){
                    event = "";
                }else{
                    event = spinner_event.getSelectedItem().toString();
                }

            }
            new UploadFileToServer().execute();
        }
    }

    /**GET_CATEGORIES API */
    public void GetMyCategories() {
        // Posts the access token and, on status "Success", rebuilds the category lists and the
        // spinner adapter; any other status shows the server's message.
        progress_dialog.show();
        String url = Constants.Post_UserCategories;
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        // The status comparison is case-sensitive, so only the exact text
                        // "Success" counts.
                        if (status.equals("Success")) {
                            // Both lists are cleared first, so repeated calls, such as one from
                            // onCreate and one from the checkbox, do not duplicate rows.
                            categories_Data.clear();
                            spinner_list.clear();
                            JSONObject jsonObject = obj.optJSONObject("data");
                            org.json.JSONArray cats = jsonObject.getJSONArray("cats");
                            if(cats.length() > 0){
                                for (int i = 0; i < cats.length(); i++) {
                                    JSONObject catobj = cats.getJSONObject(i);
                                    String selected = catobj.optString("selected");
                                    HashMap<String, String> hash = new HashMap<>();
                                    hash.put("cat_name", catobj.optString("cat_name"));
                                    hash.put("cat_id", catobj.optString("cat_id"));
                                    categories_Data.add(hash);
                                    spinner_list.add(catobj.optString("cat_name"));
                                }
                            }
                            // Example: two categories give a three-slot array ["Select Category",
                            // first, second].
                            categories = new String[spinner_list.size() + 1];
                            categories[0] = "Select Category";
                            for (int i = 0; i < spinner_list.size(); i++) {
                                categories[i + 1] = spinner_list.get(i);
                            }
                            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, categories);
                            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                            spinner_eventcat.setAdapter(spinnerArrayAdapter);
                        } else {
                            // The session-expired handling runs when the message matches the app's
                            // expiry text, and the message is still toasted afterwards.
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Utils.SessionExpired(AddVideoActivity.this);
                            }
                            Utils.show_Toast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is dismissed on every path through onResponse, including after a
                // JSONException has been caught.
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                return params;
            }
        };
        // A 30-second timeout, 0 retries and a backoff multiplier of 1.0 mean the request is sent
        // only once.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

    /**
     * The dialog is dismissed here so it is not left attached to a window that is no longer shown;
     * it is kept for the calls that show it again.
     */
    protected void onStop() {
        super.onStop();
        if (progress_dialog != null) {
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
        }

    }

    //Get_AddVideo_Detail_API
    public void Get_AddVideo_Detail(final String access_token, final String cat_id, final int position) {
        progress_dialog.show();
        // A fresh list on each call, captured by the listener, so dates from an earlier reply are
        // never carried over.
        ArrayList<String> date_array = new ArrayList<>();
        System.out.println("in-spinner_event_AddVideo=-- ");
        String url = Constants.Get_AddVideo_Detail;
        // The printed URL shows cat_id as a query string, but it is actually sent as a POST body
        // parameter by getParams.
        System.out.println("url_Get_AddVideo_Detail=--- " + url + "?cat_id=" + cat_id);
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        if (status.equals("Success")) {
                            org.json.JSONArray date = obj.optJSONArray("data");
                            if (position == 777) {
                                for (int i = 0; i < date.length(); i++) {
                                    JSONObject jsonObject = date.optJSONObject(i);
                                    // Each entry's "date" string becomes one date row, in the
                                    // order the server sends them.
                                    String get_date = jsonObject.optString("date");
                                    date_array.add(get_date);
                                    JSONArray events = jsonObject.optJSONArray("events");
                                    for (int j = 0; j < events.length(); j++) {
                                        JSONObject jsonObject1 = events.optJSONObject(j);
                                        final String get_event = jsonObject1.optString("title");


                                    }
                                }
                                // Example: two entries dated d1 and d2 give ["Select Date", d1,
                                // d2]. Setting the adapter can fire the date listener, whose first
                                // callback is swallowed by isCheckedDate.
                                if (date_array.size() > 0) {
                                    date_ary = new String[date_array.size() + 1];
                                    date_ary[0] = "Select Date";
                                    for (int i = 0; i < date_array.size(); i++) {
                                        date_ary[i + 1] = date_array.get(i);
                                    }
                                    ArrayAdapter<String> date_array1 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, date_ary);
                                    date_array1.setDropDownViewResource(R.layout.spinner_item);
                                    spinner_event_date.setAdapter(date_array1);
                                } else {
                                    // An empty "data" array shows a toast and leaves the date
                                    // spinner's earlier adapter in place.
                                    utils.show_Toast(AddVideoActivity.this, "No Data Found");
                                }
                            } else {
                                event_Data.clear();
                                event_list.clear();
                                // The event spinner is emptied with them, so no stale event row
                                // can be picked once event_Data no longer holds it.
                                spinner_event.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, new String[]{"Select Event"}));
                                // position comes from the date spinner minus its placeholder. An
                                // index past the end makes getJSONObject throw a JSONException,
                                // which the catch below logs, leaving the other spinners unchanged.
                                JSONObject catobj = date.getJSONObject(position);
                                JSONArray events_aray = catobj.optJSONArray("events");
                                if (events_aray.length() > 0) {
                                    for (int j = 0; j < events_aray.length(); j++) {
                                        JSONObject jsonObject1 = events_aray.optJSONObject(j);
                                        System.out.println("event_cat=-- " + jsonObject1.toString());
                                        HashMap<String, String> hash = new HashMap<>();
                                        hash.put("id", jsonObject1.optString("id"));
                                        hash.put("title",  jsonObject1.optString("title"));
                                        event_Data.add(hash);
                                        event_list.add(jsonObject1.optString("title"));
                                    }
                                    // The event spinner is filled only when the chosen date has
                                    // events. An empty "events" array leaves only its placeholder.
                                    if   (event_list.size() > 0){
                                        // Example: titles "Opening" and "Final" give ["Select
                                        // Event", "Opening", "Final"], and event row 1 maps to
                                        // event_Data index 0, which holds Opening's id.
                                        event_ary = new String[event_list.size() + 1];
                                        event_ary[0] = "Select Event";
                                        for (int i = 0; i < event_list.size(); i++) {
                                            event_ary[i + 1] = event_list.get(i);
                                        }
                                        ArrayAdapter<String> eventArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, event_ary);
                                        eventArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                                        spinner_event.setAdapter(eventArrayAdapter);
                                    }

                                }

                            }
                        } else {
                            // Unlike the category request, an expired token here also blanks the
                            // stored access_token.
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Utils.SessionExpired(AddVideoActivity.this);
                                Utils.setPrefrences((getApplicationContext()), "access_token", "");
                            }
                            Utils.show_Toast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                params.put("cat_id", cat_id);
                return params;
            }
        };
        // Same single-attempt, 30-second policy as the category request.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }


    /**
     * Replaces all three adapters with empty arrays that have no placeholder row, so the spinners
     * show nothing. cat_id and the data lists are left as they were.
     */
    public void clearSpinnerData() {

        categories = new String[0];
        event_ary = new String[0];
        date_ary = new String[0];
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, categories);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner_eventcat.setAdapter(spinnerArrayAdapter);

        ArrayAdapter<String> eventArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, event_ary);
        eventArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinner_event.setAdapter(eventArrayAdapter);

        ArrayAdapter<String> date_array1 = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, date_ary);
        date_array1.setDropDownViewResource(R.layout.spinner_item);
        spinner_event_date.setAdapter(date_array1);

    }

    /**
     * Uploading the file to server
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        /**
         * Runs uploadFile off the UI thread and handles the reply back on it. Before that, the
         * shared dialog is rebuilt if it is null and shown unless it is already visible, so a
         * dialog left over from a request still in flight is reused.
         */
        @Override
        protected void onPreExecute() {
            if (progress_dialog == null) {
                progress_dialog = new Progress_Dialog(AddVideoActivity.this);
            }
            if (!progress_dialog.isShowing()) {
                progress_dialog.show();
            }
            super.onPreExecute();
        }

        /**
         * Shows the bar and sets it to the first value of each published update.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Making progress bar visible
            progressBar.setVisibility(View.VISIBLE);
            // updating progress bar value
            progressBar.setProgress(progress[0]);
        }

        /**
         * Returns the response body, or an error text, which onPostExecute then parses.
         */
        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * Builds the multipart body (token, title, description, video file, thumbnail file, date,
         * event id, video_cat) and posts it synchronously. It returns the body on HTTP 200;
         * otherwise it returns a status text or the exception's text.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Constants.Post_AddVideo);
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                            }
                        });
                System.out.println("filePath=== " + filePath);
                File sourceFile = new File(filePath);
                // The thumbnail is written to storage first, and the part is built from the path
                // that call returns.
                File imageFile = new File(SaveImageToSDCard(bmThumbnail));
                // Adding file data to http body
                entity.addPart("access_token", new StringBody(access_token));
                entity.addPart("video_title", new StringBody(edttxt_event_title.getText().toString()));
                entity.addPart("description", new StringBody(edttxt_event_detail.getText().toString()));
                entity.addPart("video", new FileBody(sourceFile));
                entity.addPart("image", new FileBody(imageFile));
                // When the date spinner has no adapter or an empty one, getSelectedItem is null
                // and both date and event_id go out as empty strings. Otherwise the event id comes
                // from event_Data at the event position minus 1, so event row 2 sends
                // event_Data.get(1)'s "id".
                if (spinner_event_date.getSelectedItem() != null) {
                    entity.addPart("date", new StringBody(spinner_event_date.getSelectedItem().toString()));
                    System.out.println("sending_event_id==== "+event_Data.get(spinner_event.getSelectedItemPosition()-1).get("id"));
                    entity.addPart("event_id", new StringBody(event_Data.get(spinner_event.getSelectedItemPosition() - 1).get("id")));
                }else{
                    entity.addPart("date", new StringBody(""));
                    entity.addPart("event_id", new StringBody(""));
                }

                entity.addPart("video_cat", new StringBody(video_cat));
                // The length is read before the entity is attached to the request.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only a 200 keeps the server body; any other code yields plain text, so the JSON
                // parse in onPostExecute throws and the form stays open.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e(TAG, "Response from server: " + result);

            try {

                // getString throws when "status" is missing; the catch below absorbs that as well
                // as a reply that is not JSON.
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                if (status.equals("Success")) {
                    Utils.show_Toast(getApplicationContext(), "Video Added Successfully");
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the existing task, so HomeActivity becomes
                    // its root and Back cannot return to this form.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The dialog is dismissed whatever the outcome, after the navigation has already been
            // started on success.
            if (progress_dialog.isShowing()) {
                progress_dialog.dismiss();
            }
            super.onPostExecute(result);
        }
    }
}
