/*
 * Connects FilterSearchFragment's bound fields and its onFilter click handler to views in the
 * inflated layout, and clears them again. The constructor looks up each view by id, failing if a
 * required view is missing or of the wrong type, and routes clicks on search_no_data_filter to
 * onFilter through a debouncing listener. unbind nulls the fields and the listener and may run
 * only once.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.thirder.R;

public class FilterSearchFragment_ViewBinding implements Unbinder {
    private FilterSearchFragment target;

    private View viewSearchNoDataFilter;

    @UiThread
    public FilterSearchFragment_ViewBinding(final FilterSearchFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the requested class.
        target.searchTabs = Utils.findRequiredViewAsType(source, R.id.search_tabs, "field 'searchTabs'", TabLayout.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.search_result_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.search_result_grid_view, "field 'recyclerView'", RecyclerView.class);
        target.noDataView = Utils.findRequiredView(source, R.id.search_filter_no_data, "field 'noDataView'");
        target.noDataTip = Utils.findRequiredViewAsType(source, R.id.search_no_data_tip, "field 'noDataTip'", TextView.class);
        viewSearchNoDataFilter = Utils.findRequiredView(source, R.id.search_no_data_filter, "method 'onFilter'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession.
        viewSearchNoDataFilter.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilter(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FilterSearchFragment target = this.target;
        // A second unbind throws, so the fragment must call unbind exactly once per bind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchTabs = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.noDataView = null;
        target.noDataTip = null;

        viewSearchNoDataFilter.setOnClickListener(null);
        viewSearchNoDataFilter = null;
    }
}
