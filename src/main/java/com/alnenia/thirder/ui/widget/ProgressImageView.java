/*
 * Loads a URL into an inflated image with Glide, showing a progress frame while the request runs
 * and an empty background if it fails. load puts up the placeholder and progress frame, and
 * Glide's listener hides the frame once the request ends. Subclasses pick the layout through
 * getLayoutRes and the default request options through getDefaultOptions. After a layout pass that
 * changes bounds, the empty icon is resized relative to the view.
 */
package com.alnenia.thirder.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.image.GlideRoundTransform;

public class ProgressImageView extends RelativeLayout {
  private ImageView mainImage;
  private View progressFrame;
  private View emptyBgView;
  private View emptyIconView;

  public ProgressImageView(Context context) {
    this(context, null);
  }

  public ProgressImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }


  /**
   * The ids looked up below must exist in whatever layout getLayoutRes returns; findViewById gives
   * null for a missing id.
   */
  private void initView(Context context) {
    LayoutInflater
        .from(context)
        .inflate(getLayoutRes(), this, true);

    mainImage = findViewById(R.id.progress_main_image);
    progressFrame = findViewById(R.id.progress_frame);
    emptyBgView = findViewById(R.id.progress_empty_bg);
    emptyIconView = findViewById(R.id.progress_empty_icon);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (changed) resetEmptyIconLayout();
  }

  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    super.setLayoutParams(params);
    // Mirrors the outer width and height onto the image with RelativeLayout params, so the image
    // matches the container's size values.
    mainImage.setLayoutParams(new LayoutParams(params.width, params.height));
  }

  public void setImageScaleType(ImageView.ScaleType scaleType) {
    mainImage.setScaleType(scaleType);
  }

  public void load(String url) {
    load(url, null);
  }

  public void load(String url, RequestOptions options) {
    load(url, R.drawable.empty_image_c10, options);
  }

  public void load(String url, int emptyBg, RequestOptions options) {
    // A null url returns without touching the views, so any earlier image stays.
    if (url == null) return;
    if (options == null) {
      options = getDefaultOptions();
    }

    // The empty background is hidden in case an earlier load failed, and the placeholder goes on
    // both the image and the progress frame before the request starts.
    emptyBgView.setVisibility(GONE);
    mainImage.setImageResource(emptyBg);
    progressFrame.setBackgroundResource(emptyBg);
    onConnecting();

    Glide.with(getContext())
        .load(url)
        .transition(DrawableTransitionOptions.withCrossFade())
        .apply(options)
        .listener(
            new RequestListener<Drawable>() {
              @Override
              public boolean onLoadFailed(
                  GlideException e,
                  Object model,
                  Target<Drawable> target,
                  boolean isFirstResource) {
                onFinished();
                emptyBgView.setVisibility(VISIBLE);
                emptyBgView.setBackgroundResource(emptyBg);
                // Returning false lets Glide carry on with its usual failure handling for the
                // target.
                return false;
              }

              @Override
              public boolean onResourceReady(
                  Drawable resource,
                  Object model,
                  Target<Drawable> target,
                  DataSource dataSource,
                  boolean isFirstResource) {
                onFinished();
                return false;
              }
            })
        .into(mainImage);
  }

  protected RequestOptions getDefaultOptions() {
    return new RequestOptions()
        .skipMemoryCache(false)
        .priority(Priority.HIGH)
        .transform(new GlideRoundTransform(5.0f));
  }

  protected int getLayoutRes() {
    return R.layout.layout_progress_image_view;
  }

  private void onConnecting() {
    if (progressFrame != null) {
      progressFrame.setVisibility(VISIBLE);
    }
  }

  private void onFinished() {
    if (progressFrame != null && mainImage != null) {
      progressFrame.setVisibility(GONE);
      mainImage.setVisibility(VISIBLE);
    }
  }

  private void resetEmptyIconLayout() {
    emptyIconView.post(() -> {
      // Posting defers the size read until after layout. The longer side divided by three gives
      // the icon height at full width, so 300 by 150 gives 100.
      int length = getWidth() >= getHeight() ? getWidth() : getHeight();
      length /= 3;
      emptyIconView.setLayoutParams(new LayoutParams(getWidth(), length));
    });
  }
}
