/*
 * Collects email addresses and a message for invitations. img_add_icon checks the typed address,
 * appends it to email_list and refreshes the list view, whose adapter was built from email_list in
 * onCreate. txt_add_invite hands the joined addresses, the list and the message back to the
 * calling screen and closes it. txt_done instead sends them to the invitation endpoint through
 * PostInviteAPI, which closes the screen only on success. Both branches rebuild emails_data from
 * email_list before it is used, and getParams reads it when the request is sent.
 */
package com.syvarix.blocalevent;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Progress_Dialog;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Invite_User extends AppCompatActivity implements View.OnClickListener {

	private ListView lv;
	Adapter_Invite_User adapter;
	ImageView add_icon,bacck_img;
	TextView txt_add_invite;
	EditText email_invite;
	EditText message_box;
	Progress_Dialog progress_dialog;
	public String access_token="";
	/**
	 * Holds the addresses in the order they were added. The shown list is refreshed after each
	 * addition.
	 */
	public ArrayList<String> email_list = new ArrayList<>();
	/**
	 * A comma-joined form of email_list. onClick rebuilds it before each use, and getParams reads
	 * it.
	 */
	public String emails_data = "";
	public String invite_status = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_users);
		progress_dialog = new Progress_Dialog(this);
		access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
		find_id();
		// The adapter is built once from email_list. Later additions go into the same field,
		// followed by notifyDataSetChanged.
		adapter = new Adapter_Invite_User(this,email_list);
		lv.setAdapter(adapter);
		Utils.setListViewHeightBasedOnChildren(lv);

	}
	public void find_id(){
		add_icon = (ImageView)findViewById(R.id.img_add_icon);
		add_icon.setOnClickListener(this);
		bacck_img = (ImageView)findViewById(R.id.bacck_img);
		bacck_img.setOnClickListener(this);
		txt_add_invite = (TextView)findViewById(R.id.txt_add_invite);
		txt_add_invite.setOnClickListener(this);
		lv = (ListView)findViewById(R.id.list_invite_users);
		email_invite = (EditText)findViewById(R.id.email_invite);
		message_box = (EditText)findViewById(R.id.message_box);
	}
	public  void updateList(){
		Utils.setListViewHeightBasedOnChildren(lv);
	}

	public  void PostInviteAPI() {

		// Shown before queueing. Both listeners dismiss it when the request ends.
		progress_dialog.show();

		String url_send_invitation = "";
		url_send_invitation = Constants.GET_INVITATION_MAIL;
		// Only logs the values in query form. The request sends them in the POST body from
		// getParams.
		System.out.println("url_send_invitation==== " + url_send_invitation + "&email=" + emails_data +
				"&message=" + message_box.getText().toString() + "&date="+Utils.getcurrentDate());
		StringRequest sr = new StringRequest(Request.Method.POST, url_send_invitation, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("Response", response.toString());
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						String status = obj.optString("status");
						String message = obj.optString("message");
						if (status.equals("Success")) {
							Utils.show_Toast(getApplicationContext(), message);
							// On success the screen closes. This path sets no result for the
							// caller.
							onBackPressed();
						} else {
							// On failure the screen stays open. An expired-token message first
							// runs Utils.SessionExpired, and then the server's message is shown.
							if (message.equals(getResources().getString(R.string.token_expire_msg))){
								Utils.SessionExpired(Activity_Invite_User.this);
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
				// Network errors and timeouts only dismiss the dialog, with no toast and no
				// result.
				if (progress_dialog.isShowing()) {
					progress_dialog.dismiss();
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				try {
					params.put("access_token", access_token);
					params.put("email", emails_data);
					params.put("message", message_box.getText().toString());
					// The date is taken when Volley builds the body, not when the button was
					// pressed.
					params.put("date", Utils.getcurrentDate());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return params;
			}
		};
		int socketTimeout = 30000;//30 seconds
		// A 30000 ms timeout with 0 retries means the request is tried once.
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		sr.setRetryPolicy(policy);
		AppController.getInstance().addToRequestQueue(sr, "sr");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bacck_img:
			onBackPressed();
		break;
			case R.id.img_add_icon:
				// An address is checked in order: first that it is not empty, then
				// Utils.isValidEmailAddress on the trimmed text. Only a passing address is added,
				// and nothing stops the same address from being added twice.
				if (email_invite.getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "Enter Email", Toast.LENGTH_LONG).show();
				} else if (!Utils.isValidEmailAddress(email_invite.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "Enter Valid Email", Toast.LENGTH_LONG).show();
				} else {
					email_list.add(email_invite.getText().toString());
					adapter.notifyDataSetChanged();
					Utils.setListViewHeightBasedOnChildren(lv);
					Utils.hideKeyboard(email_invite, this);
					// Clearing the field after the add leaves it ready for the next address.
					email_invite.setText("");
				}
				break;
			case R.id.txt_add_invite:
				if (message_box.getText().toString().equals("")) {
					Utils.show_Toast(this, "Enter message for invities");
				}
				else if (email_list.size() == 0){
					Utils.show_Toast(this, "Add emails to invite friends");

				}
				else{
					emails_data = "";
					for (int i = 0; i < email_list.size(); i++) {
						if (emails_data.equals("")) {
							emails_data = email_list.get(i);
						} else {
							emails_data = emails_data + "," + email_list.get(i);
						}
					}
					Intent intent1 = new Intent();
					intent1.putExtra("MESSAGE", emails_data);
					intent1.putExtra("email_list", email_list);
					intent1.putExtra("message_box", message_box.getText().toString());
				setResult(RESULT_OK, intent1);
				finish();
				}

			break;
			case R.id.txt_done:
				if (message_box.getText().toString().equals("")) {
				Utils.show_Toast(this, "Enter message for invities");
			}
			else if (email_list.size() == 0){
				Utils.show_Toast(this, "Add emails to invite friends");

			}
			else{
				// Same join as txt_add_invite, but the result goes to the server instead of to the
				// caller.
				emails_data = "";
				for (int i = 0; i < email_list.size(); i++) {
					if (emails_data.equals("")) {
						emails_data = email_list.get(i);
					} else {
						emails_data = emails_data + "," + email_list.get(i);
					}
				}
				PostInviteAPI();
			}

				break;

			}


	}
}
