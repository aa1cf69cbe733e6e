/*
 * Runs email login, email sign-up and Facebook login on one screen and turns a successful reply
 * into a stored session. Taps arrive in onClick: submit goes through checkValidation, and Facebook
 * goes through LoginManager, whose result comes back via onActivityResult to callbackManager and
 * the callback registered in setFacebookLogin. All three paths end in PostLogin, which adds device
 * fields, posts the form and, on "Success", saves the session and leaves the screen. isSignUp is
 * the only mode state; setMode redraws the views from it, and checkValidation reads it to choose
 * the checks and the endpoint.
 */
package com.syvarix.blocalevent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Progress_Dialog;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.app.Config;
import com.syvarix.blocalevent.volley.AppController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log in and sign up on one screen; txt_toggle switches between the two modes. A login (email or
 * Facebook) opens HomeActivity, a sign-up or a new Facebook user starts the onboarding with SocialMediaActivity.
 * Either way the session preferences access_token, user_id, stream_name and Login_Type are stored.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Looked up once in getUI; edt_name is hidden while in login mode.
     */
    EditText edt_name, edt_email, edt_password;
    TextView txt_title, txt_submit, txt_toggle, txt_forgot, txt_facebook;
    /**
     * One dialog shared by every request; PostLogin shows it and whichever listener answers closes
     * it.
     */
    Progress_Dialog progress_dialog;
    /**
     * Created in setFacebookLogin. onActivityResult relies on it, so setFacebookLogin must run in
     * onCreate before any Facebook tap can happen.
     */
    CallbackManager callbackManager;
    /**
     * false: log in, true: sign up (the name field is shown).
     */
    boolean isSignUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoginManager and CallbackManager need an initialised SDK; the screen can open without
        // SplashActivity having run (session expiry, logout).
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);
        progress_dialog = new Progress_Dialog(this);
        getUI();
        setFacebookLogin();
    }

    public void getUI() {
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        txt_toggle = (TextView) findViewById(R.id.txt_toggle);
        txt_forgot = (TextView) findViewById(R.id.txt_forgot);
        txt_facebook = (TextView) findViewById(R.id.txt_facebook);

        txt_submit.setOnClickListener(this);
        txt_toggle.setOnClickListener(this);
        txt_forgot.setOnClickListener(this);
        txt_facebook.setOnClickListener(this);
        // Draws the starting mode, login, before the user touches anything.
        setMode();
    }

    /**
     * Shows the views and labels of the current mode.
     */
    public void setMode() {
        if (isSignUp) {
            edt_name.setVisibility(View.VISIBLE);
            // The forgot-password link appears only in login mode.
            txt_forgot.setVisibility(View.GONE);
            txt_title.setText(R.string.login_sign_up);
            txt_submit.setText(R.string.login_sign_up);
            txt_toggle.setText(R.string.login_have_account);
        } else {
            edt_name.setVisibility(View.GONE);
            txt_forgot.setVisibility(View.VISIBLE);
            txt_title.setText(R.string.login_log_in);
            txt_submit.setText(R.string.login_log_in);
            txt_toggle.setText(R.string.login_no_account);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_submit:
                checkValidation();
                break;
            case R.id.txt_toggle:
                // Switching mode keeps whatever was typed; only visibility and labels change.
                isSignUp = !isSignUp;
                setMode();
                break;
            case R.id.txt_forgot:
                startActivity(new Intent(getApplicationContext(), ForgotActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.txt_facebook:
                // The result of this request returns through onActivityResult to the callback from
                // setFacebookLogin.
                LoginManager.getInstance().logInWithReadPermissions(this,
                        Arrays.asList("public_profile", "email", "user_events"));
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in a fixed order and shows only the first problem; for example, in sign-up
     * mode with name and email both empty, only "Enter your name" appears. The name is checked
     * only in sign-up mode, so text left in the hidden field during login is ignored.
     */
    public void checkValidation() {
        String name = edt_name.getText().toString().trim();
        String email = edt_email.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces are part of it; " " passes
        // the empty check while "" does not.
        String password = edt_password.getText().toString();
        if (isSignUp && name.equals("")) {
            Utils.show_Toast(getApplicationContext(), "Enter your name");
        } else if (email.equals("")) {
            Utils.show_Toast(getApplicationContext(), "Enter your email");
        } else if (!Utils.isValidEmailAddress(email)) {
            Utils.show_Toast(getApplicationContext(), "Enter valid email");
        } else if (password.equals("")) {
            Utils.show_Toast(getApplicationContext(), "Enter your password");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("email", email);
            params.put("password", password);
            // A registration posts the name to Post_Register with register true. A login adds
            // login_type Email and posts to Post_Login, and the new_user flag in its reply then
            // picks the next screen.
            if (isSignUp) {
                params.put("name", name);
                PostLogin(Constants.Post_Register, params, Config.Email, true);
            } else {
                params.put("login_type", Config.Email);
                PostLogin(Constants.Post_Login, params, Config.Email, false);
            }
        }
    }

    /**
     * A Facebook sign-in stores the Facebook token and opens the app session with it.
     */
    public void setFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String facebook_token = loginResult.getAccessToken().getToken();
                // The token is stored before the server call, so it stays saved even if the server
                // refuses the login.
                Utils.setPrefrences(getApplicationContext(), Config.Facebook_AccessToken, facebook_token);
                Map<String, String> params = new HashMap<String, String>();
                params.put("login_type", Config.Facebook);
                params.put("facebook_token", facebook_token);
                // A Facebook login sends no email or password, only the Facebook token; with
                // register false, new_user decides between onboarding and HomeActivity.
                PostLogin(Constants.Post_Login, params, Config.Facebook, false);
            }

            @Override
            public void onCancel() {
                Utils.show_Toast(getApplicationContext(), "Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Utils.show_Toast(getApplicationContext(), error.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the Facebook callback never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends a login or a registration. On "Success" data holds access_token, user_id and
     * stream_name, which are stored with the login type; a registration or a first Facebook sign-in
     * (new_user "1") then starts the onboarding, a login opens HomeActivity. Any other reply shows the server message.
     */
    public void PostLogin(String url, final Map<String, String> params, final String login_type, final boolean register) {
        progress_dialog.show();
        // These go into the caller's map, which getParams later returns unchanged, so every login
        // and registration carries the device type and token.
        params.put("device_type", "Android");
        params.put("device_token", Config.device_token);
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
                            Utils.setPrefrences(getApplicationContext(), "access_token", data.optString("access_token"));
                            Utils.setPrefrences(getApplicationContext(), "user_id", data.optString("user_id"));
                            Utils.setPrefrences(getApplicationContext(), "stream_name", data.optString("stream_name"));
                            Utils.setPrefrences(getApplicationContext(), Config.Login_Type, login_type);
                            Intent intent;
                            // Example: an email registration always goes to SocialMediaActivity,
                            // and a Facebook login with new_user "1" does too; one with "0" or no
                            // new_user goes to HomeActivity.
                            if (register || data.optString("new_user").equals("1")) {
                                intent = new Intent(getApplicationContext(), SocialMediaActivity.class);
                                intent.putExtra("status", "0");
                            } else {
                                intent = new Intent(getApplicationContext(), HomeActivity.class);
                            }
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            // finish removes this screen, so Back from the next screen does not
                            // return to the login.
                            finish();
                        }
                        // The server message is toasted for success and failure alike.
                        Utils.show_Toast(getApplicationContext(), message);
                    } catch (JSONException e) {
                        // A reply that cannot be parsed stores no session and opens nothing; only
                        // the dialog is closed below.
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
                // Network failures and timeouts show this fixed text instead of a server message.
                Utils.show_Toast(getApplicationContext(), "Server Issue");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // 30 000 ms timeout and no retries, so a slow server gets exactly one attempt.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }
}
