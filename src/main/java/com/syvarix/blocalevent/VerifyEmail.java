/*
 * Screen that asks for an email address, checks it and posts it to the forgot-password endpoint.
 * An empty or badly formed address sets an error on the input layout, and no request is sent. When
 * the server answers "Success", it opens RecoverPasswordActivity with the same email and closes
 * itself. Any other status shows the server message as a toast.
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

public class VerifyEmail extends AppCompatActivity {
    ImageView txt_back;
    TextView txt_reset;
    EditText email_edt;
    Progress_Dialog progress_dialog;
    TextInputLayout input_layout_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        progress_dialog=new Progress_Dialog(this);

        // Runs after setContentView, so findViewById can find the layout's views.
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
            public void onClick(View view) {

                // The empty check comes first so an empty field gets its own message rather than
                // the invalid-address one.
                if(email_edt.getText().toString().equals("")){
                    input_layout_email.setError("Enter your email");
                }
                else if (!Utils.isValidEmailAddress(email_edt.getText().toString())) {
                    input_layout_email.setError("Enter valid email");
                } else {

                    // Reached only when the text is non-empty and passes
                    // Utils.isValidEmailAddress.
                    PostForgot(email_edt.getText().toString());
                }
            }
        });

    }

    /**
     * email is final because the response listener and getParams use it after this method returns.
     */
    public void PostForgot(final String  email) {
        progress_dialog.show();
        String url = Constants.Post_ForgotPassword;
        // The log shows the email as a query string, but the request sends it as a POST form
        // parameter.
        System.out.println("Forgot_url= " + url + "?email=" + email);

        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response.toString());
                if (response != null) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.optString("status");
                        String message = obj.optString("message");


                        // Only the exact text "Success" moves on; any other status keeps the user
                        // on this screen.
                        if (status.equals("Success")) {
                            Intent intent=new Intent(getApplicationContext(),RecoverPasswordActivity.class);
                            // RecoverPasswordActivity gets the address the user typed, not one
                            // taken from the response.
                            intent.putExtra("email",email);
                            startActivity(intent);
                            // Zero animations make the switch instant.
                            overridePendingTransition(0,0);
                            // Finishing removes this screen, so back from the recovery screen does
                            // not return here.
                            finish();
                            // The toast uses the application context, so it still shows after
                            // finish.
                            Utils.show_Toast(getApplicationContext(),message);
                        } else {
                            Utils.show_Toast(getApplicationContext(),message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The dialog is dismissed on every response path, including a JSON parse failure.
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only close the dialog, so the user sees no message.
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


        // 30-second timeout with zero retries, so the forgot-password POST is sent once per tap.
        sr.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }
}
