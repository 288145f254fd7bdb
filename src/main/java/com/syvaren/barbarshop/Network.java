/*
 * Receives connectivity broadcasts and reduces NetworkChange's status string to a boolean. That
 * boolean goes to the single static listener, if one is set.
 */
package com.syvaren.barbarshop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives connectivity broadcasts and tells the registered screen whether it is connected.
 */
public class Network extends BroadcastReceiver {

    /**
     * Holds one listener for the whole process: setting a new one replaces the previous, and while
     * it is null each broadcast is dropped.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Connected means any status other than NOT_CONNECTED, so Wi-Fi and mobile data both give
        // true.
        boolean isConnected = !NetworkChange.NOT_CONNECTED.equals(NetworkChange.getConnectivityStatusString(context));
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
