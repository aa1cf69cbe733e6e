/*
 * Holds one contact phone number with its display name and carries it between screens as a
 * Parcelable. writeToParcel writes name then phone, and the Parcel constructor reads them back in
 * that same order, so the two must change together.
 */
package com.syvarix.blocalevent.contactpicker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone number of the device's contacts, shown by its contact's name.
 */
public class Contact implements Parcelable {

    public String name;
    public String phone;

    public Contact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    protected Contact(Parcel in) {
        name = in.readString();
        phone = in.readString();
    }

    /**
     * Android rebuilds Contact objects from a Parcel through this CREATOR, for example when they
     * are read out of an Intent.
     */
    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(phone);
    }

    @Override
    public String toString() {
        // ArrayAdapter labels each row with toString, so list rows show only the name.
        return name;
    }
}
