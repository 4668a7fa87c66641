/*
 * Connects VerifyConfirmFragment to its layout. The constructor binds the required photo view into
 * verifyPhotoView. It also wires debounced clicks on the back, done and retake buttons to onBack,
 * onDone and onRetake. The three button views are kept in fields so unbind can detach their
 * listeners. unbind also nulls the fragment's photo field, and a second call throws
 * IllegalStateException.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class VerifyConfirmFragment_ViewBinding implements Unbinder {
  private VerifyConfirmFragment target;

  /**
   * Keeps the back button so unbind can remove its listener.
   */
  private View view7f0a0493;

  /**
   * Keeps the done button so unbind can remove its listener.
   */
  private View view7f0a0494;

  /**
   * Keeps the retake button so unbind can remove its listener.
   */
  private View view7f0a0496;

  public VerifyConfirmFragment_ViewBinding(final VerifyConfirmFragment target, View source) {
    this.target = target;

    // Throws if the layout lacks the photo view or the view is not an ImageView.
    target.verifyPhotoView = Utils.findRequiredViewAsType(source, R.id.verify_confirm_photo, "field 'verifyPhotoView'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.verify_confirm_back, "method 'onBack'");
    view7f0a0493 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.verify_confirm_done, "method 'onDone'");
    view7f0a0494 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.verify_confirm_retake, "method 'onRetake'");
    view7f0a0496 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetake(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VerifyConfirmFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind reaches the exception above.
    this.target = null;

    target.verifyPhotoView = null;

    view7f0a0493.setOnClickListener(null);
    view7f0a0493 = null;
    view7f0a0494.setOnClickListener(null);
    view7f0a0494 = null;
    view7f0a0496.setOnClickListener(null);
    view7f0a0496 = null;
  }
}
