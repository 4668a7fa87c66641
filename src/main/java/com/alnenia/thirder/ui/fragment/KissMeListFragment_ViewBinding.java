/*
 * Connects a KissMeListFragment to its layout. The title text view goes into the fragment's
 * titleView, and the single-list back button calls onBack through a listener that drops rapid
 * repeat clicks. unbind clears the field and the listener, and the binding must exist before it
 * runs.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class KissMeListFragment_ViewBinding implements Unbinder {
  private KissMeListFragment target;

  private View backView;

  public KissMeListFragment_ViewBinding(final KissMeListFragment target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.single_list_title, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.single_list_back, "method 'onBack'");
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
    KissMeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulled so the fragment keeps no reference to this layout's title view once unbound.
    target.titleView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
