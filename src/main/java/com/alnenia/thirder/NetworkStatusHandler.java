/*
 * Reacts to connectivity changes reported by NetworkStatusManager by logging a start or stop
 * message, but only when SessionManager holds a non-empty session id.
 */
package com.alnenia.thirder;

import android.util.Log;

import com.alnenia.thirder.network.NetworkStatusManager;
import com.alnenia.thirder.util.Common;

public class NetworkStatusHandler implements NetworkStatusManager.NetworkStatusListener {


    @Override
    public void onNetworkConnect() {
        if (!Common.empty(SessionManager.getSessionId())) {
            Log.i(ThirderApp.class.getSimpleName(), "Starting message service.");
        }
    }

    @Override
    public void onNetworkDisconnect() {
        if (!Common.empty(SessionManager.getSessionId())) {
            Log.i(ThirderApp.class.getSimpleName(), "Stopping message service.");
        }
    }
}
