// Stand-in for Google Play services GoogleApiClient (not servable here): connects at once to the APIs this device has.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        /**
         * This stub never calls onConnectionSuspended; the real client calls it when its service
         * connection is lost.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Set by connect, cleared by disconnect; a result posted before a disconnect is dropped. */
    private boolean connecting;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = new ArrayList<>(builder.apis);
        callbacks = new ArrayList<>(builder.callbacks);
        failedListeners = new ArrayList<>(builder.failedListeners);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reports the result on the main thread after this call returns, as the real client does. Only
     * location can be missing here: it needs the device's LocationManager.
     */
    public void connect() {
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                if (apis.contains(LocationServices.API) && context.getSystemService(Context.LOCATION_SERVICE) == null) {
                    connecting = false;
                    for (OnConnectionFailedListener listener : failedListeners) {
                        // The real client passes a result with an error code and a possible
                        // resolution; this stub's ConnectionResult carries neither.
                        listener.onConnectionFailed(new ConnectionResult());
                    }
                    return;
                }
                for (ConnectionCallbacks callback : callbacks) {
                    // Always null in this stub; the real client may hand over a Bundle from the
                    // service.
                    callback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
