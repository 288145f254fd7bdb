package com.syvaren.barbarshop;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.syvaren.database.ShopSqlite;

/**
 * The application: opens the local store and listens for connectivity changes, which go to the
 * screen that registered itself last.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        ShopSqlite.init(this);
        registerReceiver(new Network(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(Network.ConnectivityReceiverListener listener) {
        Network.connectivityReceiverListener = listener;
    }
}
