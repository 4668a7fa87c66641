// Stand-in for XhsEmoticonsKeyboard's AutoHeightLayout: a RelativeLayout that watches the window
// for the soft keyboard (OnSoftPop with its height, OnSoftClose) and keeps its first child, the
// input bar, at the bottom with a second child above it.
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public abstract class AutoHeightLayout extends RelativeLayout {
    /** The panels' height until the soft keyboard has shown its own. */
    private static final int DEFAULT_SOFT_KEYBOARD_DP = 260;

    private int softKeyboardHeight;
    private boolean softKeyboardPop;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        softKeyboardHeight = (int) (DEFAULT_SOFT_KEYBOARD_DP * getResources().getDisplayMetrics().density);
        getViewTreeObserver().addOnGlobalLayoutListener(this::watchSoftKeyboard);
    }

    /** Told the soft keyboard's height whenever it changes, and the default one once inflated. */
    public abstract void onSoftKeyboardHeightChanged(int height);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onSoftKeyboardHeightChanged(softKeyboardHeight);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        int count = getChildCount();
        if (count < 2) {
            LayoutParams childParams = params instanceof LayoutParams ? (LayoutParams) params : new LayoutParams(params);
            if (count == 0) {
                if (child.getId() == NO_ID) {
                    child.setId(generateViewId());
                }
                childParams.addRule(ALIGN_PARENT_BOTTOM);
            } else {
                childParams.addRule(ABOVE, getChildAt(0).getId());
            }
            params = childParams;
        }
        super.addView(child, index, params);
    }

    /** The soft keyboard covers the bottom of the window that the visible frame leaves out. */
    private void watchSoftKeyboard() {
        View root = getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int covered = root.getHeight() - visible.bottom;
        if (covered > root.getHeight() / 5) {
            if (!softKeyboardPop || covered != softKeyboardHeight) {
                softKeyboardPop = true;
                OnSoftPop(covered);
            }
        } else if (softKeyboardPop) {
            softKeyboardPop = false;
            OnSoftClose();
        }
    }

    public void OnSoftPop(int height) {
        if (height != softKeyboardHeight) {
            softKeyboardHeight = height;
            onSoftKeyboardHeightChanged(height);
        }
    }

    public void OnSoftClose() {
    }

    public boolean isSoftKeyboardPop() {
        return softKeyboardPop;
    }
}
