/*
 * Connects RecordListFragment's nine view fields to views found under source, and forwards
 * debounced taps on the retry and mask-upgrade views to onRetryAction and onMaskUpgrade. The
 * fragment's initNoDataView later replaces the retry listener set here, so only the upgrade
 * listener from this class stays active. unbind(), called from onDestroyView, nulls every field
 * and clears both listeners; calling it twice throws.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.thirder.R;

public class RecordListFragment_ViewBinding implements Unbinder {
    private RecordListFragment target;

    /**
     * Retry view, kept so unbind() can clear whatever click listener it has by then, including the
     * fragment's replacement.
     */
    private View view7f0a041e;

    /**
     * Upgrade button on the mask; it has no fragment field, so this is its only reference.
     */
    private View view7f0a041a;

    public RecordListFragment_ViewBinding(final RecordListFragment target, View source) {
        this.target = target;

        View view;
        target.refreshLoadLayout = Utils.findRequiredViewAsType(source, R.id.track_list_layout, "field 'refreshLoadLayout'", SmartRefreshLayout.class);
        target.recordListView = Utils.findRequiredViewAsType(source, R.id.track_list, "field 'recordListView'", RecyclerView.class);
        target.noDataView = Utils.findRequiredViewAsType(source, R.id.track_list_no_data, "field 'noDataView'", LinearLayout.class);
        target.noDataReason = Utils.findRequiredViewAsType(source, R.id.track_list_no_data_reason, "field 'noDataReason'", TextView.class);
        target.noDataIconView = Utils.findRequiredViewAsType(source, R.id.track_list_no_data_icon, "field 'noDataIconView'", ImageView.class);
        // Bound as a plain View with no cast, since the fragment only toggles its visibility.
        target.maskView = Utils.findRequiredView(source, R.id.track_list_mask, "field 'maskView'");
        target.maskTitleView = Utils.findRequiredViewAsType(source, R.id.track_list_mask_title, "field 'maskTitleView'", TextView.class);
        target.maskTipView = Utils.findRequiredViewAsType(source, R.id.track_list_mask_tip, "field 'maskTipView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.track_list_no_data_try_again, "field 'retryButton' and method 'onRetryAction'");
        target.retryButton = Utils.castView(view, R.id.track_list_no_data_try_again, "field 'retryButton'", TextView.class);
        view7f0a041e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRetryAction(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.track_list_mask_upgrade, "method 'onMaskUpgrade'");
        view7f0a041a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMaskUpgrade(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RecordListFragment target = this.target;
        // Clearing target first makes a repeated unbind() fail here before any view is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLoadLayout = null;
        target.recordListView = null;
        target.noDataView = null;
        target.noDataReason = null;
        target.noDataIconView = null;
        target.maskView = null;
        target.maskTitleView = null;
        target.maskTipView = null;
        target.retryButton = null;

        // setOnClickListener(null) also removes the listener initNoDataView installed, so the
        // retry view no longer holds the fragment.
        view7f0a041e.setOnClickListener(null);
        view7f0a041e = null;
        view7f0a041a.setOnClickListener(null);
        view7f0a041a = null;
    }
}
