/*
 * Connects UserMomentListActivity's annotated fields and click handlers to views of its layout.
 * The one-argument constructor searches the window's decor view, and each lookup fails if the id
 * is absent or the view has the wrong type. The two clickable views are kept in fields so unbind
 * can clear their listeners; unbind also nulls the activity's view fields, which its network
 * callbacks check to detect a closed page.
 */
package com.alnenia.thirder.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.thirder.R;

public class UserMomentListActivity_ViewBinding implements Unbinder {
  private UserMomentListActivity target;

  private View view7f0a0298;

  private View view7f0a0485;

  public UserMomentListActivity_ViewBinding(UserMomentListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserMomentListActivity_ViewBinding(final UserMomentListActivity target, View source) {
    this.target = target;

    View view;
    target.momentLayout = Utils.findRequiredViewAsType(source, R.id.moment_list_layout, "field 'momentLayout'", SmartRefreshLayout.class);
    target.momentListView = Utils.findRequiredViewAsType(source, R.id.moment_list_view, "field 'momentListView'", RecyclerView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.user_moments_title, "field 'titleView'", TextView.class);
    target.noDataView = Utils.findRequiredView(source, R.id.moment_no_data, "field 'noDataView'");
    // This one view serves both the postButton field and the onPost handler.
    view = Utils.findRequiredView(source, R.id.moment_post_button, "field 'postButton' and method 'onPost'");
    target.postButton = view;
    view7f0a0298 = view;
    // DebouncingOnClickListener drops clicks that follow one another too quickly, so a double tap
    // does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPost(p0);
      }
    });
    target.noDataTipView = Utils.findRequiredViewAsType(source, R.id.moment_no_data_tip, "field 'noDataTipView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_moments_back, "method 'onBack'");
    view7f0a0485 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserMomentListActivity target = this.target;
    // A second unbind throws, since the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.momentLayout = null;
    target.momentListView = null;
    target.titleView = null;
    target.noDataView = null;
    target.postButton = null;
    target.noDataTipView = null;

    view7f0a0298.setOnClickListener(null);
    view7f0a0298 = null;
    view7f0a0485.setOnClickListener(null);
    view7f0a0485 = null;
  }
}
