/*
 * Reports the device's active connection as one of three strings: not connected, Wi-Fi, or mobile
 * data.
 */
package com.syvaren.barbarshop;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Describes the device's current connection.
 */
public class NetworkChange {

    /**
     * Network compares against this constant rather than a literal, so its wording can change
     * without breaking the check. The other two strings are not compared anywhere here.
     */
    static final String NOT_CONNECTED = "Not connected to Internet";

    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager.getActiveNetworkInfo();
        // There is either no active network or one that is not yet connected.
        if (active == null || !active.isConnected()) {
            return NOT_CONNECTED;
        }
        // Any connected type other than Wi-Fi is reported as mobile data.
        return active.getType() == ConnectivityManager.TYPE_WIFI ? "Wifi enabled" : "Mobile data enabled";
    }
}
