// Stand-in for SmartRefreshLayout (old package com.scwang.smartrefresh; its served successor still
// needs the pre-androidx support library): a layout around one scrolling content view. Pulling
// the content down past its top, or autoRefresh(), starts a refresh and calls the refresh
// listener; scrolling the content's list to its end calls the load-more listener, once until
// finishLoadMore, and no more after "no more data" until the next refresh. A progress indicator
// shows at the top while refreshing and at the bottom while loading. The content's nested
// scrolling arrives in the (overridable) framework nested-scroll methods.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final ProgressBar indicator;
    /** How far, in px, the content must be pulled down for a refresh on release. */
    private final int refreshDistance;
    private int pulled;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicator = new ProgressBar(context);
        indicator.setVisibility(GONE);
        refreshDistance = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the content so that it is drawn over it.
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        RecyclerView list = findList(this);
        if (list != null) {
            list.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMore();
                    }
                }
            });
        }
    }

    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView list = findList((ViewGroup) child);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public boolean autoRefresh() {
        if (refreshing) {
            return false;
        }
        refreshing = true;
        noMoreData = false;
        showIndicator();
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        return true;
    }

    @Override
    public void finishRefresh() {
        finishRefresh(true);
    }

    @Override
    public void finishRefresh(boolean success) {
        refreshing = false;
        showIndicator();
    }

    @Override
    public void finishLoadMore() {
        finishLoadMore(0, true, false);
    }

    @Override
    public void finishLoadMore(int delayed, boolean success, boolean noMoreData) {
        if (noMoreData) {
            this.noMoreData = true;
        }
        Runnable finish = () -> {
            loading = false;
            showIndicator();
        };
        if (delayed > 0) {
            postDelayed(finish, delayed);
        } else {
            finish.run();
        }
    }

    @Override
    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    private void loadMore() {
        if (loadMoreListener == null || refreshing || loading || noMoreData) {
            return;
        }
        loading = true;
        showIndicator();
        loadMoreListener.onLoadMore(this);
    }

    private void showIndicator() {
        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        if (params instanceof LayoutParams) {
            ((LayoutParams) params).gravity = (refreshing ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
            indicator.setLayoutParams(params);
        }
        indicator.setVisibility(refreshing || loading ? VISIBLE : GONE);
    }

    /** Moves the content down by half the pull. */
    private void showPull() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != indicator) {
                getChildAt(i).setTranslationY(pulled / 2f);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
        // Pushing back up while pulled down takes back the pull before the content scrolls.
        if (dy > 0 && pulled > 0) {
            int back = Math.min(dy, pulled);
            pulled -= back;
            consumed[1] += back;
            showPull();
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyUnconsumed < 0 && refreshListener != null && !refreshing) {
            pulled -= dyUnconsumed;
            showPull();
        } else if (dyUnconsumed > 0) {
            loadMore();
        }
    }

    @Override
    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        if (pulled >= refreshDistance) {
            autoRefresh();
        }
        pulled = 0;
        showPull();
    }
}
