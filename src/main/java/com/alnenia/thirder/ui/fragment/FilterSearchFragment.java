/*
 * Shows user search results in a two-column staggered grid, split into three tabs whose tags ("1"
 * to "3") are sent as the request "type". Choosing a tab, a UserFilterEvent for "search_filter",
 * or an error in the layout manager clears the list and starts the refresh layout's autoRefresh.
 * Its refresh listener runs doSearch(true) for page 1, and load-more runs doSearch(false) for the
 * next page. Responses merge unique People into resultList, and showResult notifies the adapter
 * either in full or for just the appended range. page, curStartIndex and resultList are shared by
 * all these paths, and the EventBus subscription lasts from onCreateView to onDestroyView.
 */
package com.alnenia.thirder.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.data.SearchFilter;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.event.BlockUserEvent;
import com.alnenia.thirder.event.UserFilterEvent;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.message.MessageUtils;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.activity.SearchFilterActivity;
import com.alnenia.thirder.ui.image.GlideRoundTransform;
import com.alnenia.thirder.ui.widget.CircularProgressDrawable;
import com.alnenia.thirder.ui.widget.SafeStaggeredGridLayoutManager;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;
import com.alnenia.thirder.util.ProfileHelper;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class FilterSearchFragment extends Fragment {
    /**
     * Sent as the per_page request value; it is a String because the request params map holds only
     * Strings.
     */
    private static final String NUMBER_PER_PAGE = "20";
    @BindView(R.id.search_tabs)
    TabLayout searchTabs;
    @BindView(R.id.search_result_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.search_result_grid_view)
    RecyclerView recyclerView;
    @BindView(R.id.search_filter_no_data)
    View noDataView;
    @BindView(R.id.search_no_data_tip)
    TextView noDataTip;

    private Unbinder unbinder;
    /**
     * 1-based page last requested; doSearch raises it before a load-more and lowers it again when
     * that page fails or comes back empty.
     */
    private int page = 1;
    /**
     * Size of resultList before the latest response was merged; 0 makes showResult redraw
     * everything, otherwise only the items added after this index are announced.
     */
    private int curStartIndex = 0;
    /**
     * Tag of the selected tab, "1" to "3"; it is null until initTabs adds the first tab.
     */
    private String searchType;
    private List<People> resultList = new ArrayList<>();
    private SearchResultAdapter mAdapter;
    /**
     * Tab title ids; index i belongs to search type i + 1, which is why the tab tag is parsed and
     * reduced by 1 to find its title.
     */
    private int[] types = new int[]{R.string.newbie, R.string.active, R.string.verified};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_search, container, false);
        // Binding must come first, because every init method below touches the bound views.
        unbinder = ButterKnife.bind(this, view);
        // The guard avoids registering twice when the view is recreated, since EventBus throws on
        // a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Order matters: mAdapter must exist before initTabs selects the first tab, which calls
        // refreshResult and notifies the adapter.
        initRecyclerView();
        initRefreshLayout();
        initTabs();
        return view;
    }

    @OnClick(R.id.search_no_data_filter)
    void onFilter(View view) {
        Intent filterIntent = new Intent(getActivity(), SearchFilterActivity.class);
        // "search_filter" is the same key that onFilterSelected checks and that doSearch reads the
        // saved filter by.
        filterIntent.putExtra("type", "search_filter");
        ((BaseActivity) getActivity()).startNextActivity(filterIntent, AnimationProxy.ANIMATOR_ORIENTATION_UP_DOWN);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound fields are null, which is what the network callbacks and the
        // delayed autoRefresh test for.
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFilterSelected(UserFilterEvent event) {
        if ("search_filter".equals(event.type)) {
            refreshResult();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockEvent(BlockUserEvent event) {
        // indexOf finds the entry equal to a People built from event.userId; only that lookup uses
        // the object.
        int index = resultList.indexOf(new People(event.userId, "", "", 0, 1));
        if (index != -1) {
            resultList.remove(index);
            mAdapter.notifyItemRemoved(index);
            // Later rows are rebound because onBindViewHolder picks item height from the position
            // parity, which shifts after a removal.
            mAdapter.notifyItemRangeChanged(index, resultList.size() - index);
        }
    }

    private void initTabs() {
        searchTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The custom view is always the TextView from getTabTitleView.
                TextView textView = (TextView) tab.getCustomView();
                textView.setTextColor(getResources().getColor(R.color.main_color));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                searchType = (String) tab.getTag();
                // Example: tag "2" gives types[1], the "active" string, inserted into the
                // no-result tip.
                noDataTip.setText(getString(R.string.sorry_no_result, getString(types[Integer.parseInt(searchType)- 1])));
                // Every selection reloads from page 1, including the first tab's selection during
                // initTabs.
                refreshResult();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView();
                textView.setTextColor(getResources().getColor(R.color.gray_999999));
                textView.setTypeface(Typeface.DEFAULT);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The listener is attached first, so addTab(..., true) for i = 0 fires onTabSelected and
        // sets searchType to "1" before any search runs.
        for (int i = 0; i < types.length; i++) {
            addTab(getString(types[i]), i + 1, i == 0);
        }
    }

    private void addTab(String name, int type, boolean select) {
        TabLayout.Tab tab = searchTabs.newTab();
        tab.setCustomView(getTabTitleView(name));
        tab.setTag(Integer.valueOf(type).toString());
        searchTabs.addTab(tab, select);
    }

    private View getTabTitleView(String name) {
        TextView textView = new TextView(getActivity());
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(rlp);
        textView.setTextColor(getResources().getColor(R.color.gray_999999));
        textView.setGravity(Gravity.CENTER);
        textView.setText(name);
        return textView;
    }

    private void initRecyclerView() {
        // When the layout manager reports an error, refreshLayoutOnException resets the list and
        // reloads.
        SafeStaggeredGridLayoutManager layoutManager = new SafeStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL,
                this::refreshLayoutOnException);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new SearchResultAdapter();
        // Stable ids come from getItemId, which uses the user's numeric id.
        mAdapter.setHasStableIds(true);
        recyclerView.setAdapter(mAdapter);
    }

    private void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(refreshLayout -> doSearch(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> doSearch(false));
        // The first load is queued here, but tab selection in initTabs also starts a refresh.
        loadData();
    }

    private void refreshLayoutOnException() {
        curStartIndex = 0;
        page = 1;
        resultList.clear();
        // RecyclerView throws an IllegalStateException if the adapter is notified while it
        // computes layout, so the notify and reload are posted until after the pass.
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(() -> {
                mAdapter.notifyDataSetChanged();
                loadData();
            });
        } else {
            mAdapter.notifyDataSetChanged();
            loadData();
        }
    }

    private void loadData() {
        noDataView.setVisibility(View.GONE);
        // autoRefresh fires the refresh listener, which means doSearch(true). A view unbound by
        // then searches nothing.
        refreshLayout.postDelayed(() -> {
            // The null check covers a view that was unbound during the 100 ms delay.
            if (refreshLayout != null) {
                refreshLayout.autoRefresh();
            }
        }, 100);
    }

    private void doSearch(boolean isUpdate) {
        // Example: a load-more after page 3 asks for page 4; any refresh asks for page 1.
        page = isUpdate  ? 1 : page + 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("type", searchType);
        params.put("page", Integer.toString(page));
        params.put("per_page", NUMBER_PER_PAGE);
        SearchFilter searchFilter = UserInfoHolder.getInstance().getSearchFilter("search_filter");
        // Adds the user's saved "search_filter" settings to the same params map.
        SearchFilter.fillRequestParams(searchFilter, params);
        NetworkService.getInstance().submitRequest(getActivity(), "square/user_search", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onFail(JSONObject jsonObject) {
                // The answer can come after onDestroyView has unbound the views.
                if (refreshLayout == null) {
                    return;
                }
                finishRefreshOrLoad(isUpdate);
                // The page raised for this load-more is rolled back so the next attempt asks for
                // the same page; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                showResult();
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (refreshLayout == null) {
                    return;
                }
                // optJSONArray gives null when "users" is missing, which Common.empty is relied on
                // to treat as empty.
                JSONArray array = jsonObject.optJSONArray("users");
                // A refresh replaces resultList, even with an empty or missing array.
                if (isUpdate) {
                    resultList.clear();
                    curStartIndex = 0;
                }
                if (!Common.empty(array)) {
                    for (int i = 0; i < array.length(); i++) {
                        People item = People.fromJSON(array.optJSONObject(i));
                        // Users already shown from an earlier page are skipped, so the list holds
                        // no duplicates.
                        if (!resultList.contains(item)) {
                            resultList.add(item);
                        }
                    }
                }
                // showResult runs before curStartIndex is advanced, so the insert range starts at
                // the old size: 20 items plus 15 new gives notifyItemRangeInserted(20, 15), then
                // curStartIndex becomes 35.
                showResult();
                curStartIndex = resultList.size();
                finishRefreshOrLoad(isUpdate);
                // An empty page rolls page back, so a further load-more asks for the same page
                // again.
                if (Common.empty(array) && page > 1) {
                    page--;
                }
            }
        }, false);
    }

    private void finishRefreshOrLoad(boolean isUpdate) {
        if (isUpdate) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    private void showResult() {
        // 0 means the list was cleared or replaced, so the whole adapter is redrawn.
        if (curStartIndex == 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            int endIndex = resultList.size();
            // If every user in the response was a duplicate, nothing was appended and no insert is
            // announced.
            if (endIndex > curStartIndex) {
                mAdapter.notifyItemRangeInserted(curStartIndex, endIndex - curStartIndex);
            }
        }
        // The no-data view appears only when the list is empty after the update.
        noDataView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Old results are cleared and announced first so a new tab never shows the previous tab's
     * users while autoRefresh runs doSearch(true).
     */
    private void refreshResult() {
        curStartIndex = 0;
        resultList.clear();
        mAdapter.notifyDataSetChanged();
        noDataView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.autoRefresh();
    }

    /**
     * Holds the views of one result card, looked up once when the holder is created.
     */
    static class UserSearchViewHolder extends RecyclerView.ViewHolder {
        ImageView userAvatar;
        TextView nicknameView;
        ImageView vipIcon;
        ImageView verifiedIcon;
        TextView userInfoView;
        View onlineIcon;
        View chatBtn;
        ImageView loadingView;

        UserSearchViewHolder(View view) {
            super(view);
            userAvatar = itemView.findViewById(R.id.user_search_item_avatar);
            nicknameView = itemView.findViewById(R.id.user_search_item_nickname);
            vipIcon = itemView.findViewById(R.id.user_search_item_vip);
            verifiedIcon = itemView.findViewById(R.id.user_search_item_verified);
            userInfoView = itemView.findViewById(R.id.user_search_item_info);
            onlineIcon = itemView.findViewById(R.id.user_search_item_online);
            chatBtn = itemView.findViewById(R.id.user_search_item_chat_btn);
            loadingView = itemView.findViewById(R.id.user_search_item_loading);
        }
    }

    private class SearchResultAdapter extends RecyclerView.Adapter<UserSearchViewHolder> {

        @NonNull
        @Override
        public UserSearchViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Inflated without a parent, so the item has no layout params until onBindViewHolder
            // sets width and height.
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_user_search_result_item, null);
            return new UserSearchViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull UserSearchViewHolder holder, int i) {
            // Example: a 1080 px screen where 10 dp is 30 px gives width 525, height 708 for even
            // positions and 588 for odd ones.
            int itemWidth = calcWidth();
            // alternate item heights for the staggered grid
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, (int) (itemWidth * (i % 2 == 0 ? 1.35F : 1.12F))));
            People item = resultList.get(i);
            if (item != null) {
                // A spinner shows in loadingView until Glide reports success or failure, when both
                // listener methods replace it with the transparent background.
                CircularProgressDrawable drawable = new CircularProgressDrawable(getResources().getColor(R.color.gray_bfbfbf), SmartUtil.dp2px(3));
                holder.loadingView.setImageDrawable(drawable);
                drawable.start();
                Glide.with(FilterSearchFragment.this).load(MediaUtils.getMediaUrl(item.getHeadImage(), MediaUtils.AVATAR, item.getId()))
                        .transform(new GlideRoundTransform(10))
                        .placeholder(R.drawable.layout_bg_trans)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                holder.loadingView.setImageResource(R.drawable.layout_bg_trans);
                                // Returning false lets Glide go on to apply its own result or
                                // error handling to userAvatar.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                holder.loadingView.setImageResource(R.drawable.layout_bg_trans);
                                return false;
                            }
                        })
                        .into(holder.userAvatar);

                holder.nicknameView.setText(ProfileHelper.getNickAndAge(item));
                holder.nicknameView.setTextColor(item.isVip() ? getResources().getColor(R.color.vip_text) : Color.WHITE);
                // The nickname may use the card width minus 72 dp, and 26 dp less again when the
                // VIP icon is shown.
                setNickLayout(holder.nicknameView, itemWidth - Common.dip2px(72  + (item.isVip() ? 26 : 0)));
                holder.vipIcon.setVisibility(item.isVip() ? View.VISIBLE : View.GONE);
                holder.verifiedIcon.setVisibility(item.isVerified() ? View.VISIBLE : View.GONE);
                holder.onlineIcon.setVisibility(DateUtils.isActiveUser(item.getLastLoginTimestamp()) ? View.VISIBLE : View.GONE);
                // A distance strictly between 0 and 200 is shown as "... away"; otherwise the
                // country and city are shown.
                holder.userInfoView.setText((item.getDistance() > 0 && item.getDistance() < 200)
                        ? Common.formatDistance(item.getDistance()) + " away" : ProfileHelper.getSimpleLocation(item.getCountry(), item.getCity()));
                // The user id is parsed as a long, so a non-numeric id throws
                // NumberFormatException on click.
                holder.chatBtn.setOnClickListener(view -> MessageUtils.showChatPage((BaseActivity) getActivity(), new Contact(Long.parseLong(item.getId()), item.getNickname(),
                        item.getHeadImage(), item.getGender(), UserInfoHolder.getInstance().getContactStatus(Long.parseLong(item.getId())))));
                holder.itemView.setOnClickListener(view -> BusiLogic.openUserDetails(getActivity(), null, item));
            }
        }

        @Override
        public int getItemCount() {
            return resultList.size();
        }

        @Override
        public long getItemId(int position) {
            People item = resultList.get(position);
            // A null entry falls back to its position as the id.
            return item != null ? Long.parseLong(item.getId()) : position;
        }

        private int calcWidth(){
            // Half of the screen width after taking 10 dp off, giving one of two equal columns.
            return (UiViewHelper.getScreenWidth(getActivity()) - Common.dip2px(10)) / 2;
        }

        private void setNickLayout(View nickView, int width) {
            // Posting waits until the nickname has been measured; the width is only ever reduced,
            // never widened.
            nickView.post(() -> {
                if (nickView.getWidth() > width) {
                    ViewGroup.LayoutParams params = nickView.getLayoutParams();
                    params.width = width;
                    nickView.setLayoutParams(params);
                }
            });
        }
    }
}
