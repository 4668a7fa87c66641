/*
 * Connects a LikeListFragment to its layout. The tab strip goes into titleTabs and the
 * profile-header back button calls onBack. Unlike the favourites binding, the back button here is
 * found under a different id. unbind reverses both and refuses a second call.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;
import com.google.android.material.tabs.TabLayout;

public class LikeListFragment_ViewBinding implements Unbinder {
  private LikeListFragment target;

  private View backView;

  public LikeListFragment_ViewBinding(final LikeListFragment target, View source) {
    this.target = target;

    View view;
    target.titleTabs = Utils.findRequiredViewAsType(source, R.id.tabs_list_tabs, "field 'titleTabs'", TabLayout.class);
    // If the layout lacks this id, the lookup throws with onBack named in its message, so the
    // screen cannot open without it.
    view = Utils.findRequiredView(source, R.id.profile_header_back, "method 'onBack'");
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
    LikeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTabs = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
