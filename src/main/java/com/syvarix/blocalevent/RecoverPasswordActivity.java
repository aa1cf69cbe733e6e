package com.syvarix.blocalevent;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a new password for the email handed over by ForgotActivity, using the reset code the
 * server sent to that email. On success the login screen opens again.
 */
public class RecoverPasswordActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView txt_back;
    TextView txt_email, txt_submit;
    EditText edt_code, edt_password, edt_confirm_password;
    Progress_Dialog progress_dialog;
    String email = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_password);
        progress_dialog = new Progress_Dialog(this);
        email = getIntent().getStringExtra("email");
        getUI();
    }

    public void getUI() {
        txt_back = (ImageView) findViewById(R.id.txt_back);
        txt_email = (TextView) findViewById(R.id.txt_email);
        txt_submit = (TextView) findViewById(R.id.txt_submit);
        edt_code = (EditText) findViewById(R.id.edt_code);
        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_confirm_password = (EditText) findViewById(R.id.edt_confirm_password);

        txt_email.setText(getString(R.string.recover_code_sent, email));
        txt_back.setOnClickListener(this);
        txt_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_back:
                onBackPressed();
                break;
            case R.id.txt_submit:
                String code = edt_code.getText().toString().trim();
                String password = edt_password.getText().toString();
                if (code.equals("")) {
                    Utils.show_Toast(getApplicationContext(), "Enter reset code");
                } else if (password.equals("")) {
                    Utils.show_Toast(getApplicationContext(), "Enter new password");
                } else if (!password.equals(edt_confirm_password.getText().toString())) {
                    Utils.show_Toast(getApplicationContext(), "Passwords do not match");
                } else {
                    PostRecoverPassword(code, password);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends email, reset code and new password. "Success" returns to LoginActivity; any other
     * reply shows the server message and keeps the screen.
     */
    public void PostRecoverPassword(final String code, final String password) {
        progress_dialog.show();
        String url = Constants.Post_RecoverPassword;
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
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            overridePendingTransition(0, 0);
                            finish();
                        }
                        Utils.show_Toast(getApplicationContext(), message);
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
                params.put("email", email);
                params.put("code", code);
                params.put("password", password);
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }
}
