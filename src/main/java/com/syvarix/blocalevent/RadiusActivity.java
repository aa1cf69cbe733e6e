/*
 * Lets the signed-in user view and change the search radius stored on the server. onCreate builds
 * the views, then GetRadius loads the saved value and moves the SeekBar through setRadius; every
 * progress change redraws the label through showRadius. getRadius and setRadius convert between
 * bar progress and radius using an offset of one. Saving posts that radius, and a "Success" reply
 * starts HomeActivity in a fresh task and finishes this screen. Both requests send the stored
 * access_token and end the session when they get the token-expiry message.
 */
package com.syvarix.blocalevent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's search radius, lets it be changed with a SeekBar and saves it. Saving opens
 * HomeActivity as a new task, which ends the onboarding screens.
 */
public class RadiusActivity extends AppCompatActivity {
    TextView txt_radius, txt_save;
    SeekBar seek_radius;
    /**
     * Shared by both requests; each request shows it and each of its listeners closes it.
     */
    Progress_Dialog progress_dialog;
    /**
     * Read once from preferences in onCreate and sent with both requests.
     */
    String access_token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radius);
        progress_dialog = new Progress_Dialog(this);
        access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
        // getUI must run first, because the reply to GetRadius calls setRadius on the bar.
        getUI();
        GetRadius();
    }

    public void getUI() {
        txt_radius = (TextView) findViewById(R.id.txt_radius);
        txt_save = (TextView) findViewById(R.id.txt_save);
        seek_radius = (SeekBar) findViewById(R.id.seek_radius);

        seek_radius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for user drags and for setProgress calls alike, so the label follows both.
                showRadius();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        txt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostSaveRadius(String.valueOf(getRadius()));
            }
        });
        // Shows the radius for the bar's position from the layout until the server answers.
        showRadius();
    }

    /**
     * The bar runs from 0 to max; the radius from 1 to max + 1, so it is never zero.
     */
    public int getRadius() {
        // Example: progress 0 gives 1, and progress 24 gives 25.
        return seek_radius.getProgress() + 1;
    }

    public void setRadius(int radius) {
        // Inverse of getRadius: radius 25 sets progress 24. The bar keeps its progress within 0 to
        // max, so a value outside that range shows as the nearest end.
        seek_radius.setProgress(radius - 1);
        showRadius();
    }

    public void showRadius() {
        // The label comes from the radius_value format string, with the radius as its argument.
        txt_radius.setText(getString(R.string.radius_value, getRadius()));
    }

    /**
     * Loads the saved radius (data.radius). The token-expiry message ends the session.
     */
    public void GetRadius() {
        progress_dialog.show();
        String url = Constants.Get_User_Radius;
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
                            // Missing data or an empty radius leaves the bar where it is.
                            if (data != null && !data.optString("radius").equals("")) {
                                // The value may carry decimals: "7.5" parses to 7.5, rounds to 8,
                                // and the bar moves to progress 7.
                                setRadius((int) Math.round(Double.parseDouble(data.optString("radius"))));
                            }
                        } else {
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Utils.SessionExpired(RadiusActivity.this);
                            }
                            Utils.show_Toast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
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
                // A network failure only closes the dialog; the bar keeps its current value and
                // can still be saved.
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
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

    /**
     * Saves the radius; "Success" opens HomeActivity and clears the screens before it.
     */
    public void PostSaveRadius(final String radius) {
        progress_dialog.show();
        String url = Constants.Post_SaveRadius;
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                // The dialog closes before the reply is read, because a success leaves the screen.
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        if (status.equals("Success")) {
                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                            // NEW_TASK together with CLEAR_TASK drops every activity of the
                            // current task, so Back from HomeActivity does not lead to the
                            // onboarding screens.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        } else {
                            if (message.equals(getResources().getString(R.string.token_expire_msg))) {
                                Utils.SessionExpired(RadiusActivity.this);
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
                // A failure closes the dialog without a message; the user stays here and can tap
                // save again.
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                params.put("radius", radius);
                return params;
            }
        };
        // 30 000 ms timeout with no retries: one attempt per tap.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }
}
