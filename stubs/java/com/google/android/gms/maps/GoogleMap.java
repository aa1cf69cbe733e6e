// Stand-in for Google Play services maps (not servable here): markers placed on a plain view by Web Mercator, no tiles.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.location.Location;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {
    /** Each child stands for a marker (tag: the Marker) or for the device (tag: its LatLng). */
    private final Surface surface;
    /** The whole world, zoomed out. */
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
    private View myLocation;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(Context context) {
        surface = new Surface(context);
    }

    View getView() {
        return surface;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /**
     * Each marker is its image with its info window above it, hidden. Tapping the image centres the
     * map on the marker and shows its info window (title, then snippet) in place of any other.
     */
    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        final Context context = surface.getContext();
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setTag(marker);
        final TextView infoWindow = new TextView(context);
        infoWindow.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
        infoWindow.setVisibility(View.GONE);
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(options.getIcon() != null
                ? options.getIcon().toDrawable(surface.getResources()) : dot(0xFFD32F2F));
        icon.setContentDescription(marker.getTitle());
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < surface.getChildCount(); i++) {
                    if (surface.getChildAt(i).getTag() instanceof Marker) {
                        ((LinearLayout) surface.getChildAt(i)).getChildAt(0).setVisibility(View.GONE);
                    }
                }
                // The real map shows no info window for a marker without a title.
                if (marker.getTitle() != null) {
                    infoWindow.setVisibility(View.VISIBLE);
                }
                moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            }
        });
        view.addView(infoWindow);
        view.addView(icon);
        surface.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /** Removes every marker; the device's own spot stays. */
    public void clear() {
        surface.removeAllViews();
        if (myLocation != null) {
            surface.addView(myLocation);
        }
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        surface.requestLayout();
    }

    /** Moves at once: the stand-in has no animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Shows the device's last known spot as a blue dot (nothing when it has no fix). Needs a location
     * permission, like the real layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (myLocation != null) {
            surface.removeView(myLocation);
            myLocation = null;
        }
        if (!enabled) {
            return;
        }
        Context context = surface.getContext();
        Location location = LocationServices.FusedLocationApi.getLastLocation(
                new GoogleApiClient.Builder(context).addApi(LocationServices.API).build());
        if (location != null) {
            ImageView view = new ImageView(context);
            view.setImageDrawable(dot(0xFF1976D2));
            view.setTag(new LatLng(location.getLatitude(), location.getLongitude()));
            myLocation = view;
            surface.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private Drawable dot(int color) {
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        int size = Math.round(16 * surface.getResources().getDisplayMetrics().density);
        dot.setIntrinsicWidth(size);
        dot.setIntrinsicHeight(size);
        dot.getPaint().setColor(color);
        return dot;
    }

    /** Fraction of the world's width, west to east. */
    private static double worldX(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    /** Fraction of the world's height, north to south (Mercator). */
    private static double worldY(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private class Surface extends FrameLayout {
        Surface(Context context) {
            super(context);
        }

        /** The camera target sits at the centre; the world is 256 dp wide at zoom 0, doubling per level. */
        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            double scale = 256 * Math.pow(2, camera.zoom) * getResources().getDisplayMetrics().density;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                boolean isMarker = child.getTag() instanceof Marker;
                LatLng point = isMarker ? ((Marker) child.getTag()).getPosition() : (LatLng) child.getTag();
                int x = (int) Math.round((right - left) / 2.0 + (worldX(point) - worldX(camera.target)) * scale);
                int y = (int) Math.round((bottom - top) / 2.0 + (worldY(point) - worldY(camera.target)) * scale);
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                // A marker's point is the bottom middle of its image; the device's dot is centred on it.
                int childTop = isMarker ? y - height : y - height / 2;
                child.layout(x - width / 2, childTop, x - width / 2 + width, childTop + height);
            }
        }
    }
}
