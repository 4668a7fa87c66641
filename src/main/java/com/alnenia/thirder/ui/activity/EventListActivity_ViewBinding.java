/*
 * Fills EventListActivity's refresh layout, list and no-data fields from the layout, and makes
 * event_list_back call onBack through a debounced listener; unbind clears those fields and the
 * listener. A missing view makes the constructor throw, naming the field or method in the error.
 */
package com.alnenia.thirder.ui.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.thirder.R;

public class EventListActivity_ViewBinding implements Unbinder {
  private EventListActivity target;

  private View view7f0a0158;

  public EventListActivity_ViewBinding(EventListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EventListActivity_ViewBinding(final EventListActivity target, View source) {
    this.target = target;

    View view;
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.event_list_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.eventListView = Utils.findRequiredViewAsType(source, R.id.event_list_list, "field 'eventListView'", RecyclerView.class);
    target.noDataView = Utils.findRequiredView(source, R.id.event_list_no_data, "field 'noDataView'");
    view = Utils.findRequiredView(source, R.id.event_list_back, "method 'onBack'");
    view7f0a0158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EventListActivity target = this.target;
    // Calling unbind twice throws here; EventListActivity calls it once, in onDestroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, refreshLayout is null, which the activity's load callbacks and its delayed first
    // refresh check before touching the view.
    target.refreshLayout = null;
    target.eventListView = null;
    target.noDataView = null;

    view7f0a0158.setOnClickListener(null);
    view7f0a0158 = null;
  }
}
