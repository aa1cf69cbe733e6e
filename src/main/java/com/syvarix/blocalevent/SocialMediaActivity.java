/*
 * Lets the signed-in user attach or clear a profile URL for each of four social networks, and
 * shows which ones are set. On start it reads the stored access token. GetMyUrl then fetches the
 * saved URLs into the four url fields, and setSavedUrls turns them into the four boolean flags and
 * the coloured or black icons. Tapping an icon whose flag is false opens the shared entry dialog,
 * while tapping one whose flag is true posts an empty URL through PostSocialUrl to clear it. A
 * Success reply to a post calls GetMyUrl again, so the icons are redrawn from the server's data.
 */
package com.syvarix.blocalevent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Progress_Dialog;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.volley.AppController;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for all seven views wired in getUI and dispatches on the view
 * id.
 */
public class SocialMediaActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView bacck_img, option_img, fb_imageView, twitter_imageView, linkdin_imageView, instagram_imageView;
    TextView sign_in;
    Utils utils;
    Progress_Dialog progress_dialog;
    /**
     * Each flag is true when the matching URL was non-empty after the last parsed GetMyUrl reply.
     * onClick reads the flag to choose between opening the entry dialog and clearing the URL.
     */
    boolean fb = false, twitter = false, linkdin = false, instagram = false;
    /**
     * Built once in onCreate and reused for every network. onSocialSelection only rewrites its
     * heading and input and re-binds its buttons.
     */
    Dialog dialog;
    String access_token;
    /**
     * Filled from the data object of a Success reply to GetMyUrl. When a reply is not Success,
     * they keep their previous values.
     */
    String facebook_url = "",linkedin_url = "",twitter_url = "",instagram_url = "";
    boolean isRunTime = true;
    /**
     * Holds the intent extra "status". getUI shows the back arrow only when it equals "1".
     */
    String status = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_media);
        utils = new Utils();
        // Must be created before GetMyUrl, which shows it at once. PostSocialUrl later replaces
        // this field with a new dialog.
        progress_dialog = new Progress_Dialog(SocialMediaActivity.this);
        dialog = new Dialog(SocialMediaActivity.this);
        dialog.setContentView(R.layout.layout_share_social_popup);
        // The default is an empty string when no token is stored. Every request on this screen
        // sends whatever value is here.
        access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
        status = getIntent().getStringExtra("status");

        // getUI must run before GetMyUrl, because the reply handler calls setSavedUrls, and
        // setSavedUrls writes to the image views that getUI looks up.
        getUI();
        GetMyUrl();
    }

    public void getUI() {
        bacck_img = (ImageView) findViewById(R.id.bacck_img);
        option_img = (ImageView) findViewById(R.id.option_img);
        sign_in = (TextView) findViewById(R.id.sign_in);
        fb_imageView = (ImageView) findViewById(R.id.fb);
        twitter_imageView = (ImageView) findViewById(R.id.twitter);
        linkdin_imageView = (ImageView) findViewById(R.id.linkdn);
        instagram_imageView = (ImageView) findViewById(R.id.instagram);

        bacck_img.setOnClickListener(this);
        option_img.setOnClickListener(this);
        sign_in.setOnClickListener(this);
        fb_imageView.setOnClickListener(this);
        twitter_imageView.setOnClickListener(this);
        linkdin_imageView.setOnClickListener(this);
        instagram_imageView.setOnClickListener(this);

        // Any value other than "1" hides the back arrow.
        if (status.equals("1")){
            bacck_img.setVisibility(View.VISIBLE);
        }else {
            bacck_img.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.instagram:
                if (!instagram) {
                    onSocialSelection(SocialMediaActivity.this, "Instagram");
                } else {
                    // Clearing posts an empty url for this network, then drops the flag and greys
                    // the icon at once without waiting for the reply. A later Success reply
                    // triggers GetMyUrl, which redraws the icons from the server's data.
                    PostSocialUrl("", "Instagram",SocialMediaActivity.this);
                    instagram = false;
                    instagram_imageView.setBackgroundResource(R.mipmap.instagram_black);
                }
                break;
            // The Facebook, Twitter and LinkedIn cases follow the same open-or-clear pattern, each
            // with its own flag and icon. The heading string passed on is also sent to the server
            // as url_type.
            case R.id.fb:
                if (!fb) {
                    onSocialSelection(SocialMediaActivity.this, "Facebook");
                } else {
                    PostSocialUrl("", "Facebook",SocialMediaActivity.this);
                    fb = false;
                    fb_imageView.setBackgroundResource(R.mipmap.fb_black);
                }
                break;
            case R.id.twitter:
                if (!twitter) {
                    onSocialSelection(SocialMediaActivity.this, "Twitter");
                } else {
                    PostSocialUrl("", "Twitter",SocialMediaActivity.this);
                    twitter = false;
                    twitter_imageView.setBackgroundResource(R.mipmap.twitter_black);
                }
                break;
            case R.id.linkdn:
                if (!linkdin) {
                    onSocialSelection(SocialMediaActivity.this, "LinkedIn");
                } else {
                    PostSocialUrl("", "LinkedIn",SocialMediaActivity.this);
                    linkdin = false;
                    linkdin_imageView.setBackgroundResource(R.mipmap.linkedin_black);
                }
                break;
            case R.id.sign_in:
                // Opens RadiusActivity without finishing this screen.
                // overridePendingTransition(0,0) drops the switch animation.
                Intent intent = new Intent(getApplicationContext(), RadiusActivity.class);
                startActivity(intent);
                overridePendingTransition(0,0);
                break;
            case R.id.bacck_img:
                onBackPressed();
                break;
            case R.id.option_img:
                utils.onPopupButtonClick(option_img, SocialMediaActivity.this);
                break;
            default:
                break;

        }
    }

    /**
     * Reuses the shared dialog. It sets the heading to heading_name, empties the input and
     * installs fresh Cancel and OK listeners on each call. These listeners replace the ones bound
     * for the previous network, so OK always posts under the heading shown.
     */
    public void onSocialSelection(Activity activity,String heading_name) {
        TextView txt_socialname = (TextView) dialog.findViewById(R.id.txt_social_name);
        TextView txt_cancel = (TextView) dialog.findViewById(R.id.txt_cancel);
        TextView txt_ok = (TextView) dialog.findViewById(R.id.txt_ok);
        final EditText edit_username = (EditText) dialog.findViewById(R.id.edit_username);
        if (isRunTime) {
        }

        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        txt_socialname.setText(heading_name);
        edit_username.setText("");

        txt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // reloads the saved urls, which also resets the icons
                GetMyUrl();
                if (heading_name.equals("Facebook")){
                }else if (heading_name.equals("Twitter")){
                }else if (heading_name.equals("LinkedIn")){
                }else if (heading_name.equals("Instagram")){
                }

            }
        });

        txt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = edit_username.getText().toString();
                if (url.equals("")) {
                    Utils.show_Toast(getApplicationContext(), "Enter url");
                } else if (!isValidURL(url)) {
                    Utils.show_Toast(getApplicationContext(), "Enter Valid url");
                } else {

                    // The dialog stays open here. PostSocialUrl closes it only after a "Success"
                    // reply.
                    PostSocialUrl(url, heading_name, activity);
                }
            }
        });
        isRunTime = false;
    }

    public String checkIsempty(String val) {
        if (val.equals("")) {
            val = "";
        }
        return val;
    }


    /**
     * Maps each stored URL to its flag and icon. A non-empty URL gives a true flag and the
     * coloured icon; an empty one gives a false flag and the black icon. For example, facebook "x"
     * with the other three empty leaves fb true and the rest false.
     */
    public void setSavedUrls(){

        if (!facebook_url.equals("")){
            fb = true;
            fb_imageView.setBackgroundResource(R.mipmap.fb_img);
        }else {
            fb = false;
            fb_imageView.setBackgroundResource(R.mipmap.fb_black);
        }

        if (!linkedin_url.equals("")){
            linkdin_imageView.setBackgroundResource(R.mipmap.linkedin_img);
            linkdin = true;
        }else {
            linkdin = false;
            linkdin_imageView.setBackgroundResource(R.mipmap.linkedin_black);
        }

        if (!twitter_url.equals("")){
            twitter_imageView.setBackgroundResource(R.mipmap.twitter_img);
            twitter = true;
        }else {
            twitter = false;
            twitter_imageView.setBackgroundResource(R.mipmap.twitter_black);
        }

        if (!instagram_url.equals("")){
            instagram_imageView.setBackgroundResource(R.mipmap.insta_img);
            instagram = true;
        }else {
            instagram = false;
            instagram_imageView.setBackgroundResource(R.mipmap.instagram_black);
        }

    }



    /**
     * Sends url_text as the URL for the network heading_name; onClick passes an empty url_text to
     * clear one. A Success reply reloads the saved URLs, stores the preference "Social" as "true"
     * and closes the entry dialog. The expired-token message calls Utils.SessionExpired. Any other
     * failure leaves the dialog open without a message.
     */
    public void PostSocialUrl(final String url_text,final String heading_name,final Activity activity) {
        // Replaces the shared progress dialog field, so the GetMyUrl started from a Success reply
        // shows and dismisses this same instance.
        progress_dialog = new Progress_Dialog(activity);
        progress_dialog.show();
        String url = Constants.Post_GetSocial;
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Responses", response.toString());
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        if (status.equals("Success")){
                            GetMyUrl();
                            // The "Social" preference is set after any successful post, including
                            // one that clears a URL.
                            Utils.setPrefrences(getApplicationContext(), "Social", "true");
                            dialog.dismiss();
                        }else {
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Utils.SessionExpired(SocialMediaActivity.this);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs after the success branch, the failure branch and a JSON parse error, so the
                // spinner is hidden whatever the reply holds.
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
                params.put("url", url_text);
                params.put("url_type", heading_name);
                return params;
            }
        };
        // Uses a 30000 ms timeout and no retries. A slow save therefore ends in onErrorResponse,
        // which only hides the spinner, instead of being posted a second time.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

    /**
     * Fetches the saved URLs for the token. On Success all four url fields are overwritten from
     * data, and a missing key gives "" from optString, so that network shows as unset. Any other
     * status prints and toasts the message, and also calls SessionExpired when the message is the
     * expired-token text.
     */
    public void GetMyUrl() {
        progress_dialog.show();
        String url = Constants.Post_SocialUrl;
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
                            JSONObject data = obj.optJSONObject("data");
                            facebook_url = data.optString("facebook");
                            linkedin_url = data.optString("linkedin");
                            twitter_url = data.optString("twitter");
                            instagram_url = data.optString("instagram");
                        } else {
                            System.out.println("message_socialmedia_screen=--- " + message);
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Utils.SessionExpired(SocialMediaActivity.this);
                            }
                            Utils.show_Toast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Sits outside the try, so a reply that fails to parse still resyncs the flags and
                // icons with the last known URLs. A network error goes to onErrorResponse and
                // skips this step.
                setSavedUrls();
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
        // The retry policy sends the request once, with a 30 s timeout.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

    /**
     * Accepts anything java.net.URL can parse, which needs a known protocol such as http or https.
     * The host and path are not checked.
     */
    public boolean isValidURL(String urlStr) {
        try {
            URL url = new URL(urlStr);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }
}
