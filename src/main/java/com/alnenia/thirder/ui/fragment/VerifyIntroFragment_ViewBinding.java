/*
 * Connects VerifyIntroFragment to its layout. The take-photo button is stored in the fragment's
 * takeButton field and also sends debounced clicks to onTakeVerifyPhoto. The back button sends
 * clicks to onBack. unbind nulls takeButton, detaches both listeners, and throws if called a
 * second time.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class VerifyIntroFragment_ViewBinding implements Unbinder {
  private VerifyIntroFragment target;

  private View view7f0a03f6;

  private View view7f0a0497;

  public VerifyIntroFragment_ViewBinding(final VerifyIntroFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field binding and the click binding.
    view = Utils.findRequiredView(source, R.id.take_verification_photo_button, "field 'takeButton' and method 'onTakeVerifyPhoto'");
    target.takeButton = view;
    view7f0a03f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakeVerifyPhoto(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.verify_intro_back, "method 'onBack'");
    view7f0a0497 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VerifyIntroFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind reaches the exception above.
    this.target = null;

    target.takeButton = null;

    view7f0a03f6.setOnClickListener(null);
    view7f0a03f6 = null;
    view7f0a0497.setOnClickListener(null);
    view7f0a0497 = null;
  }
}
