/*
 * Shows two tabs, one for people who favorited the user and one for the user's own favorites, each
 * backed by a CardPageFragment built from a Bundle with service "connection/fav_list" and a type
 * parameter. Selecting a tab restyles its custom view and shows the matching child fragment in
 * tabs_list_frame; unselecting restyles it back and hides that fragment. Child fragments are found
 * by the tab's visible title, so the two title strings must differ.
 */
package com.alnenia.thirder.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.alnenia.thirder.R;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.HashMap;

public class FavListFragment extends Fragment {
    private Unbinder unbinder;

    @BindView(R.id.tabs_list_tabs)
    TabLayout titleTabs;

    /**
     * Keyed by the tab's displayed title; if both titles resolved to the same string, the second
     * put would replace the first page.
     */
    HashMap<String, Fragment> subFragments = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs_list, container, false);

        unbinder = ButterKnife.bind(this, view);

        initTabs();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.top_bar_back)
    void onBack(View view) {
        getActivity().onBackPressed();
    }

    private void initTabs() {
        String favoredMeTitle = getString(R.string.favd_me);
        String favoritesTitle = getString(R.string.favorites);

        CardPageFragment favoredMeFragment = CardPageFragment.newInstance(getFavdMeBundle());
        CardPageFragment favoritesFragment = CardPageFragment.newInstance(getFavoritesBundle());

        subFragments.put(favoredMeTitle, favoredMeFragment);
        subFragments.put(favoritesTitle, favoritesFragment);

        // The listener is attached before any tab is added, so adding the first tab as selected
        // fires onTabSelected and shows its page at once.
        titleTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabItemView = tab.getCustomView();
                // Relies on the custom view set in addToolbarTab; a tab added any other way would
                // have a null custom view here.
                TextView titleView = tabItemView.findViewById(R.id.toolbar_tab_item_title);
                titleView.setTextColor(getResources().getColor(R.color.black_333333));
                titleView.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.thirder_bold));
                tabItemView.findViewById(R.id.toolbar_tab_item_indicator).setVisibility(View.VISIBLE);

                String title = titleView.getText().toString();
                UiViewHelper.showSubFragment(FavListFragment.this, R.id.tabs_list_frame, subFragments.get(title));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabItemView = tab.getCustomView();
                TextView titleView = tabItemView.findViewById(R.id.toolbar_tab_item_title);
                titleView.setTextColor(getResources().getColor(R.color.gray_999999));
                titleView.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.thirder_nor));
                tabItemView.findViewById(R.id.toolbar_tab_item_indicator).setVisibility(View.GONE);

                String title = titleView.getText().toString();
                // Uses the same title lookup as selection, so the page hidden is the one that tab
                // showed.
                UiViewHelper.hideSubFragment(FavListFragment.this, subFragments.get(title));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        addToolbarTab(favoredMeTitle, true);
        addToolbarTab(favoritesTitle, false);
    }

    private Bundle getFavdMeBundle() {
        Bundle bundle = new Bundle();

        // This page differs from favorites only in type fav_me, need_membership set to true, and
        // the mask tip and title.
        bundle.putString("service", "connection/fav_list");

        Bundle subBundle = new Bundle();
        subBundle.putString("type", "fav_me");
        bundle.putBundle("params", subBundle);
        bundle.putBoolean("need_membership", true);
        bundle.putInt("no_data_icon", R.drawable.no_fav);
        bundle.putInt("no_data_tip", R.string.no_favd_me);
        bundle.putString("mask_tip", getString(R.string.upgrade_to_see_favd_you));
        // The mask title is stored as a resource id, while the mask tip above is stored as an
        // already resolved string.
        bundle.putInt("mask_title_id", R.string.you_have_wooers);

        return bundle;
    }

    private Bundle getFavoritesBundle() {
        Bundle bundle = new Bundle();

        bundle.putString("service", "connection/fav_list");
        Bundle subBundle = new Bundle();
        subBundle.putString("type", "fav");
        bundle.putBundle("params", subBundle);
        bundle.putInt("no_data_icon", R.drawable.no_fav);
        bundle.putInt("no_data_tip", R.string.no_favorites);

        return bundle;
    }

    private void addToolbarTab(String title, boolean selected) {
        TabLayout.Tab tab = titleTabs.newTab();
        // Inflated without a parent, like the search result rows, so the tab view takes its size
        // from the TabLayout.
        View tabItemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_toolbar_tab_item, null);
        ((TextView)tabItemView.findViewById(R.id.toolbar_tab_item_title)).setText(title);
        tab.setCustomView(tabItemView);
        tab.setTag(title);

        // Adding with selected true selects the tab immediately; favorites is added unselected, so
        // its page stays hidden until it is tapped.
        titleTabs.addTab(tab, selected);
    }
}
