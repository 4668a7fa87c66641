/*
 * Same loading view with its own layout resource, and default options that skip transformations
 * unless the caller passes options adding one.
 */
package com.alnenia.thirder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.alnenia.thirder.R;

public class ProgressRoundImageView extends ProgressImageView {

  public ProgressRoundImageView(Context context) {
    super(context);
  }

  public ProgressRoundImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected RequestOptions getDefaultOptions() {
    return new RequestOptions()
        .skipMemoryCache(false)
        .priority(Priority.HIGH)
        .dontTransform();
  }

  @Override
  protected int getLayoutRes() {
    return R.layout.layout_progress_round_image_view;
  }
}
