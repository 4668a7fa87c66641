package com.alnenia.thirder.ui.fragment;

import android.os.Bundle;

import com.alnenia.thirder.R;

/**
 * Who visited me: one "connection/visitor_list" page, masked for non-VIP users like the other
 * lists of people who reached out. The page and its binding are KissMeListFragment's.
 */
public class VisitorListFragment extends KissMeListFragment {

    @Override
    void initView() {
        titleView.setText(R.string.visitors);
    }

    @Override
    Bundle listArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("service", "connection/visitor_list");
        bundle.putBoolean("need_membership", true);
        bundle.putInt("no_data_icon", R.drawable.no_like);
        bundle.putInt("no_data_tip", R.string.no_visitors);
        bundle.putString("mask_tip", getString(R.string.upgrade_to_see_visitors));
        bundle.putInt("mask_title_id", R.string.you_have_visitors);
        return bundle;
    }
}
