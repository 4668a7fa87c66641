/*
 * Shrinks ViewPager pages by their distance from the centre: full size at 0, and the configured
 * scale (0.95 by default) at ±1 and beyond.
 */
package com.alnenia.thirder.ui.widget.pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransform implements ViewPager.PageTransformer {
    private float scale = 0.95f;

    public ScalePageTransform() {
    }

    public ScalePageTransform(float scale) {
        this.scale = scale;
    }

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }

        float tempScale = position < 0 ? 1 + position : 1 - position;
        float slope = (1 - scale);
        // The scale is a straight line between the two ends: at position 0.5 with scale 0.95,
        // tempScale is 0.5, so the result is 0.95 + 0.5 * 0.05 = 0.975.
        float scaleValue = scale + tempScale * slope;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);
    }
}
