// Stand-in for Google Play services' ConnectionResult (a device service that is not here): only
// the code the app checks.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
