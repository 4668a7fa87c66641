/*
 * Wires a MomentListFragment to its layout. The constructor looks up each required child view,
 * stores it in the fragment's fields, and attaches debounced click listeners that forward to the
 * fragment's handler methods. The four clicked views are also kept in this object's own fields so
 * that unbind can detach their listeners later. Build it once per view hierarchy and call unbind
 * once when that hierarchy is torn down, because a second unbind throws.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.ExSmartRefreshLayout;

public class MomentListFragment_ViewBinding implements Unbinder {
  /**
   * The fragment receiving the bindings; unbind clears it, and a null here marks the bindings as
   * already released.
   */
  private MomentListFragment target;

  private View view7f0a029b;

  private View view7f0a0298;

  private View view7f0a029c;

  private View view7f0a029e;

  @UiThread
  public MomentListFragment_ViewBinding(final MomentListFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the quoted field if the id is not
    // found under source. The AsType variant also fails when the view is not of the given class,
    // so a layout change shows up here rather than as a later null.
    target.momentLayout = Utils.findRequiredViewAsType(source, R.id.moment_list_layout, "field 'momentLayout'", ExSmartRefreshLayout.class);
    target.momentListView = Utils.findRequiredViewAsType(source, R.id.moment_list_view, "field 'momentListView'", RecyclerView.class);
    // The avatar is both a field and a click target, so the view is fetched untyped once, cast for
    // the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.moment_toolbar_avatar, "field 'topAvatar' and method 'onTopAvatarClick'");
    target.topAvatar = Utils.castView(view, R.id.moment_toolbar_avatar, "field 'topAvatar'", ImageView.class);
    view7f0a029b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopAvatarClick(p0);
      }
    });
    target.newIndicator = Utils.findRequiredViewAsType(source, R.id.moment_toolbar_n_indicator, "field 'newIndicator'", TextView.class);
    target.noDataTip = Utils.findRequiredViewAsType(source, R.id.moment_no_data_tip, "field 'noDataTip'", TextView.class);
    target.noDataView = Utils.findRequiredView(source, R.id.moment_no_data, "field 'noDataView'");
    view = Utils.findRequiredView(source, R.id.moment_post_button, "field 'postButton' and method 'onPost'");
    target.postButton = view;
    view7f0a0298 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPost(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moment_toolbar_filter, "method 'onMomentFilter'");
    view7f0a029c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMomentFilter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.moment_toolbar_notification, "method 'onMomentNotificationClick'");
    view7f0a029e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMomentNotificationClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MomentListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before anything else makes any further unbind call fail the check above.
    this.target = null;

    target.momentLayout = null;
    target.momentListView = null;
    target.topAvatar = null;
    target.newIndicator = null;
    target.noDataTip = null;
    target.noDataView = null;
    target.postButton = null;

    // Removing the listeners means the views no longer reach back to the fragment through the
    // anonymous listener classes.
    view7f0a029b.setOnClickListener(null);
    view7f0a029b = null;
    view7f0a0298.setOnClickListener(null);
    view7f0a0298 = null;
    view7f0a029c.setOnClickListener(null);
    view7f0a029c = null;
    view7f0a029e.setOnClickListener(null);
    view7f0a029e = null;
  }
}
