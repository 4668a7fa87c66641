/*
 * ButterKnife binder for MomentNoticeActivity. The constructor finds the list, refresh layout and
 * no-data view in the given root, checks their types, and routes back-button clicks to onBack
 * through a debouncing listener. unbind nulls those fields and detaches the listener.
 */
package com.alnenia.thirder.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.thirder.R;

public class MomentNoticeActivity_ViewBinding implements Unbinder {
  private MomentNoticeActivity target;

  /**
   * The back-button view is kept so that unbind can remove its click listener.
   */
  private View view7f0a0291;

  public MomentNoticeActivity_ViewBinding(MomentNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MomentNoticeActivity_ViewBinding(final MomentNoticeActivity target, View source) {
    this.target = target;

    View view;
    target.noticeListView = Utils.findRequiredViewAsType(source, R.id.moment_notice_list, "field 'noticeListView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.moment_notice_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.noDataView = Utils.findRequiredView(source, R.id.moment_notice_no_data, "field 'noDataView'");
    view = Utils.findRequiredView(source, R.id.moment_notice_back, "method 'onBack'");
    view7f0a0291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MomentNoticeActivity target = this.target;
    // A second unbind is rejected rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeListView = null;
    target.refreshLayout = null;
    target.noDataView = null;

    view7f0a0291.setOnClickListener(null);
    view7f0a0291 = null;
  }
}
