package com.alnenia.thirder.ui.widget.dialog.plus;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Dialog drawn over the activity's content: a dimmed full-size overlay holding the content layout
 * at the bottom, centred, at the right side or over the whole screen. The content is inflated when
 * the dialog is built, so its views can be looked up right away. With an OnClickListener, every
 * view with an id in the content reports its clicks to it. A cancelable dialog is dismissed by a
 * tap outside the content or by back; a dialog that is not cancelable swallows back.
 */
public class DialogPlus {

    public enum Gravity {
        BOTTOM, CENTER, RIGHT
    }

    public enum ScreenType {
        FULL
    }

    private final Context context;
    private final ViewGroup parentView;
    private final FrameLayout rootView;
    private final FrameLayout contentView;
    private final View holderView;
    private final boolean cancelable;
    private final OnClickListener onClickListener;
    private final OnDismissListener onDismissListener;
    private final int inAnimation;
    private final int outAnimation;
    private boolean showing;
    private final Runnable detach;

    protected DialogPlus(Builder builder) {
        context = builder.context;
        cancelable = builder.cancelable;
        onClickListener = builder.onClickListener;
        onDismissListener = builder.onDismissListener;
        inAnimation = builder.inAnimation;
        outAnimation = builder.outAnimation;
        parentView = ((Activity) context).findViewById(android.R.id.content);

        rootView = new FrameLayout(context);
        if (builder.hasBackground) {
            rootView.setBackgroundColor(0x66000000);
        }
        rootView.setOnClickListener(v -> {
            if (cancelable) {
                dismiss();
            }
        });
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && cancelable) {
                dismiss();
            }
            return true;
        });

        contentView = new FrameLayout(context);
        // Taps on the content itself must not reach the overlay behind it.
        contentView.setClickable(true);
        contentView.setLayoutParams(contentLayoutParams(builder));
        holderView = LayoutInflater.from(context).inflate(builder.holder.layoutRes, contentView, false);
        contentView.addView(holderView);
        rootView.addView(contentView);
        if (onClickListener != null) {
            assignClickListener(holderView);
        }
        detach = () -> parentView.removeView(rootView);
    }

    private static FrameLayout.LayoutParams contentLayoutParams(Builder builder) {
        FrameLayout.LayoutParams params;
        if (builder.screenType == ScreenType.FULL) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (builder.gravity == Gravity.RIGHT) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.RIGHT);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, builder.gravity == Gravity.CENTER
                    ? android.view.Gravity.CENTER : android.view.Gravity.BOTTOM);
        }
        params.setMargins(builder.margins[0], builder.margins[1], builder.margins[2], builder.margins[3]);
        return params;
    }

    private void assignClickListener(View view) {
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                assignClickListener(group.getChildAt(i));
            }
        }
        // AdapterView refuses click listeners.
        if (view.getId() != View.NO_ID && !(view instanceof AdapterView)) {
            view.setOnClickListener(v -> onClickListener.onClick(this, v));
        }
    }

    public View getHolderView() {
        return holderView;
    }

    public <T extends View> T findViewById(int id) {
        return holderView.findViewById(id);
    }

    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        // A dialog shown again while its out-animation runs stays attached.
        rootView.removeCallbacks(detach);
        if (rootView.getParent() == null) {
            parentView.addView(rootView);
        }
        if (inAnimation != 0) {
            contentView.startAnimation(AnimationUtils.loadAnimation(context, inAnimation));
        }
        rootView.requestFocus();
    }

    /**
     * The dismiss listener is told at once; the views are removed when the out-animation ends.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (outAnimation != 0) {
            Animation animation = AnimationUtils.loadAnimation(context, outAnimation);
            contentView.startAnimation(animation);
            rootView.postDelayed(detach, animation.computeDurationHint());
        } else {
            detach.run();
        }
        if (onDismissListener != null) {
            onDismissListener.onDismiss(this);
        }
    }

    public static class Builder {
        private final Context context;
        private ViewHolder holder;
        private boolean cancelable = true;
        private Gravity gravity = Gravity.BOTTOM;
        private ScreenType screenType;
        private final int[] margins = new int[4];
        private OnClickListener onClickListener;
        private OnDismissListener onDismissListener;
        private int inAnimation;
        private int outAnimation;
        private boolean hasBackground = true;

        /**
         * context must be an Activity: the dialog is drawn over its content.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public Builder setContentHolder(ViewHolder holder) {
            this.holder = holder;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setScreenType(ScreenType screenType) {
            this.screenType = screenType;
            return this;
        }

        /**
         * In pixels, around the content.
         */
        public Builder setMargins(int left, int top, int right, int bottom) {
            margins[0] = left;
            margins[1] = top;
            margins[2] = right;
            margins[3] = bottom;
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        /**
         * A view animation (R.anim) played on the content when shown.
         */
        public Builder setInAnimation(int animRes) {
            this.inAnimation = animRes;
            return this;
        }

        /**
         * A view animation (R.anim) played on the content when dismissed.
         */
        public Builder setOutAnimation(int animRes) {
            this.outAnimation = animRes;
            return this;
        }

        /**
         * Without a background the overlay is not dimmed.
         */
        public Builder setHasBackground(boolean hasBackground) {
            this.hasBackground = hasBackground;
            return this;
        }

        public DialogPlus create() {
            return new DialogPlus(this);
        }
    }
}
