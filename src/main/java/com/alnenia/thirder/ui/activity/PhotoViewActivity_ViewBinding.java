/*
 * ButterKnife binder for PhotoViewActivity. One view is both the photoView field and the click
 * target for onImageClick, wired through a debouncing listener; unbind clears the field and the
 * listener and throws if called twice.
 */
package com.alnenia.thirder.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.alnenia.thirder.R;

public class PhotoViewActivity_ViewBinding implements Unbinder {
  private PhotoViewActivity target;

  private View view7f0a02ce;

  public PhotoViewActivity_ViewBinding(PhotoViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhotoViewActivity_ViewBinding(final PhotoViewActivity target, View source) {
    this.target = target;

    View view;
    // The view is looked up once and then cast, so a wrong view type fails while binding, not
    // later.
    view = Utils.findRequiredView(source, R.id.photo_view_photo, "field 'photoView' and method 'onImageClick'");
    target.photoView = Utils.castView(view, R.id.photo_view_photo, "field 'photoView'", PhotoView.class);
    view7f0a02ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhotoViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoView = null;

    view7f0a02ce.setOnClickListener(null);
    view7f0a02ce = null;
  }
}
