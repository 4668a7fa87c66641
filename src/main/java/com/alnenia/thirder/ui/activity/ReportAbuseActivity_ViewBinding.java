/*
 * Wires ReportAbuseActivity to its layout. The content input goes into contentInput. Taps on the
 * back and submit views call onBack and onSubmit through debouncing listeners that drop rapid
 * repeat taps. unbind clears the field and both listeners, and throws if the bindings are already
 * cleared.
 */
package com.alnenia.thirder.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class ReportAbuseActivity_ViewBinding implements Unbinder {
  private ReportAbuseActivity target;

  private View backView;

  private View submitView;

  /**
   * Searches the decor view, so the activity's content must be set first.
   */
  public ReportAbuseActivity_ViewBinding(ReportAbuseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReportAbuseActivity_ViewBinding(final ReportAbuseActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or is not an EditText.
    target.contentInput = Utils.findRequiredViewAsType(source, R.id.report_abuse_content, "field 'contentInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.report_abuse_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_abuse_submit, "method 'onSubmit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmit(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReportAbuseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentInput = null;

    // Removing the listeners releases the activity they capture.
    backView.setOnClickListener(null);
    backView = null;
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
