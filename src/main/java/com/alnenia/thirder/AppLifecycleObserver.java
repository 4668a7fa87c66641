/*
 * Reacts to the app entering the foreground and background by setting the active flag and starting
 * or stopping the message service. A hold-online flag in UserInfoHolder lets one background and
 * foreground cycle skip both the stop and the restart.
 */
package com.alnenia.thirder;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;

public class AppLifecycleObserver
        implements LifecycleObserver {
    private static final String TAG = "LifecycleObserver";

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onForeground() {
        Log.i(TAG, "App is turn to foreground");
        ThirderApp.setIsAppActive(true);
        // Only with a stored session id does it refresh the overview and touch the connection;
        // without one, only the active flag changes.
        if (!Common.empty(SessionManager.getSessionId())) {
            BusiLogic.getUserOverview();
            Log.i(TAG, "Make XMPP connection active.");
            // A held service was never stopped, so it is not restarted; clearing the flag lets the
            // next background stop it normally.
            if (!UserInfoHolder.getInstance().isHoldOnline()) {
                ThirderApp.getMessageService().start();
            } else {
                UserInfoHolder.getInstance().setHoldOnline(false);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onBackground() {
        ThirderApp.setIsAppActive(false);
        Log.i(TAG, "App is turn to background");
        if (!UserInfoHolder.getInstance().isHoldOnline()) {
            ThirderApp.getMessageService().stop();
        }
    }
}
