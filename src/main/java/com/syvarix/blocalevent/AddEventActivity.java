/*
 * Collects an event's title, category, start and end, description, place, tagged friends, email
 * invitations and picture, then posts them as one form. onCreate reads the stored access token,
 * wires the views, fills the fields from the intent when editing, and then requests the user's
 * categories for the spinner. Pickers and child screens write into the String fields, which hold
 * exactly the values the request sends. checkValidation checks those fields and only then calls
 * PostEvent, whose getParams reads them when Volley builds the body. The spinner's position 0 is a
 * prompt row, so category rows are offset by one from categories_Data.
 */
package com.syvarix.blocalevent;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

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
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for adding an event, or for editing one when started with the extra add = "Edit Event"
 * and the detail screen's extras. Dates go to the server as yyyy-MM-dd, times as HH:mm and
 * end_date as "yyyy-MM-dd HH:mm", the shapes the detail screen reads back. The picked image is
 * sent as a Base64 JPEG; an edit without a new image sends it empty.
 */
public class AddEventActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request codes that onActivityResult matches against, one for each child screen and one for
     * the gallery pick.
     */
    static final int PLACE_REQUEST = 1, TAG_REQUEST = 2, EMAIL_REQUEST = 3, SMS_REQUEST = 4, IMAGE_REQUEST = 5;
    ImageView bacck_img, img_event;
    TextView txt_header, txt_start_date, txt_start_time, txt_end_date, txt_end_time, txt_place, txt_tag_friends, txt_invite_email, txt_invite_sms, txt_add_event;
    EditText edttxt_event_title, edttxt_event_detail;
    Spinner spinner_eventcat;
    Progress_Dialog progress_dialog;
    Utils utils = new Utils();
    /**
     * add holds "Edit Event" only in edit mode and stays "" otherwise; PostEvent tests it to
     * choose the edit URL and to add the id. category holds the edited event's category id and is
     * used once, to preselect the spinner row.
     */
    String access_token, add = "", id = "", category = "";
    /**
     * Start and end parts, kept as the exact strings sent; "" means not chosen yet, which the
     * pickers open as now and checkValidation rejects.
     */
    String start_date = "", start_time = "", end_date = "", end_time = "";
    /**
     * latitude and longitude stay "" unless an edit supplies them; image stays "" until a picture
     * is picked.
     */
    String address = "", latitude = "", longitude = "", image = "";
    /**
     * Sent as the child screens return them, and "" when those screens were not used.
     */
    String tag_ids = "", invite_emails = "", invite_email_message = "";
    /**
     * List returned by Tag_Friends, null until the first tag visit; its presence decides whether
     * the tag screen reopens with the earlier choices.
     */
    ArrayList<HashMap<String, String>> tag_list;
    /**
     * Each entry holds cat_name and cat_id; entry i belongs to spinner row i + 1.
     */
    ArrayList<HashMap<String, String>> categories_Data = new ArrayList<>();
    /**
     * Shared by the pickers and by values loaded in setEditData, so stored dates must match this
     * exact pattern to be parsed back.
     */
    SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat time_format = new SimpleDateFormat("HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event);
        // Read once; every request from this screen sends it as access_token, and "" when nothing
        // is stored.
        access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
        progress_dialog = new Progress_Dialog(this);
        find_id();
        // Putting the literal first means a missing extra (null) just leaves the form in add mode.
        if ("Edit Event".equals(getIntent().getStringExtra("add"))) {
            add = getIntent().getStringExtra("add");
            setEditData();
        }
        // Called after setEditData, so category already holds the edited event's id by the time
        // the reply selects its row.
        GetMyCategories();
    }

    public void find_id() {
        bacck_img = (ImageView) findViewById(R.id.bacck_img);
        img_event = (ImageView) findViewById(R.id.img_event);
        txt_header = (TextView) findViewById(R.id.txt_header);
        txt_start_date = (TextView) findViewById(R.id.txt_start_date);
        txt_start_time = (TextView) findViewById(R.id.txt_start_time);
        txt_end_date = (TextView) findViewById(R.id.txt_end_date);
        txt_end_time = (TextView) findViewById(R.id.txt_end_time);
        txt_place = (TextView) findViewById(R.id.txt_place);
        txt_tag_friends = (TextView) findViewById(R.id.txt_tag_friends);
        txt_invite_email = (TextView) findViewById(R.id.txt_invite_email);
        txt_invite_sms = (TextView) findViewById(R.id.txt_invite_sms);
        txt_add_event = (TextView) findViewById(R.id.txt_add_event);
        edttxt_event_title = (EditText) findViewById(R.id.edttxt_event_title);
        edttxt_event_detail = (EditText) findViewById(R.id.edttxt_event_detail);
        spinner_eventcat = (Spinner) findViewById(R.id.spinner_eventcat);
        bacck_img.setOnClickListener(this);
        img_event.setOnClickListener(this);
        txt_start_date.setOnClickListener(this);
        txt_start_time.setOnClickListener(this);
        txt_end_date.setOnClickListener(this);
        txt_end_time.setOnClickListener(this);
        txt_place.setOnClickListener(this);
        txt_tag_friends.setOnClickListener(this);
        txt_invite_email.setOnClickListener(this);
        txt_invite_sms.setOnClickListener(this);
        txt_add_event.setOnClickListener(this);
    }

    /**
     * Fills the form from the detail screen's extras. end_date arrives as "date time"; the
     * category is selected once the categories have loaded.
     */
    public void setEditData() {
        txt_header.setText(add);
        id = getIntent().getStringExtra("id");
        edttxt_event_title.setText(getIntent().getStringExtra("title"));
        edttxt_event_detail.setText(getIntent().getStringExtra("description"));
        start_date = utils.checkNull(getIntent().getStringExtra("date"));
        start_time = utils.checkNull(getIntent().getStringExtra("time"));
        // Splits on spaces: "date time" gives both parts, a value without a space leaves end_time
        // "", and with more pieces only the first two are used.
        String[] end_date_array = utils.checkNull(getIntent().getStringExtra("end_date")).split(" ");
        end_date = end_date_array[0];
        if (end_date_array.length > 1) {
            end_time = end_date_array[1];
        }
        txt_start_date.setText(start_date);
        txt_start_time.setText(start_time);
        txt_end_date.setText(end_date);
        txt_end_time.setText(end_time);
        category = utils.checkNull(getIntent().getStringExtra("category"));
        latitude = utils.checkNull(getIntent().getStringExtra("latitude"));
        longitude = utils.checkNull(getIntent().getStringExtra("longitude"));
        address = utils.checkNull(getIntent().getStringExtra("address"));
        txt_place.setText(address);
        String image_url = utils.checkNull(getIntent().getStringExtra("image_url"));
        // Glide only displays the URL; nothing loads it into image, so that field stays "" unless
        // a new picture is picked.
        if (!image_url.equals("")) {
            Glide.with(getApplicationContext())
                    .load(image_url)
                    .placeholder(R.mipmap.image_placeholder)
                    .dontAnimate()
                    .into(img_event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bacck_img:
                onBackPressed();
                break;
            case R.id.img_event:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), IMAGE_REQUEST);
                break;
            case R.id.txt_start_date:
                pickDate(true);
                break;
            case R.id.txt_end_date:
                pickDate(false);
                break;
            case R.id.txt_start_time:
                pickTime(true);
                break;
            case R.id.txt_end_time:
                pickTime(false);
                break;
            case R.id.txt_place:
                startActivityForResult(new Intent(this, Search_places.class), PLACE_REQUEST);
                break;
            case R.id.txt_tag_friends:
                // A second visit hands the returned list back so the earlier choices stay checked.
                Intent tag = new Intent(this, Tag_Friends.class);
                if (tag_list != null) {
                    tag.putExtra("tag_status", "1");
                    tag.putExtra("tag_list", tag_list);
                } else {
                    tag.putExtra("tag_status", "0");
                }
                startActivityForResult(tag, TAG_REQUEST);
                break;
            case R.id.txt_invite_email:
                startActivityForResult(new Intent(this, Activity_Invite_User.class), EMAIL_REQUEST);
                break;
            case R.id.txt_invite_sms:
                startActivityForResult(new Intent(this, Activity_Invite_SMS.class), SMS_REQUEST);
                break;
            case R.id.txt_add_event:
                checkValidation();
                break;
            default:
                break;
        }
    }

    /** Opens the platform date picker on the current value of the start or end date, else today. */
    public void pickDate(final boolean start) {
        // Starts from now and moves to the stored value if there is one; a value that fails to
        // parse leaves today and only logs the exception.
        Calendar calendar = Calendar.getInstance();
        try {
            String current = start ? start_date : end_date;
            if (!current.equals("")) {
                calendar.setTime(date_format.parse(current));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The dialog's month is zero-based like Calendar's, so it is passed straight through both
        // ways; for example month index 2, day 7 is stored with "-03-07" at the end.
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Only year, month and day are set on a fresh Calendar; the time of day left in it
                // does not matter because only the date is formatted.
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, day);
                if (start) {
                    start_date = date_format.format(picked.getTime());
                    txt_start_date.setText(start_date);
                } else {
                    end_date = date_format.format(picked.getTime());
                    txt_end_date.setText(end_date);
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** Opens the platform time picker (24 h) on the current start or end time, else now. */
    public void pickTime(final boolean start) {
        Calendar calendar = Calendar.getInstance();
        try {
            String current = start ? start_time : end_time;
            if (!current.equals("")) {
                // Parsing "HH:mm" gives a Date on the epoch day with that hour and minute; only
                // HOUR_OF_DAY and MINUTE are read from the calendar afterwards.
                calendar.setTime(time_format.parse(current));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // true asks for a 24-hour dial to match the HH pattern; for example hour 9, minute 5 is
        // stored as "09:05".
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                Calendar picked = Calendar.getInstance();
                picked.set(Calendar.HOUR_OF_DAY, hour);
                picked.set(Calendar.MINUTE, minute);
                if (start) {
                    start_time = time_format.format(picked.getTime());
                    txt_start_time.setText(start_time);
                } else {
                    end_time = time_format.format(picked.getTime());
                    txt_end_time.setText(end_time);
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen or a result without data leaves every field as it was.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case PLACE_REQUEST:
                // Search_places hands back only the place's description, so a changed place has
                // no coordinates of its own.
                address = utils.checkNull(data.getStringExtra("places"));
                latitude = "";
                longitude = "";
                txt_place.setText(address);
                break;
            case TAG_REQUEST:
                // MESSAGE carries the tagged ids in the form they are sent; the list is kept so
                // the next visit can restore the checks.
                tag_ids = utils.checkNull(data.getStringExtra("MESSAGE"));
                tag_list = (ArrayList<HashMap<String, String>>) data.getSerializableExtra("tag_list");
                txt_tag_friends.setText(getString(R.string.add_event_friends_tagged, utils.checkNull(data.getStringExtra("total_tags"))));
                break;
            case EMAIL_REQUEST:
                invite_emails = utils.checkNull(data.getStringExtra("MESSAGE"));
                invite_email_message = utils.checkNull(data.getStringExtra("message_box"));
                // The list is read only for its size in the label; the addresses themselves are
                // sent from MESSAGE.
                ArrayList<String> email_list = (ArrayList<String>) data.getSerializableExtra("email_list");
                txt_invite_email.setText(getString(R.string.add_event_emails_invited, String.valueOf(email_list.size())));
                break;
            case SMS_REQUEST:
                // The SMS screen has sent the invitations itself; it returns how many numbers it sent to.
                txt_invite_sms.setText(getString(R.string.add_event_phones_invited, utils.checkNull(data.getStringExtra("MESSAGE"))));
                break;
            case IMAGE_REQUEST:
                setImage(data.getData());
                break;
            default:
                break;
        }
    }

    /** Shows the picked image and keeps it as a Base64 JPEG for the request. */
    public void setImage(Uri uri) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            // decodeStream returns null for content it cannot decode, which is reported like a
            // missing file.
            if (bitmap == null) {
                Utils.show_Toast(getApplicationContext(), getString(R.string.add_event_image_not_read));
                return;
            }
            img_event.setImageBitmap(bitmap);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // Quality 100 keeps the most detail at the largest size; NO_WRAP keeps the Base64 on
            // one line so it travels as a single form value.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            image = Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Utils.show_Toast(getApplicationContext(), getString(R.string.add_event_image_not_read));
        }
    }

    /** Refuses an empty required field or an end before the start; otherwise posts the form. */
    public void checkValidation() {
        // Checks run in this order and stop at the first failure, so one tap shows at most one
        // message.
        if (edttxt_event_title.getText().toString().trim().equals("")) {
            Utils.show_Toast(getApplicationContext(), getString(R.string.add_event_enter_title));
        } else if (spinner_eventcat.getSelectedItemPosition() <= 0) {
            Utils.show_Toast(getApplicationContext(), getString(R.string.add_event_select_category));
        } else if (start_date.equals("") || start_time.equals("")) {
            Utils.show_Toast(getApplicationContext(), getString(R.string.add_event_enter_start));
        } else if (end_date.equals("") || end_time.equals("")) {
            Utils.show_Toast(getApplicationContext(), getString(R.string.add_event_enter_end));
        } else if (edttxt_event_detail.getText().toString().trim().equals("")) {
            Utils.show_Toast(getApplicationContext(), getString(R.string.add_event_enter_description));
        } else if (address.equals("") && (latitude.equals("") || longitude.equals(""))) {
            Utils.show_Toast(getApplicationContext(), getString(R.string.add_event_enter_place));
        } else {
            // Builds both moments in the shape sent as end_date; before is strict, so an end equal
            // to the start, e.g. both at 10:00 on the same day, is accepted.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                if (format.parse(end_date + " " + end_time).before(format.parse(start_date + " " + start_time))) {
                    Utils.show_Toast(getApplicationContext(), getString(R.string.add_event_end_before_start));
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
                Utils.show_Toast(getApplicationContext(), getString(R.string.add_event_enter_start));
                return;
            }
            PostEvent();
        }
    }

    /**GET_CATEGORIES API */
    public void GetMyCategories() {
        // The dialog stays up until one of the two listeners dismisses it.
        progress_dialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, Constants.Post_UserCategories, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                // The prompt row is added first on every path, so the spinner gets an adapter even
                // when the reply fails or its JSON does not parse.
                ArrayList<String> spinner_list = new ArrayList<>();
                spinner_list.add(getString(R.string.add_event_select_category));
                int selected = 0;
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.optString("status");
                    String message = obj.optString("message");
                    if (status.equals("Success")) {
                        JSONArray cats = obj.getJSONObject("data").getJSONArray("cats");
                        for (int i = 0; i < cats.length(); i++) {
                            JSONObject catobj = cats.getJSONObject(i);
                            HashMap<String, String> hash = new HashMap<>();
                            hash.put("cat_name", catobj.optString("cat_name"));
                            hash.put("cat_id", catobj.optString("cat_id"));
                            categories_Data.add(hash);
                            spinner_list.add(catobj.optString("cat_name"));
                            // An edited event names its category by id.
                            if (!category.equals("") && category.equals(catobj.optString("cat_id"))) {
                                // i + 1 skips the prompt row; a match at cats index 2 selects
                                // spinner row 3, and with no match row 0 stays selected.
                                selected = i + 1;
                            }
                        }
                    } else {
                        // Expiry is recognised only by comparing the server text with a string
                        // resource.
                        if (message.equals(getString(R.string.token_expire_msg))) {
                            Utils.SessionExpired(AddEventActivity.this);
                        }
                        Utils.show_Toast(getApplicationContext(), message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, spinner_list);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item);
                spinner_eventcat.setAdapter(spinnerArrayAdapter);
                spinner_eventcat.setSelection(selected);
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
        // 30 second timeout and zero retries, so each request is sent at most once.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }

    /** Posts events/add, or events/edit with the event's id; a "Success" reply closes the form. */
    public void PostEvent() {
        progress_dialog.show();
        // add is set only in edit mode, so only then is the edit endpoint used.
        String url = add.equals("Edit Event") ? Constants.Post_EditEvent : Constants.Post_AddEvent;
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Response", response);
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.optString("status");
                    String message = obj.optString("message");
                    // The server message is shown for every reply that parses, success or not.
                    Utils.show_Toast(getApplicationContext(), message);
                    if (status.equals("Success")) {
                        finish();
                    } else if (message.equals(getString(R.string.token_expire_msg))) {
                        Utils.SessionExpired(AddEventActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog; the form keeps its values so it can be
                // sent again.
                if (progress_dialog.isShowing()) {
                    progress_dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so the fields are read at that moment
                // rather than when PostEvent was called.
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                if (add.equals("Edit Event")) {
                    params.put("id", id);
                }
                params.put("title", edttxt_event_title.getText().toString().trim());
                // Subtracting one undoes the prompt row; checkValidation has already refused row
                // 0.
                params.put("category", categories_Data.get(spinner_eventcat.getSelectedItemPosition() - 1).get("cat_id"));
                params.put("date", start_date);
                params.put("time", start_time);
                // Joined with one space, the shape setEditData splits back apart.
                params.put("end_date", end_date + " " + end_time);
                params.put("description", edttxt_event_detail.getText().toString().trim());
                params.put("image", image);
                params.put("address", address);
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                params.put("tag_ids", tag_ids);
                params.put("invite_emails", invite_emails);
                params.put("invite_email_message", invite_email_message);
                return params;
            }
        };
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }
}
