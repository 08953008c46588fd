// Stand-in for Google Play services' GooglePlayServicesUtil (a device service that is not here):
// Play services are always available.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(android.content.Context context) {
        return ConnectionResult.SUCCESS;
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return false;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services: " + errorCode).create();
    }
}
