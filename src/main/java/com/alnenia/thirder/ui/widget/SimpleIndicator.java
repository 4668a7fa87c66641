/*
 * Draws a horizontal row of dot views and marks one as current with the selected drawable and a
 * short alpha and scale animation. createIndicators must run first to build the dots.
 * setCurrentPosition then swaps drawables between the old and new dot and animates them. Sizes and
 * drawables come from XML attributes, with dp-based fallbacks.
 */
package com.alnenia.thirder.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alnenia.thirder.R;
import com.alnenia.thirder.util.Common;

public class SimpleIndicator extends LinearLayout {
  private static final int DEFAULT_INDICATOR_WIDTH = 5;
  private static final int DEFAULT_INDICATOR_HEIGHT = 5;

  /**
   * Both animation fields end up pointing at one AnimatorSet, so every setTarget and start acts on
   * that set and it animates the most recent target.
   */
  private AnimatorSet mAnimationIn;
  private AnimatorSet mAnimationOut;
  private int mIndicatorWidth = -1;
  private int mIndicatorHeight = -1;
  private int mIndicatorMargin = -1;
  private int mIndicatorBackground = R.drawable.main_color_radius;
  private int mIndicatorUnselectedBackground = R.drawable.circle_white;
  private int mCurrentPosition = 0;

  public SimpleIndicator(Context context) {
    super(context);
    init(context, null);
  }

  public SimpleIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    this.setOrientation(LinearLayout.HORIZONTAL);
    this.setGravity(Gravity.CENTER);
    handleTypedArray(context, attrs);

    // Built with a null target, since the set is retargeted before each start. Over 300 ms alpha
    // rises from 0.5 to 1 and both scales rise from 1.2 to 1.5.
    ObjectAnimator alphaAnimator =
        ObjectAnimator.ofFloat(null, "alpha", 0.5f, 1F);
    ObjectAnimator scaleXAnimator =
        ObjectAnimator.ofFloat(null, "scaleX", 1.2f, 1.5f);
    ObjectAnimator scaleYAnimator =
        ObjectAnimator.ofFloat(null, "scaleY", 1.2f, 1.5f);

    mAnimationOut = new AnimatorSet();
    mAnimationOut.setDuration(300);
    mAnimationOut
        .play(alphaAnimator)
        .with(scaleXAnimator)
        .with(scaleYAnimator);
    mAnimationIn = mAnimationOut;
  }

  private void handleTypedArray(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray typedArray =
          context.obtainStyledAttributes(attrs, R.styleable.SimpleIndicator);
      mIndicatorWidth =
          typedArray.getDimensionPixelSize(R.styleable.SimpleIndicator_indicatorWidth, -1);
      mIndicatorHeight =
          typedArray.getDimensionPixelSize(R.styleable.SimpleIndicator_indicatorHeight, -1);
      mIndicatorMargin =
          typedArray.getDimensionPixelSize(R.styleable.SimpleIndicator_indicatorMargin, 15);
      mIndicatorBackground =
          typedArray.getResourceId(
              R.styleable.SimpleIndicator_selectedDrawable,
              R.drawable.main_color_radius);
      mIndicatorUnselectedBackground =
          typedArray.getResourceId(
              R.styleable.SimpleIndicator_unselectedDrawable,
              R.drawable.circle_white);
      typedArray.recycle();
    }

    // -1 marks an unset size, so width and height fall back to 5 passed through Common.dip2px.
    // With attrs present, a missing margin reads as 15 px, so the margin fallback applies only
    // when attrs is null.
    mIndicatorWidth =
        mIndicatorWidth == -1 ? Common.dip2px(DEFAULT_INDICATOR_WIDTH) : mIndicatorWidth;
    mIndicatorHeight =
        mIndicatorHeight == -1 ? Common.dip2px(DEFAULT_INDICATOR_HEIGHT) : mIndicatorHeight;
    mIndicatorMargin =
        mIndicatorMargin == -1 ? Common.dip2px(DEFAULT_INDICATOR_WIDTH) : mIndicatorMargin;
  }

  /**
   * Rebuilds all dots. When count is zero or negative the row is left empty. The first dot is
   * built with the selected background and becomes the current position.
   */
  public void createIndicators(int count) {
    this.removeAllViews();
    mCurrentPosition = 0;
    if (count <= 0) {
      return;
    }

    addIndicator(mIndicatorBackground);

    // Count 3 gives one selected dot followed by two unselected ones.
    for (int i = 1; i < count; i++) {
      addIndicator(mIndicatorUnselectedBackground);
    }

    // Each addIndicator retargeted the shared set to the newest dot, so it is pointed back at the
    // current dot last.
    mAnimationOut.setTarget(getChildAt(mCurrentPosition));
    mAnimationOut.start();
  }

  /**
   * position must be an existing dot index, because getChildAt is used on it. Running animations
   * are cancelled before the set is reused.
   */
  public void setCurrentPosition(int position) {
    if (mAnimationIn.isRunning()) {
      mAnimationIn.cancel();
    }

    if (mAnimationOut.isRunning()) {
      mAnimationOut.cancel();
    }

    View currentIndicator = getChildAt(mCurrentPosition);
    currentIndicator.setBackgroundResource(mIndicatorUnselectedBackground);
    mAnimationIn.setTarget(currentIndicator);
    mAnimationIn.start();

    View indicator = getChildAt(position);
    indicator.setBackgroundResource(mIndicatorBackground);
    mAnimationOut.setTarget(indicator);
    mAnimationOut.start();
    mCurrentPosition = position;
  }

  private void addIndicator(int backgroundDrawableId) {
    View indicator = new View(getContext());
    indicator.setBackgroundResource(backgroundDrawableId);
    // addView with a width and height creates LinearLayout params, which are then fetched to set
    // equal left and right margins.
    addView(indicator, mIndicatorWidth, mIndicatorHeight);
    LayoutParams layoutParams = (LayoutParams) indicator.getLayoutParams();
    layoutParams.leftMargin = mIndicatorMargin;
    layoutParams.rightMargin = mIndicatorMargin;
    indicator.setLayoutParams(layoutParams);
    mAnimationOut.setTarget(indicator);
    mAnimationOut.start();
  }
}
