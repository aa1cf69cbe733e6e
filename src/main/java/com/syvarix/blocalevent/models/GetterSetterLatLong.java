/*
 * Bundles the data for one map pin: a position, a title, an icon bitmap, an int marker value and a
 * Google Maps Marker object, each exposed through plain accessors.
 */
package com.syvarix.blocalevent.models;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class GetterSetterLatLong {
    /**
     * This int field is separate from the imported Marker type used by mrkr, since Java resolves
     * the name by context.
     */
    int Marker;

    public int getMarker() {
        return Marker;
    }

    public void setMarker(int marker) {
        Marker = marker;
    }

    public BitmapDescriptor getBitmap() {
        return bitmap;
    }

    public void setBitmap(BitmapDescriptor bitmap) {
        this.bitmap = bitmap;
    }

    public Marker getrkr() {
        return mrkr;
    }

    public void setMrkr(Marker mrkr) {
        this.mrkr = mrkr;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Starts as an empty string, so getTitle returns "" rather than null before setTitle is
     * called.
     */
    private String Title = "";

    private LatLng latLng;
    private BitmapDescriptor bitmap;
    private Marker mrkr;


    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }
}
