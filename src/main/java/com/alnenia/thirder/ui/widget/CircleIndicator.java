/*
 * Keeps a dot indicator in step with a ViewPager. setViewPager attaches an inner listener, builds
 * one dot per adapter page and marks the current page. The inner listener moves the selected dot
 * and passes every event to the optional outside listener. That listener can be set before or
 * after binding, since the inner one reads the field on each event.
 */
package com.alnenia.thirder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * SimpleIndicator bound to a ViewPager: one dot per page, the current page's dot selected. Page
 * events are passed on to the listener set with setOnPageChangeListener, and binding reports the
 * pager's current page to it as selected.
 */
public class CircleIndicator extends SimpleIndicator {
    private ViewPager.OnPageChangeListener pageChangeListener;

    private final ViewPager.OnPageChangeListener internalListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Positions without a dot are skipped, for example when pages were added after the
            // dots were built.
            if (position < getChildCount()) {
                setCurrentPosition(position);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Removing first means that calling setViewPager again on the same pager does not add the
        // listener twice.
        viewPager.removeOnPageChangeListener(internalListener);
        viewPager.addOnPageChangeListener(internalListener);
        // A pager without an adapter gets no dots.
        createIndicators(viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount());
        internalListener.onPageSelected(viewPager.getCurrentItem());
    }
}
