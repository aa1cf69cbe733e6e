/*
 * Lets a user request a password reset by email. The reset link validates the field, and then
 * PostForgot posts the address. On a "Success" status the screen moves to RecoverPasswordActivity
 * carrying the same email; on any other status the server's message is shown as a toast and the
 * user stays here. A progress dialog covers the request until a reply or an error arrives.
 */
package com.syvarix.blocalevent;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotActivity extends AppCompatActivity {
    ImageView txt_back;
    TextView txt_header, txt_reset;
    EditText email_edt;
    TextInputLayout input_layout_email;
    Progress_Dialog progress_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        progress_dialog = new Progress_Dialog(this);
        getUI();
    }

    public void getUI() {
        txt_back = (ImageView) findViewById(R.id.txt_back);
        txt_reset = (TextView) findViewById(R.id.txt_reset);
        email_edt = (EditText) findViewById(R.id.email_edt);
        input_layout_email = (TextInputLayout) findViewById(R.id.input_layout_email);

        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        txt_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: an empty field gets "Enter your email", a malformed one
                // gets "Enter valid email", and only a value passing both is sent.
                if (email_edt.getText().toString().equals("")) {
                    input_layout_email.setError("Enter your email");
                } else if (!Utils.isValidEmailAddress(email_edt.getText().toString())) {
                    input_layout_email.setError("Enter valid email");
                } else {
                    PostForgot(email_edt.getText().toString());
                }
            }
        });
    }

    /**
     * Sends the email as a form parameter in a POST to Constants.Post_ForgotPassword and acts on
     * the JSON status in the reply.
     */
    public void PostForgot(final String email) {
        progress_dialog.show();
        String url = Constants.Post_ForgotPassword;
        System.out.println("Forgot_url= " + url + "?email=" + email);
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                if (response != null) {
                    try {
                        // A reply that is not valid JSON is only printed as a stack trace; the
                        // user gets no message, though the dialog is still dismissed below.
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");
                        // The status must match "Success" exactly, case included.
                        if (status.equals("Success")) {
                            Intent intent = new Intent(getApplicationContext(), RecoverPasswordActivity.class);
                            intent.putExtra("email", email);
                            startActivity(intent);
                            // Zero animations make the switch to the recovery screen instant, and
                            // finishing removes this screen from the back stack.
                            overridePendingTransition(0, 0);
                            finish();
                            Utils.show_Toast(getApplicationContext(), message);
                        } else {
                            Utils.show_Toast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached after every successful network reply, whatever its status, so the dialog
                // closes in both branches.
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
                params.put("email", email);
                return params;
            }
        };
        // 30-second timeout with zero retries, so the request is sent once and fails if no reply
        // comes within that time.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }
}
