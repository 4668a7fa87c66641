/*
 * Connects HtmlActivity's title and web view fields to views found by id, and sends clicks on the
 * html_back view to onBack through a debouncing listener. unbind clears the fields, detaches the
 * listener and drops the stored back view.
 */
package com.alnenia.thirder.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class HtmlActivity_ViewBinding implements Unbinder {
  private HtmlActivity target;

  /**
   * Holds the clicked view so unbind can remove its listener later.
   */
  private View view7f0a020d;

  public HtmlActivity_ViewBinding(HtmlActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HtmlActivity_ViewBinding(final HtmlActivity target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.html_title, "field 'titleView'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.html_web_view, "field 'webView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.html_back, "method 'onBack'");
    view7f0a020d = view;
    // DebouncingOnClickListener collapses rapid repeated taps into one onBack call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HtmlActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.webView = null;

    // Detaching the listener drops its reference to the activity, which it holds through target.
    view7f0a020d.setOnClickListener(null);
    view7f0a020d = null;
  }
}
