/*
 * Lets the user change the display name and profile picture and posts both to the edit-profile
 * endpoint. onCreate shows the name and current picture from the intent extras; tapping the
 * picture or its label opens the gallery, and onActivityResult turns the choice into a Base64 JPEG
 * held in image_64. Save checks that the name is not blank and calls PostEditProfile, whose
 * getParams sends the token, name and image_64 together. The social link opens SocialMediaActivity
 * with status "1".
 */
package com.syvarix.blocalevent;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Progress_Dialog;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.volley.AppController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits the user's name and picture. The "image_64" extra is the current picture's URL; a newly
 * picked picture is sent as a Base64 JPEG under the same name. ProfileActivity reloads itself in
 * onResume, so this screen only finishes.
 */
public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult uses to recognise the gallery pick.
     */
    static final int REQUEST_PICK_IMAGE = 300;

    ImageView bacck_img, img_profile;
    TextView txt_change_image, txt_social, txt_save;
    EditText edt_name;
    Progress_Dialog progress_dialog;
    String access_token;
    /**
     * Base64 JPEG of the picked picture; "" while the picture is unchanged.
     */
    String image_64 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        progress_dialog = new Progress_Dialog(this);
        // Read once and sent with the save request; "" when nothing is stored.
        access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
        getUI();

        edt_name.setText(getIntent().getStringExtra("name"));
        // Only displays the URL; image_64 stays "" here, so a save without a new pick sends no
        // picture data.
        Glide.with(getApplicationContext()).load(getIntent().getStringExtra("image_64"))
                .placeholder(R.mipmap.image_placeholder).dontAnimate()
                .into(img_profile);
    }

    public void getUI() {
        bacck_img = (ImageView) findViewById(R.id.bacck_img);
        img_profile = (ImageView) findViewById(R.id.img_profile);
        txt_change_image = (TextView) findViewById(R.id.txt_change_image);
        txt_social = (TextView) findViewById(R.id.txt_social);
        txt_save = (TextView) findViewById(R.id.txt_save);
        edt_name = (EditText) findViewById(R.id.edt_name);

        bacck_img.setOnClickListener(this);
        img_profile.setOnClickListener(this);
        txt_change_image.setOnClickListener(this);
        txt_social.setOnClickListener(this);
        txt_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bacck_img:
                onBackPressed();
                break;
            case R.id.img_profile:
            case R.id.txt_change_image:
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                try {
                    // With no app to handle ACTION_PICK, startActivityForResult throws
                    // ActivityNotFoundException, which becomes a toast instead of a crash.
                    startActivityForResult(pick, REQUEST_PICK_IMAGE);
                } catch (ActivityNotFoundException e) {
                    Utils.show_Toast(getApplicationContext(), "No gallery app found");
                }
                break;
            case R.id.txt_social:
                Intent intent = new Intent(getApplicationContext(), SocialMediaActivity.class);
                intent.putExtra("status", "1");
                startActivity(intent);
                // Passing 0, 0 turns off the transition animation.
                overridePendingTransition(0, 0);
                break;
            case R.id.txt_save:
                // A name made only of spaces counts as empty; the trimmed value is the one sent.
                if (edt_name.getText().toString().trim().equals("")) {
                    Utils.show_Toast(getApplicationContext(), "Enter your name");
                } else {
                    PostEditProfile(edt_name.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick or a result without a Uri are ignored, keeping the
        // previous image_64.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // The stream is closed right after decoding; the null check covers a provider that
                // returns no stream.
                if (in != null) {
                    in.close();
                }
                if (bitmap != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Quality 80 trades some detail for a smaller request body; NO_WRAP keeps the
                    // Base64 on a single line.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    image_64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                    // The preview changes only after encoding has succeeded, so the screen and
                    // image_64 always show the same picture.
                    img_profile.setImageBitmap(bitmap);
                } else {
                    Utils.show_Toast(getApplicationContext(), "Sorry, the image could not be read");
                }
            } catch (IOException e) {
                e.printStackTrace();
                Utils.show_Toast(getApplicationContext(), "Sorry, the image could not be read");
            }
        }
    }

    /**
     * Saves the name and, when one was picked, the new picture. "Success" closes the screen; the
     * token-expiry message ends the session; any other reply shows the server message.
     */
    public void PostEditProfile(final String name) {
        progress_dialog.show();
        String url = Constants.Post_EditProfile;
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        if (status.equals("Success")) {
                            Utils.show_Toast(getApplicationContext(), message);
                            finish();
                        } else {
                            // The expiry message both triggers SessionExpired and is still shown
                            // as a toast.
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Utils.SessionExpired(EditProfileActivity.this);
                            }
                            Utils.show_Toast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog; the screen stays open for another try.
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                params.put("name", name);
                // Sent on every save; it is "" unless a picture was picked since this screen
                // opened.
                params.put("image_64", image_64);
                return params;
            }
        };
        // 30 second timeout and no retries, so each save is posted at most once.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }
}
