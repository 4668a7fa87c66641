package com.alnenia.thirder.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers whether the device has a connected network and tells one listener when that changes.
 * init must run once, with the application context, before getInstance.
 */
public class NetworkStatusManager {
    private static NetworkStatusManager instance;

    private final ConnectivityManager connectivityManager;
    private NetworkStatusListener listener;
    private boolean connected;

    public static void init(Context context) {
        instance = new NetworkStatusManager(context.getApplicationContext());
    }

    public static NetworkStatusManager getInstance() {
        return instance;
    }

    private NetworkStatusManager(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connected = checkNetWork();
        // The connectivity broadcast also arrives for changes that keep the same state, so the
        // listener only hears of a switch between connected and not connected.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean now = checkNetWork();
                if (now == connected) return;
                connected = now;
                if (listener == null) return;
                if (now) {
                    listener.onNetworkConnect();
                } else {
                    listener.onNetworkDisconnect();
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean checkNetWork() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void setNetworkStatusListener(NetworkStatusListener listener) {
        this.listener = listener;
    }

    public interface NetworkStatusListener {
        void onNetworkConnect();

        void onNetworkDisconnect();
    }
}
