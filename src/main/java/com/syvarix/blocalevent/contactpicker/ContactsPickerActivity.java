/*
 * Checks READ_CONTACTS and asks for it if it is not yet granted. Once granted, loadContacts reads
 * every phone row of the contacts provider, sorted by display name, into contacts, which backs a
 * multiple-choice ListView. Row i of the list is always contacts.get(i), and onClick relies on
 * that when it turns the checked positions into the Contact objects it returns. loadContacts runs
 * either straight from onCreate or later from the permission callback.
 */
package com.syvarix.blocalevent.contactpicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syvarix.blocalevent.R;

import java.util.ArrayList;

/**
 * Lists every phone number of the device's contacts with a check box. Done replies RESULT_OK with
 * the checked ones under "SelectedContacts"; Back replies RESULT_CANCELED.
 */
public class ContactsPickerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Lets onRequestPermissionsResult react only to the result of this request.
     */
    final int READ_CONTACTS_REQUEST = 1;
    ListView list_contacts;
    TextView txt_done;
    /**
     * Filled by loadContacts and shared with the adapter, so list positions and indices here
     * match.
     */
    ArrayList<Contact> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_picker);
        list_contacts = (ListView) findViewById(R.id.list_contacts);
        txt_done = (TextView) findViewById(R.id.txt_done);
        // Multiple-choice mode keeps a checked flag per position, which getCheckedItemPositions
        // returns in onClick.
        list_contacts.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        txt_done.setOnClickListener(this);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_REQUEST);
        }
    }

    /**
     * Without the contacts permission there is nothing to pick from, so the picker closes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == READ_CONTACTS_REQUEST) {
            // An empty grantResults means the request was interrupted, and that is treated the
            // same as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                finish();
            }
        }
    }

    private void loadContacts() {
        // Cleared first so that a second load does not list the same rows twice.
        contacts.clear();
        // The projection fixes the column indices: 0 is the display name and 1 is the number. The
        // query has no selection, so it returns one row per phone number, and a contact with two
        // numbers appears twice.
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // If query returns null, the adapter is still set, but over an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        list_contacts.setAdapter(new ArrayAdapter<Contact>(this, android.R.layout.simple_list_item_multiple_choice, contacts));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_done) {
            ArrayList<Contact> selectedContacts = new ArrayList<>();
            // Positions that were never checked are not in the array, and get returns false for
            // them.
            SparseBooleanArray checked = list_contacts.getCheckedItemPositions();
            for (int i = 0; i < contacts.size(); i++) {
                // Example: if rows 0 and 2 are checked among 3 contacts, selectedContacts holds
                // contacts 0 and 2 in that order.
                if (checked.get(i)) {
                    selectedContacts.add(contacts.get(i));
                }
            }
            Intent intent = new Intent();
            // Contact is Parcelable, so the list can go into the Intent; the caller reads it back
            // under this same key.
            intent.putParcelableArrayListExtra("SelectedContacts", selectedContacts);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
