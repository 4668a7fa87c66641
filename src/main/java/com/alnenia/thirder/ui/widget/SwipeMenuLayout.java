/*
 * Swipe-to-reveal row. Measuring sizes the content from the parent's spec and gives every menu
 * child the content's height. Layout puts the content at the left, puts each visible menu child
 * after it from the inner right edge, and sums their widths into menuWidth. The horizontal scroll
 * stays between 0 (closed) and menuWidth (open). The intercept hook claims a horizontal drag or a
 * tap on the open content, onTouchEvent follows the finger, and on release the Scroller animates
 * to a stop that computeScroll applies frame by frame.
 */
package com.alnenia.thirder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row whose first child is the content, full width; the other children are menu buttons
 * laid out in a row to the right of it, off screen. Swiping left reveals the menu; a tap on the
 * content while the menu is open closes it.
 */
public class SwipeMenuLayout extends ViewGroup {
    private final int touchSlop;
    private final Scroller scroller;
    private boolean swipeEnable = true;
    /**
     * Recomputed on every layout; it is the upper limit for scrolling and the fully open position.
     */
    private int menuWidth;
    /**
     * downX and downY, from the start of the gesture, decide whether it is a horizontal drag;
     * lastX is the previous event's x, for scrolling by steps.
     */
    private float downX, downY, lastX;
    private boolean dragging;
    /**
     * Set on down when the menu is open and the touch lands on the visible part of the content.
     */
    private boolean closeOnTap;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * Also closes the menu, so a row bound again for another item starts closed.
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        // Stops any running settle animation first, or its later frames would scroll the row open
        // again.
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int width = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // The content's measured width plus its margins becomes the row's own width.
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            width = content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            height = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // A fixed layout width gives a menu child exactly that width; otherwise its width is
            // unbounded. Its height is always the content's height.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                    menu.getLayoutParams().width), menuHeightSpec);
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int top = getPaddingTop();
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                child.layout(x + lp.leftMargin, top + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                        top + lp.topMargin + child.getMeasuredHeight());
                // After the content, x jumps to the inner right edge, so at scroll 0 the menu
                // starts just off screen.
                x = getMeasuredWidth() - getPaddingRight();
            } else if (child.getVisibility() != GONE) {
                child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                x += child.getMeasuredWidth();
                // GONE children take no place and add nothing to menuWidth.
                menuWidth += child.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Example: width 400 with a 120 px menu fully open. The content shows at x below
                // 280, so a touch at 200 is taken as a closing tap and does not reach the content,
                // while a touch at 300 goes on to a menu button.
                closeOnTap = getScrollX() > 0 && ev.getX() < getWidth() - getScrollX();
                return closeOnTap;
            case MotionEvent.ACTION_MOVE:
                // A drag needs horizontal travel past the touch slop that is larger than the
                // vertical travel, so vertical scrolls stay with the list.
                if (swipeEnable && Math.abs(ev.getX() - downX) > touchSlop
                        && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Scrolling starts from here, so the row does not jump by the slop distance.
                    lastX = ev.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps the gesture only for a closing tap; returning false on down gives up the
                // rest of it.
                return closeOnTap;
            case MotionEvent.ACTION_MOVE:
                // A drag can also start here, for a gesture this view took on down as a closing
                // tap; only horizontal travel is checked then.
                if (!dragging && swipeEnable && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // A finger moving left raises scrollX: from lastX 300 to 280 at scroll 40
                    // gives 60, then clamped to 0..menuWidth.
                    int scrollX = (int) (getScrollX() + lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
                }
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag settles open when past half the menu; a tap closes an open menu.
                settle(dragging && getScrollX() > menuWidth / 2 ? menuWidth : 0);
                dragging = false;
                closeOnTap = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    private void settle(int targetX) {
        // Scroller's default duration is used; computeScroll drives the frames.
        scroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation is over, which ends the chain of
        // invalidate calls.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // All four layout-params hooks give MarginLayoutParams, because measure and layout cast
        // the content's params to that type.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
