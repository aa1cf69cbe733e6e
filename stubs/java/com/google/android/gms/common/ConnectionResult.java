// Stand-in for Google Play services common (not servable here): handed to a GoogleApiClient's failure listeners when it cannot connect.
package com.google.android.gms.common;

public final class ConnectionResult {
}
