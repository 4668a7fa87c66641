/*
 * ButterKnife binder for PostMomentActivity. The constructor finds the image view and the text
 * field, checks their types, and attaches debouncing click listeners that route the image to
 * onImageClick, the post button to onPostMoment and the back button to onBackClick. Each clickable
 * view is kept in a field so unbind can detach its listener; unbind also nulls the two bound
 * fields.
 */
package com.alnenia.thirder.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class PostMomentActivity_ViewBinding implements Unbinder {
  private PostMomentActivity target;

  private View view7f0a02e1;

  private View view7f0a0298;

  private View view7f0a0297;

  public PostMomentActivity_ViewBinding(PostMomentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PostMomentActivity_ViewBinding(final PostMomentActivity target, View source) {
    this.target = target;

    View view;
    // The image view serves both as a bound field and as a click target, so it is found once and
    // then cast to ImageView.
    view = Utils.findRequiredView(source, R.id.post_moment_image, "field 'imageView' and method 'onImageClick'");
    target.imageView = Utils.castView(view, R.id.post_moment_image, "field 'imageView'", ImageView.class);
    view7f0a02e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick(p0);
      }
    });
    // The text field is bound without a click handler.
    target.contentView = Utils.findRequiredViewAsType(source, R.id.post_moment_content, "field 'contentView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.moment_post_button, "method 'onPostMoment'");
    view7f0a0298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostMoment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moment_post_back, "method 'onBackClick'");
    view7f0a0297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PostMomentActivity target = this.target;
    // The target is cleared before the views, so a second unbind fails immediately with an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.contentView = null;

    view7f0a02e1.setOnClickListener(null);
    view7f0a02e1 = null;
    view7f0a0298.setOnClickListener(null);
    view7f0a0298 = null;
    view7f0a0297.setOnClickListener(null);
    view7f0a0297 = null;
  }
}
