package com.alnenia.thirder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * SmartRefreshLayout that also reports the scroll distances its content asks for while it is
 * being dragged (nested scrolling of the list inside).
 */
public class ExSmartRefreshLayout extends SmartRefreshLayout {

    public interface NestedScrollListener {
        void onNestedScroll(int dx, int dy);
    }

    private NestedScrollListener nestedScrollListener;

    public ExSmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestedScrollListener(NestedScrollListener listener) {
        nestedScrollListener = listener;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (nestedScrollListener != null) {
            nestedScrollListener.onNestedScroll(dx, dy);
        }
        super.onNestedPreScroll(target, dx, dy, consumed);
    }
}
