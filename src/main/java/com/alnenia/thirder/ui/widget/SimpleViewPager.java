package com.alnenia.thirder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose animated page changes (setCurrentItem(item, true)) can be given a fixed
 * duration.
 */
public class SimpleViewPager extends ViewPager {

    public SimpleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ViewPager has no setter for this, so its private scroller is replaced with one that always
     * takes the given milliseconds. If that fails the default duration stays.
     */
    public void setViewPagerScrollerDuration(int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            Log.e("SimpleViewPager", "can not set the scroll duration", e);
        }
    }
}
