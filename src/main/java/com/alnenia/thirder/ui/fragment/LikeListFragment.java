/*
 * Shows three lists of liked people on one screen: a TabLayout with three custom tabs, each tied
 * by its title text to a CardPageFragment built from its own argument Bundle. onCreateView binds
 * the views and reads the starting tab index, then initTabs builds the sub-fragments, attaches the
 * selection listener and adds the tabs. Selecting a tab restyles it and shows its sub-fragment in
 * the tabs_list_frame container. Unselecting a tab restyles it back and hides its sub-fragment.
 * The title string is the key shared by subFragments and the tab views, so each lookup depends on
 * the text that tab displays.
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

public class LikeListFragment extends Fragment {
    /**
     * Page size, sent as "num" in the request params of each of the three sub-fragment bundles.
     */
    private static final int DEFAULT_LOAD_NUMBER = 20;
    @BindView(R.id.tabs_list_tabs)
    TabLayout titleTabs;
    /**
     * Index of the tab selected first. 0 is liked-me, 1 is i-liked and 2 is matched, following the
     * order in which initTabs adds the tabs.
     */
    private int initPage;
    private Unbinder unbinder;

    /**
     * Sub-fragments keyed by their localized tab title. initTabs fills it, and the tab listener
     * reads it using the title text of the tab being selected or unselected.
     */
    HashMap<String, Fragment> subFragments = new HashMap<>();

    public LikeListFragment() {}

    /**
     * The starting tab is passed in the arguments under "init_page". onCreateView reads it back,
     * with 0 as the default when the key is absent.
     */
    public static LikeListFragment newInstance(int initPage) {
        LikeListFragment fragment = new LikeListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("init_page", initPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tabs_list, container, false);
        // Binding must come before initTabs, because initTabs uses titleTabs.
        unbinder = ButterKnife.bind(this, view);

        initPage = getArguments().getInt("init_page", 0);
        initTabs();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.profile_header_back)
    void onBack(View v) {
        getActivity().onBackPressed();
    }

    private void initTabs() {
        String likedMe = getString(R.string.liked_me);
        String matched = getString(R.string.matched);
        String iLiked = getString(R.string.i_liked);

        Fragment likedMeFragment = CardPageFragment.newInstance(getLikedMeBundle());
        Fragment iLikedFragment = CardPageFragment.newInstance(getILikedBundle());
        Fragment matchedFragment = CardPageFragment.newInstance(getMatchedBundle());

        subFragments.put(likedMe, likedMeFragment);
        subFragments.put(iLiked, iLikedFragment);
        subFragments.put(matched, matchedFragment);

        // The listener is attached before any tab is added. Adding the initPage tab as selected
        // therefore already fires onTabSelected, which shows that tab's sub-fragment.
        titleTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView titleV = customView.findViewById(R.id.toolbar_tab_item_title);
                titleV.setTextColor(getResources().getColor(R.color.black_333333));
                titleV.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.thirder_bold));
                View indicatorV = customView.findViewById(R.id.toolbar_tab_item_indicator);
                indicatorV.setVisibility(View.VISIBLE);

                // The displayed title is the key into subFragments.
                String tabTitle = titleV.getText().toString();
                UiViewHelper.showSubFragment(LikeListFragment.this, R.id.tabs_list_frame, subFragments.get(tabTitle));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView titleV = customView.findViewById(R.id.toolbar_tab_item_title);
                titleV.setTextColor(getResources().getColor(R.color.gray_999999));
                titleV.setTypeface(ResourcesCompat.getFont(getActivity(), R.font.thirder_nor));
                View indicatorV = customView.findViewById(R.id.toolbar_tab_item_indicator);
                indicatorV.setVisibility(View.GONE);

                String tabTitle = titleV.getText().toString();
                // Hides the fragment of the tab being left. When switching tabs, this pairs with
                // the show call in onTabSelected.
                UiViewHelper.hideSubFragment(LikeListFragment.this, subFragments.get(tabTitle));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        addToolbarTab(likedMe, initPage == 0);
        addToolbarTab(iLiked, initPage == 1);
        addToolbarTab(matched, initPage == 2);
    }

    /**
     * Arguments for the liked-me list, with request type "3". It is the only list that sets
     * need_membership and a mask_tip string, and its empty-state button uses action 1 where the
     * other two lists use action 2.
     */
    private Bundle getLikedMeBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("service", "user/like_list");
        bundle.putBoolean("need_membership", true);
        bundle.putInt("no_data_icon", R.drawable.no_like);
        bundle.putInt("no_data_but_text", R.string.edit_profile);
        bundle.putInt("no_data_action", 1);
        bundle.putInt("no_data_tip", R.string.no_liked_me);
        Bundle params = new Bundle();
        params.putString("type", "3");
        params.putInt("num", DEFAULT_LOAD_NUMBER);
        bundle.putBundle("params", params);

        bundle.putString("mask_tip", getString(R.string.upgrade_to_see_like_you));
        bundle.putInt("mask_title_id", R.string.you_have_admirers);
        return bundle;
    }

    /**
     * Arguments for the i-liked list, with request type "2". It uses the same service and page
     * size as the others, with no membership flag or mask tip.
     */
    private Bundle getILikedBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("service", "user/like_list");
        Bundle params = new Bundle();
        params.putString("type", "2");
        params.putInt("num", DEFAULT_LOAD_NUMBER);
        bundle.putBundle("params", params);
        bundle.putInt("no_data_icon", R.drawable.no_like);
        bundle.putInt("no_data_but_text", R.string.discover_new_people);
        bundle.putInt("no_data_action", 2);
        bundle.putInt("no_data_tip", R.string.no_i_liked);
        bundle.putInt("mask_title_id", R.string.you_liked_persons);
        return bundle;
    }

    /**
     * Arguments for the matched list, with request type "1". It has its own empty-state icon and
     * tip.
     */
    private Bundle getMatchedBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("service", "user/like_list");
        Bundle params = new Bundle();
        params.putString("type", "1");
        params.putInt("num", DEFAULT_LOAD_NUMBER);
        bundle.putBundle("params", params);
        bundle.putInt("no_data_icon", R.drawable.no_match);
        bundle.putInt("no_data_but_text", R.string.discover_new_people);
        bundle.putInt("no_data_action", 2);
        bundle.putInt("no_data_tip", R.string.no_matches);
        bundle.putInt("mask_title_id", R.string.you_have_matches);
        return bundle;
    }

    /**
     * The title serves as both the tab's text and its tag. The selection listener reads the text,
     * not the tag.
     */
    private void addToolbarTab(String item, boolean isSelected) {
        TabLayout.Tab tab = titleTabs.newTab();

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_toolbar_tab_item_s, null);
        TextView titleV = view.findViewById(R.id.toolbar_tab_item_title);
        titleV.setText(item);
        tab.setCustomView(view);
        tab.setTag(item);

        // When isSelected is true, the tab is selected as it is added, which fires the listener
        // set in initTabs.
        titleTabs.addTab(tab, isSelected);
    }
}
