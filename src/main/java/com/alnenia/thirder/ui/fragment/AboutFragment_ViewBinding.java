/*
 * Binds AboutFragment to the view it inflated. versionView receives the version text view, and
 * debounced taps on the back view call onBack. unbind undoes both and throws on a second call.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  private View backView;

  /**
   * The source is the fragment's inflated root. Unlike the activity bindings, there is no
   * constructor that searches a window.
   */
  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    View view;
    target.versionView = Utils.findRequiredViewAsType(source, R.id.about_version, "field 'versionView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.about_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
