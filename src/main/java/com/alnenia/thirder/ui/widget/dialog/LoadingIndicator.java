/*
 * Full-screen loading dialog that shows a circular progress layout by default, or any layout
 * passed in, with optional text from setText. The activity given as context decides whether show
 * does anything. The cancel flag set through setCanceledOnTouchOutside also decides whether the
 * back key closes the dialog. Dismissing a custom layout is delayed.
 */
package com.alnenia.thirder.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alnenia.thirder.R;

public class LoadingIndicator extends Dialog {

    private Context mContext;
    private boolean isCustom = false;
    private boolean canceledOnTouchOutside = false;

    public LoadingIndicator(Context context) {
        this(context, R.style.Theme_Light_FullScreenDialogAct);
    }

    public LoadingIndicator(Context context, int theme) {
        this(context, theme, R.layout.loading_circular_progress);
    }

    public LoadingIndicator(Context context, int theme, int resid) {
        super(context, theme);
        this.mContext = context;
        setContentView(resid);
        initViews();
        setCancelable(true);
        // Applies the default false through the override below, so back presses are ignored until
        // a caller turns on outside-touch cancel.
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Any layout other than the default counts as custom, which makes dismiss wait 1500 ms.
        isCustom = resid != R.layout.loading_circular_progress;
    }

    private void initViews () {

    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        this.canceledOnTouchOutside = cancel;
    }

    public void setText(String text) {
        // The layout in use must contain this id, or the next line dereferences null.
        TextView txtView = findViewById(R.id.loading_dialog_text);
        txtView.setVisibility(View.VISIBLE);
        txtView.setText(text);
    }

    @Override
    public void onBackPressed() {
        if (canceledOnTouchOutside)
            super.onBackPressed();
    }

    @Override
    public void show() {
        // The context must be an Activity or this cast throws; while the activity is finishing,
        // show does nothing.
        if (!((Activity) mContext).isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isCustom) {
            new Handler().postDelayed(() -> doDismiss(), 1500);
        } else {
            doDismiss();
        }
    }

    private void doDismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException ex) {
            // view may no longer be attached to the window
        }
    }
}
