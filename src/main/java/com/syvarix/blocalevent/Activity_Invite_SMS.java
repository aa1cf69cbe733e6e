/*
 * Lets the user pick phone contacts, type a message and send it as an SMS invitation through a
 * server call. The contact picker is started with CONTACT_PICK_REQUEST. onActivityResult stores
 * the picked contacts in selectedContacts, builds selected_number and selected_name from them and
 * shows the numbers in email_invite. The txt_done branch of onClick rebuilds selected_number as a
 * plain comma list, sets a result for the caller and calls PostSMSAPI, whose reply decides whether
 * the screen closes. The txt_add_invite branch instead returns email_list to the caller with no
 * network call.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.Progress_Dialog;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.contactpicker.Contact;
import com.syvarix.blocalevent.contactpicker.ContactsPickerActivity;
import com.syvarix.blocalevent.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Invite_SMS extends AppCompatActivity implements View.OnClickListener {

	private ListView lv;
	Adapter_Invite_User adapter;
	ImageView add_icon,bacck_img;
	TextView txt_add_invite;
	EditText email_invite;
	EditText message_box;
	Progress_Dialog progress_dialog;
	/**
	 * Assigned only by a successful pick. txt_done reads it only when selected_number is
	 * non-empty, which needs a pick that set this list with at least one contact.
	 */
	ArrayList<Contact> selectedContacts;
	/**
	 * onActivityResult matches this request code, so results from any other started activity are
	 * ignored.
	 */
	final int CONTACT_PICK_REQUEST = 1000;
	/**
	 * Read from preferences in onCreate before any request, then sent as the access_token
	 * parameter by PostSMSAPI.
	 */
	public String access_token="";
	public ArrayList<String> email_list = new ArrayList<>();
	public String emails_data = "";
	public String invite_status = "";
	public String selected_name = "";
	/**
	 * Serves two uses in turn: after a pick it holds the display text with newlines, and after
	 * txt_done it holds the comma list that getParams sends as "to".
	 */
	public String selected_number = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_users_sms);
		access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
		progress_dialog = new Progress_Dialog(this);
		find_id();
		if (invite_status.equals("1")) {
			email_list = (ArrayList<String>) getIntent().getSerializableExtra("email_list");
			System.out.println("email_list=--- " + email_list.toString());
		}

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
	/**
	 * The data intent is read only on RESULT_OK, because a cancelled picker may return no data.
	 * Each pick replaces selected_number and selected_name, so the field shows the numbers that
	 * txt_done sends to: those of the last pick.
	 */
	public void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);

		if (req == CONTACT_PICK_REQUEST) {
			if (res == RESULT_OK) {

				selectedContacts = data.getParcelableArrayListExtra("SelectedContacts");
				String display = "";
				String display_number = "";
				selected_number = "";
				selected_name = "";
				// Builds one entry per contact, with a comma between entries and none after the
				// last. For two contacts with phones 111 and 222, selected_number becomes
				// "111\n,222\n" and selected_name becomes "1. …\n,2. …\n".
				for (int i = 0; i < selectedContacts.size(); i++) {
						display_number = selectedContacts.get(i).phone.toString()+"\n";
					System.out.println("===display_number== "+display_number);
					display = (i + 1) + ". " + selectedContacts.get(i).toString() + "\n";
					if (i == (selectedContacts.size()-1)){
						selected_number = selected_number+display_number;
						selected_name = selected_name+display;
					}
					else {
						selected_number = selected_number+display_number+",";
						selected_name = selected_name+display+",";
					}

				}
				// The field shows the picked numbers. txt_done returns this field's text, not
				// the contact list.
				email_invite.setText(selected_number);
			}
		}
	}


	/**
	 * Posts the typed message to Constants.SEND_SMS for the picked numbers. On "Success" it
	 * shows the toast and closes the screen. If the reply message equals token_expire_msg,
	 * session-expired handling runs before the toast.
	 */
	public  void PostSMSAPI() {

		// Shown before the request is queued. Both listeners end by dismissing it, including when
		// the reply cannot be parsed.
		progress_dialog.show();

		String url_send_sms = "";
		url_send_sms = Constants.SEND_SMS;
		// Only logs the values in query form. The request itself carries them in the POST body
		// built by getParams.
		System.out.println("url_send_sms==== " + url_send_sms + "&to=" + selected_number +
				"&message=" + message_box.getText().toString());
		StringRequest sr = new StringRequest(Request.Method.POST, url_send_sms, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d("Response", response.toString());
				if (response != null) {
					try {
						JSONObject obj = new JSONObject(response);
						// optString returns "" for a missing key, so a reply without a status
						// falls into the else branch.
						String status = obj.optString("status");
						String message = obj.optString("message");
						if (status.equals("Success")) {
							Utils.show_Toast(getApplicationContext(), message);
							// Closes the screen. The caller receives the RESULT_OK that txt_done
							// set before calling this method.
							onBackPressed();
						} else {
							// Replaces the RESULT_OK set by txt_done, so the caller sees a cancel
							// when the server rejects the send. The screen stays open so the user
							// can try again.
							setResult(RESULT_CANCELED);
							if (message.equals(getResources().getString(R.string.token_expire_msg))) {
								Utils.SessionExpired(Activity_Invite_SMS.this);
							}
							Utils.show_Toast(getApplicationContext(), message);
						}
					} catch (JSONException e) {
						// A reply that is not JSON is only logged, with no toast. The dialog is
						// still dismissed below.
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
				// Network errors and timeouts also turn the result into a cancel, but they show no
				// toast.
				setResult(RESULT_CANCELED);
				if (progress_dialog.isShowing()) {
					progress_dialog.dismiss();
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley calls getParams when it builds the request body, so message_box is read
				// when the request is sent, not when the button was pressed.
				Map<String, String> params = new HashMap<String, String>();
				try {
					params.put("access_token", access_token);
					params.put("to", selected_number);
					params.put("message", message_box.getText().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return params;
			}
		};
		int socketTimeout = 30000;//30 seconds
		// A 30000 ms timeout with 0 retries means the request is tried once and gives up after 30
		// seconds without a reply.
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
				Intent intent = new Intent(this, ContactsPickerActivity.class);
				// The picker's result comes back to onActivityResult under CONTACT_PICK_REQUEST.
				startActivityForResult(intent, CONTACT_PICK_REQUEST);
				break;
			case R.id.txt_add_invite:
				// Checks run in order: the message first, then the list, so an empty message is
				// reported even when the list is also empty.
				if (message_box.getText().toString().equals("")) {
					Utils.show_Toast(this, "Enter message for invities");
				}
				else if (email_list.size() == 0){
					Utils.show_Toast(this, "Add emails to invite friends");

				}
				else{
					// Joins email_list into emails_data with commas between entries. The result
					// intent carries the joined text, the list itself and the message, and then
					// the screen closes.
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
				else if (selected_number.equals("")){
					Utils.show_Toast(this, "Select phone no from contacts");
				}
				else {
					// Rebuilds the numbers from selectedContacts without the newlines that
					// onActivityResult added. For example, "111\n,222\n" becomes "111,222" for the
					// "to" parameter.
					selected_number = "";
					for (int i = 0; i < selectedContacts.size(); i++) {
						if (i == (selectedContacts.size()-1))
							selected_number = selected_number+selectedContacts.get(i).phone.toString();
						else {
							selected_number = selected_number + selectedContacts.get(i).phone.toString()+",";
						}
					}

					Intent intent2 = new Intent();
					System.out.println("===selected_number== "+selected_number);
					System.out.println("===selected_name== "+selected_name);
					System.out.println("===selected_number== "+selectedContacts.size());
					// MESSAGE carries the contact count as text, for example "2". email_list
					// carries the text of email_invite, which shows the numbers of the last pick
					// unless the user edited it.
					intent2.putExtra("MESSAGE", selectedContacts.size()+"");
					intent2.putExtra("email_list", email_invite.getText().toString());
					intent2.putExtra("message_box", message_box.getText().toString());
					// The result is set before the call, so a successful reply closes the screen
					// with RESULT_OK. A failure or network error replaces it with RESULT_CANCELED.
					setResult(RESULT_OK, intent2);
					PostSMSAPI();
				}
				break;
			default:
				break;
		}
	}
}
