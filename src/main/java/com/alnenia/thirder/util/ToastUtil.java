/*
 * Shows toast messages through one shared Toast, only while ThirderApp.isIsAppActive() is true,
 * taking either a string or a string resource id.
 */
package com.alnenia.thirder.util;

import android.widget.Toast;

import com.alnenia.thirder.ThirderApp;

public class ToastUtil {
    /**
     * Created on the first show and then reused, so a new message replaces the text and duration
     * of this toast instead of queuing another.
     */
    private static Toast mToast;

    public static void showShort(int resId) {
        show(ThirderApp.getContext().getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(int resId) {
        show(ThirderApp.getContext().getString(resId), Toast.LENGTH_LONG);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void show(String msg, int duration) {
        if (Common.empty(msg) || !ThirderApp.isIsAppActive()) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(ThirderApp.getContext(), msg, duration);
        } else {
            mToast.setText(msg);
            mToast.setDuration(duration);
        }
        mToast.show();
    }
}
