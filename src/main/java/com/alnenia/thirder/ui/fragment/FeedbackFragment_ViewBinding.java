/*
 * Connects the inflated feedback layout to FeedbackFragment. The constructor finds each required
 * view in the root, stores the two EditTexts and three ImageViews in the fragment's fields, and
 * attaches debounced click listeners that call the matching handler. The screenshot views both
 * fill fields and route clicks, while back and send only route clicks. unbind reverses all of this
 * and may run only once per construction.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class FeedbackFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the bindings as already cleared.
   */
  private FeedbackFragment target;

  /**
   * Each clickable view is held here so unbind can remove its listener.
   */
  private View view2131362159;

  private View view2131362160;

  private View view2131362161;

  private View view2131362155;

  private View view2131362163;

  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    View view;
    // The lookup fails if the id is missing or the view is not an EditText; the quoted text names
    // the field in that error.
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.feedback_email, "field 'emailInput'", EditText.class);
    target.contentInput = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'contentInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.feedback_screenshot_1_photo, "field 'photoOneView' and method 'onScreenshotOneClick'");
    target.photoOneView = Utils.castView(view, R.id.feedback_screenshot_1_photo, "field 'photoOneView'", ImageView.class);
    view2131362159 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap opens the
    // gallery once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onScreenshotOneClick takes no argument, so the clicked view is not passed, unlike the
        // other handlers.
        target.onScreenshotOneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_screenshot_2_photo, "field 'photoTwoView' and method 'onScreenshotTwoClick'");
    target.photoTwoView = Utils.castView(view, R.id.feedback_screenshot_2_photo, "field 'photoTwoView'", ImageView.class);
    view2131362160 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenshotTwoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_screenshot_3_photo, "field 'photoThreeView' and method 'onScreenshotThreeClick'");
    target.photoThreeView = Utils.castView(view, R.id.feedback_screenshot_3_photo, "field 'photoThreeView'", ImageView.class);
    view2131362161 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenshotThreeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_back, "method 'onBack'");
    view2131362155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_send, "method 'onSend'");
    view2131362163 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSend(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    // A second unbind throws instead of failing on the already-null view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields makes any later access to them fail instead of reaching a
    // destroyed view.
    target.emailInput = null;
    target.contentInput = null;
    target.photoOneView = null;
    target.photoTwoView = null;
    target.photoThreeView = null;

    // Removing the listeners stops the views from holding references back to the fragment.
    view2131362159.setOnClickListener(null);
    view2131362159 = null;
    view2131362160.setOnClickListener(null);
    view2131362160 = null;
    view2131362161.setOnClickListener(null);
    view2131362161 = null;
    view2131362155.setOnClickListener(null);
    view2131362155 = null;
    view2131362163.setOnClickListener(null);
    view2131362163 = null;
  }
}
