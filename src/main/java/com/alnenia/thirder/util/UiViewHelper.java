package com.alnenia.thirder.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alnenia.thirder.network.ErrorCode;

import org.json.JSONObject;

/**
 * Screen, status bar, keyboard and child fragment helpers shared by the screens.
 */
public class UiViewHelper {

    /**
     * The content is laid out behind a transparent status bar. Call before setContentView.
     */
    public static void setFullTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * As setFullTransparentStatusBar, and the content also reaches under a transparent navigation
     * bar.
     */
    public static void showFullScreenWithTransparentStatusBar(Activity activity) {
        setFullTransparentStatusBar(activity);
        Window window = activity.getWindow();
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * Dark status bar icons (for a light bar) when light is true, light icons otherwise. API 23+.
     */
    public static void setStatusBarLightMode(Activity activity, boolean light) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shows the keyboard even before an input has focus; the caller focuses the input after.
     */
    public static void forceShowKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Toasts the message for the response's error_code, or defaultMsgRes when it has none (or
     * the request itself failed, code -1).
     */
    public static void showErrorToast(JSONObject errorJson, int defaultMsgRes) {
        int code = errorJson.optInt("error_code", 0);
        ToastUtil.showLong(code > 0 ? ErrorCode.getErrorMessageResource(code) : defaultMsgRes);
    }

    /**
     * Shows child in containerId of parent: adds it the first time, shows it again after
     * hideSubFragment.
     */
    public static void showSubFragment(Fragment parent, int containerId, Fragment child) {
        FragmentManager fragmentManager = parent.getChildFragmentManager();
        if (child.isAdded()) {
            fragmentManager.beginTransaction().show(child).commit();
        } else {
            fragmentManager.beginTransaction().add(containerId, child).commit();
        }
    }

    /**
     * Hides child without removing it, so it keeps its state.
     */
    public static void hideSubFragment(Fragment parent, Fragment child) {
        parent.getChildFragmentManager().beginTransaction().hide(child).commit();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The whole display height, status and navigation bars included.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * view must be in a RelativeLayout.
     */
    public static void setMarginTopInRelativeLayout(View view, int topMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }
}
