/*
 * Shows events on a Google map in one of two modes, chosen when the map is ready. With status "1"
 * it places a single marker from the intent extras. Otherwise it sets an info-window listener,
 * gets location permission, reads the device position in locate and posts it in Map_Near, whose
 * reply fills the map with markers. marker_events ties each marker to the id, own and current_date
 * of its event, so a tap on the info window can open that event. Map_Near uses mMap, so both of
 * its callers are reached from onMapReady or from the permission request that onMapReady makes.
 */
package com.syvarix.blocalevent;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.syvarix.blocalevent.Utils.Constants;
import com.syvarix.blocalevent.Utils.GPSTracker;
import com.syvarix.blocalevent.Utils.Utils;
import com.syvarix.blocalevent.volley.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map of events. With extra status "1" it shows the one event it is handed (latitude, longitude,
 * title); otherwise it asks events/map/ for the events near the device and shows each as a
 * marker whose info window opens the event.
 */
public class LocalMapEvent extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Request code that onRequestPermissionsResult matches to tell this location request apart
     * from any other.
     */
    static final int LOCATION_REQUEST = 1;
    ImageView bacck_img;
    GoogleMap mMap;
    /**
     * access_token is read once from preferences in onCreate and sent with the nearby-events
     * request; status is the intent extra that picks the map mode.
     */
    String access_token, status;
    /**
     * Device position as text. It stays "" until locate gets a fix, and "" is then what the
     * request sends and what stops the camera from centring on the device.
     */
    String latitude = "", longitude = "";
    /**
     * Only markers made in Map_Near are put here; the single-event mode adds none and sets no
     * info-window listener.
     */
    HashMap<Marker, HashMap<String, String>> marker_events = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_map_event);
        access_token = Utils.getPrefrences(getApplicationContext(), "access_token", "");
        status = getIntent().getStringExtra("status");
        bacck_img = (ImageView) findViewById(R.id.bacck_img);
        bacck_img.setOnClickListener(this);
        // getMapAsync calls onMapReady later on the main thread, so nothing may touch mMap before
        // then.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bacck_img) {
            onBackPressed();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Putting the literal first means a missing extra (null) does not throw; it selects the
        // nearby-events mode.
        if ("1".equals(status)) {
            showEvent();
        } else {
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    // get returns null for a marker that is not in the map, and openEvent ignores
                    // that.
                    openEvent(marker_events.get(marker));
                }
            });
            // With the permission already held, the location is read at once; otherwise the answer
            // arrives in onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locate();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST) {
            // An empty grantResults, which the platform delivers when the request is interrupted,
            // counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locate();
            } else {
                // A refusal still loads events, only without a position, so the server receives
                // empty latitude and longitude.
                Map_Near();
            }
        }
    }

    /**
     * Takes the device location when it is available, then asks for the events near it. The
     * tracker reports 0.0, 0.0 while it has no fix, and then no location is sent.
     */
    public void locate() {
        GPSTracker gps = new GPSTracker(this);
        if (!gps.canGetLocation()) {
            // Without location services the settings prompt is shown, and the request below still
            // goes out with whatever position was stored before.
            gps.showSettingsAlert();
        } else if (gps.getLatitude() != 0.0 || gps.getLongitude() != 0.0) {
            latitude = String.valueOf(gps.getLatitude());
            longitude = String.valueOf(gps.getLongitude());
        }
        Map_Near();
    }

    /** One marker for the event the caller handed over, with the camera on it. */
    public void showEvent() {
        String lat = getIntent().getStringExtra("latitude");
        String lon = getIntent().getStringExtra("longitude");
        // Both coordinates must be present and non-empty; otherwise a toast explains why and the
        // map stays empty.
        if (lat == null || lon == null || lat.equals("") || lon.equals("")) {
            Utils.show_Toast(getApplicationContext(), getString(R.string.map_event_no_location));
            return;
        }
        LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
        mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(getIntent().getStringExtra("title"))
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_events)));
        // Zoom 10 is used for every camera move in this class.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));
    }

    /** Opens the tapped event the way the events home screen does. */
    public void openEvent(HashMap<String, String> event) {
        if (event == null) {
            return;
        }
        Intent intent = new Intent(getApplicationContext(), VideoDetailActivityNew.class);
        intent.putExtra("id", event.get("id"));
        // The values come from optString in Map_Near, so own is never null here: "1" marks the
        // user's own event and sends case "my", and anything else, including "", sends "other".
        if (event.get("own").equals("1")) {
            intent.putExtra("case", "my");
        } else {
            intent.putExtra("case", "other");
        }
        intent.putExtra("chat_type", "event");
        // The event's current_date is passed on under the name current_time.
        intent.putExtra("current_time", event.get("current_date"));
        startActivity(intent);
        // Zero for both animations makes the switch instant.
        overridePendingTransition(0, 0);
    }

    /**
     * Posts access_token and the device position to Constants.Map_Near and draws each returned
     * event that has coordinates. A status other than "Success" shows the server message; when
     * that message is the token-expiry text, the session is ended first.
     */
    public void Map_Near() {
        StringRequest sr = new StringRequest(Request.Method.POST, Constants.Map_Near, new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.d("Response", response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String status = obj.optString("status");
                    String message = obj.optString("message");
                    if (status.equals("Success")) {
                        JSONArray jsonArray = obj.getJSONArray("data");
                        // Position of the latest event that got a marker, in array order; it stays
                        // null when no event had coordinates.
                        LatLng last = null;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data_obj = jsonArray.optJSONObject(i);
                            HashMap<String, String> hash = new HashMap<>();
                            hash.put("id", data_obj.optString("id"));
                            hash.put("own", data_obj.optString("own"));
                            hash.put("current_date", data_obj.optString("current_date"));
                            // Events without coordinates have no place on the map.
                            if (!data_obj.optString("latitude").equals("") && !data_obj.optString("longitude").equals("")) {
                                last = new LatLng(Double.valueOf(data_obj.optString("latitude")), Double.valueOf(data_obj.optString("longitude")));
                                Marker marker = mMap.addMarker(new MarkerOptions()
                                        .position(last)
                                        .title(data_obj.optString("title"))
                                        .snippet(data_obj.optString("address"))
                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker_events)));
                                // The key is the Marker object the map returned, which is the same
                                // object the info-window listener receives.
                                marker_events.put(marker, hash);
                            }
                        }
                        // The camera goes to the device when its location is known, else to the
                        // last event shown.
                        if (!latitude.equals("") && !longitude.equals("")) {
                            // Example: a fix at 48.1, 11.5 centres the camera there even when
                            // every event lies elsewhere.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)), 10));
                        } else if (last != null) {
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(last, 10));
                        }
                    } else {
                        if (message.equals(getString(R.string.token_expire_msg))) {
                            Utils.SessionExpired(LocalMapEvent.this);
                        }
                        // The server message is toasted whether or not the session was ended
                        // above.
                        Utils.show_Toast(getApplicationContext(), message);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or a "Success" with no data array, ends here and
                    // leaves the map as it was.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Utils.show_Toast(getApplicationContext(), getString(R.string.map_event_failed));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("access_token", access_token);
                params.put("latitude", latitude);
                params.put("longitude", longitude);
                return params;
            }
        };
        // A 30 000 ms timeout with zero retries and a backoff multiplier of 1.0 gives a single
        // attempt.
        sr.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        // Goes through the app-wide queue under tag "sr", the tag the other requests in these
        // screens also use.
        AppController.getInstance().addToRequestQueue(sr, "sr");
    }
}
