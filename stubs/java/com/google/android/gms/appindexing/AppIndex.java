// Stand-in for Google App Indexing (not servable here): there is no index on this device, so nothing is recorded.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    public static final class AppIndexApi {
        private AppIndexApi() {
        }

        public void start(GoogleApiClient client, Action action) {
            // No indexing service here to tell that the user began this action.
        }

        public void end(GoogleApiClient client, Action action) {
            // No indexing service here to tell that the user ended this action.
        }
    }
}
