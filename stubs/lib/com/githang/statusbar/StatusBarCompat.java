// Stand-in for com.githang:status-bar-compat's StatusBarCompat: colours the status bar and picks
// dark or light status bar icons.
package com.githang.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {

    /** Dark icons on a light colour, light icons on a dark one. */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        double luminance = 0.299 * Color.red(statusColor) + 0.587 * Color.green(statusColor)
                + 0.114 * Color.blue(statusColor);
        setStatusBarColor(activity, statusColor, luminance > 127.5);
    }

    public static void setStatusBarColor(Activity activity, int statusColor, boolean lightStatusBar) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
