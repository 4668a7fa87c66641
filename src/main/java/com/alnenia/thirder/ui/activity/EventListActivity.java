/*
 * Lists events in a pull-to-refresh RecyclerView. A refresh fetches page 1 and replaces the list,
 * a load-more fetches the next page and appends it, and an empty result shows the no-data view
 * with a try-again button. load, showData and deleteEvent share dataPage, curStartIndex and
 * eventList, and curStartIndex tracks where the next batch is inserted into the adapter. From a
 * row the user can delete the event or open the avatar or the user's details, and event types 4 to
 * 8 send non-VIP users to the upgrade screen instead.
 */
package com.alnenia.thirder.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.Badge;
import com.alnenia.thirder.data.Event;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.widget.SafeLinearLayoutManager;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.ProfileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventListActivity extends BaseActivity {

    @BindView(R.id.event_list_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.event_list_list)
    RecyclerView eventListView;
    @BindView(R.id.event_list_no_data)
    View noDataView;

    private EventAdapter mAdapter;
    private Unbinder unbinder;

    private List<Event> eventList = new ArrayList<>();
    /**
     * The page last asked for; load rolls it back after a failed or empty load-more, so the next
     * attempt requests that page again.
     */
    private int dataPage = 1;
    /**
     * The adapter position where the next fetched batch is inserted; showData advances it and
     * deleteEvent lowers it.
     */
    private int curStartIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_event_list);
        // Binding must come before initView and initPullView, which use the bound views.
        unbinder = ButterKnife.bind(this);
        initView();
        initPullView();
        initNoDataView();
        resetBadge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed so AnimationProxy's right-to-left transition is used
        // for this finish.
        AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
    }

    @OnClick(R.id.event_list_back)
    void onBack(View ignore) {
        onBackPressed();
    }

    private void initView() {
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(this, RecyclerView.VERTICAL,
                false, () -> refreshLayoutOnException());
        eventListView.setLayoutManager(layoutManager);
        mAdapter = new EventAdapter();
        eventListView.setAdapter(mAdapter);
    }

    private void initPullView() {
        refreshLayout.setOnRefreshListener(refreshLayout -> load(true));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> load(false));
        // autoRefresh goes through the refresh listener, so it ends in load(true); the null check
        // skips it if onDestroy unbound the views within the 150 ms.
        refreshLayout.postDelayed(() -> { if (refreshLayout != null) refreshLayout.autoRefresh(); }, 150);
    }

    private void initNoDataView() {
        // showData may have hidden refreshLayout, so it is made visible again before autoRefresh
        // reloads page 1.
        findViewById(R.id.event_list_try_again).setOnClickListener(v -> { refreshLayout.setVisibility(View.VISIBLE); noDataView.setVisibility(View.GONE); refreshLayout.autoRefresh(); });
    }

    private void refreshLayoutOnException() {
        // Resets all paging state and the whole adapter at once, then autoRefresh refills the list
        // from page 1.
        curStartIndex = 0;
        dataPage = 1;
        eventList.clear();
        mAdapter.notifyDataSetChanged();
        refreshLayout.autoRefresh();
    }

    private void load(boolean isUpdate) {
        HashMap<String, String> params = new HashMap<>();
        // Example: with pages 1 and 2 shown, a load-more sets dataPage to 3; if that fails it goes
        // back to 2.
        dataPage = isUpdate ? 1 : dataPage + 1;
        params.put("page", Integer.valueOf(dataPage).toString());
        params.put("per_page", "20");
        NetworkService.getInstance().submitRequest(this, "event/event_list", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onFail(JSONObject response) {
                // refreshLayout is null once onDestroy has unbound the views, so late responses
                // are dropped.
                if (refreshLayout == null) return;
                stopRefreshState(false, false);
                if (dataPage > 1) --dataPage;
                // A count of 0 inserts nothing and only updates whether the list or the no-data
                // view is visible.
                showData(0);
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (refreshLayout == null) return;
                JSONArray jsonArray = response.optJSONArray("list");
                // Old rows are cleared only when the refresh brought data, so an empty refresh
                // keeps the current list on screen.
                if (!Common.empty(jsonArray)) {
                    if (isUpdate) {
                        eventList.clear();
                        curStartIndex = 0;
                        // Notified before appending so the adapter drops the old rows; showData
                        // then inserts the new ones from position 0, e.g. 20 items become rows
                        // 0–19 and curStartIndex becomes 20.
                        mAdapter.notifyDataSetChanged();
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject eventJson = jsonArray.optJSONObject(i);
                        Event event = new Event();
                        event.initData(eventJson);
                        eventList.add(event);
                    }
                }
                showData(!Common.empty(jsonArray) ? jsonArray.length() : 0);
                // An empty page on load-more marks that there is no more data to load.
                stopRefreshState(true, Common.empty(jsonArray));
                if (Common.empty(jsonArray) && dataPage > 1) --dataPage;
            }

            private void stopRefreshState(boolean isSuccess, boolean isNoMoreData) {
                if (isUpdate) {
                    refreshLayout.finishRefresh(isSuccess);
                } else {
                    // Finishes load-more after 100 ms, passing the success and no-more-data flags.
                    refreshLayout.finishLoadMore(100, isSuccess, isNoMoreData);
                }
            }
        }, false);
    }

    /**
     * realLength is the count just appended. Example: curStartIndex is 20 and 20 items arrive, so
     * rows 20–39 are notified as inserted and curStartIndex becomes 40.
     */
    private void showData(int realLength) {
        mAdapter.notifyItemRangeInserted(curStartIndex, realLength);
        curStartIndex += realLength;
        // Visibility follows the whole eventList, not this batch, so an empty load-more leaves
        // earlier rows showing.
        refreshLayout.setVisibility(eventList.size() > 0 ? View.VISIBLE : View.GONE);
        noDataView.setVisibility(eventList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void resetBadge() {
        BusiLogic.resetBadge(this, Badge.EVENT);
    }

    private void deleteEvent(int position, Event event) {
        // The row is removed locally first, and the delete request is sent in every case with no
        // callback, so a failed server delete does not show here.
        if (eventList.contains(event)) {
            eventList.remove(event);
            mAdapter.notifyItemRemoved(position);
            // Keeps curStartIndex in step with the shrunk list, so the next batch is inserted
            // right after the last row.
            if (curStartIndex > 0) --curStartIndex;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("id", event.getId());
        NetworkService.getInstance().submitRequest(this, "event/delete_event", params, null, false);
    }

    private class EventAdapter extends RecyclerView.Adapter<EventItemViewHolder> {

        @Override
        public EventItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EventItemViewHolder(LayoutInflater.from(EventListActivity.this).inflate(R.layout.layout_event_list_item, null));
        }

        @Override
        public void onBindViewHolder(EventItemViewHolder holder, int position) {
            // Holders are reused, so each bind sets every listener again to capture this row's
            // event.
            Event event = eventList.get(position);
            holder.timeView.setText(event.getTime());
            // The position is looked up at click time because earlier deletions shift rows without
            // rebinding this one.
            holder.delButton.setOnClickListener(v -> deleteEvent(eventList.indexOf(event), event));
            // Types 9 and above show the launcher icon instead of an avatar and hide the VIP
            // badge; their profile line is hidden further down.
            if (event.getType() >= 9) {
                holder.avatarView.setImageResource(R.mipmap.ic_launcher_round);
                holder.vipView.setVisibility(View.GONE);
            } else {
                Glide.with(EventListActivity.this)
                        .load(MediaUtils.getMediaUrl(event.getHeadImage(), MediaUtils.AVATAR, event.getUserId()))
                        .circleCrop()
                        .placeholder(R.drawable.empty_avatar)
                        .into(holder.avatarView);
                holder.vipView.setVisibility(event.isUserVip() ? View.VISIBLE : View.GONE);
            }
            holder.avatarView.setOnClickListener(v -> {
                // Types 4 to 8 require VIP; otherwise the photo browser opens only for a
                // non-support user who has a head image.
                if (isNeedMembership(event.getType()) && !UserInfoHolder.getInstance().getProfile().isVip()) {
                    BusiLogic.openVipUpgrade(EventListActivity.this);
                } else if (!BusiLogic.isSupportUser(event.getUserId(), event.getNickname()) && !Common.empty(event.getHeadImage())){
                    BusiLogic.openPhotoBrowser(EventListActivity.this, event.getUserId(), event.getHeadImage(), MediaUtils.AVATAR);
                }
            });
            holder.contentFrame.setOnClickListener(v -> {
                // Taps on a support user's event do nothing.
                if (BusiLogic.isSupportUser(event.getUserId(), event.getNickname())) return;
                if (isNeedMembership(event.getType()) && !UserInfoHolder.getInstance().getProfile().isVip()) {
                    BusiLogic.openVipUpgrade(EventListActivity.this);
                } else {
                    BusiLogic.openUserDetails(EventListActivity.this, null, new People(
                            event.getUserId(), event.getNickname(), event.getHeadImage(), 0, event.getUserGender()
                    ));
                }
            });
            holder.contentView.setText(getStyledContent(event.getContent(), event.getNickname()));
            holder.profileView.setVisibility(event.getType() >= 9 ? View.GONE : View.VISIBLE);
            holder.profileView.setText(getSimpleProfile(
                    event.getUserAge(),
                    event.getUserHeight(),
                    event.getUserCountry(),
                    event.getUserDistrict(),
                    event.getUserCity()
            ));
        }

        @Override
        public int getItemCount() {
            return eventList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private SpannableStringBuilder getStyledContent(String content, String nickname) {
            SpannableStringBuilder span = new SpannableStringBuilder(content);
            // The empty check matters because indexOf finds an empty string at every index, which
            // would loop forever. Each search resumes after the previous match's end, so every
            // non-overlapping occurrence is colored, e.g. Ann in "Ann liked Ann's photo" spans 0–3
            // and 10–13.
            if (!Common.empty(nickname)) {
                int index = content.indexOf(nickname);
                while (index != -1) {
                    span.setSpan(new ForegroundColorSpan(Color.parseColor("#69AEE9")), index, nickname.length() + index,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index = content.indexOf(nickname, index + nickname.length());
                }
            }
            return span;
        }

        private String getSimpleProfile(int age,
                                        int height,
                                        String country,
                                        String district,
                                        String city) {
            StringBuffer profile = new StringBuffer();
            // Age always leads the text; height and location are each added after " / " only when
            // present, e.g. age 30 with no height and location X gives "30 / X".
            profile.append(age);
            if (height > 0) {
                profile.append(" / ");
                profile.append(Common.formatHeightWithInchFeet(height));
            }
            // District only decides whether a location is looked up; the text itself comes from
            // country and city.
            if (!Common.empty(country) || !Common.empty(district) || !Common.empty(city)) {
                String locationStr = ProfileHelper.getSimpleLocation(country, city);
                if (!Common.empty(locationStr)) {
                    profile.append(" / ");
                    profile.append(locationStr);
                }
            }
            return profile.toString();
        }

        private boolean isNeedMembership(int type) {
            return (type == 4 || type == 5
                    || type == 6 || type == 7
                    || type == 8);
        }
    }

    /**
     * Looks each row view up once per holder, so binding only sets data.
     */
    private static class EventItemViewHolder extends RecyclerView.ViewHolder {

        TextView contentView;
        TextView timeView;
        ImageView avatarView;
        Button delButton;
        TextView vipView;
        TextView profileView;
        View contentFrame;

        public EventItemViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(R.id.event_list_item_content);
            timeView = itemView.findViewById(R.id.event_list_item_time);
            avatarView = itemView.findViewById(R.id.event_list_item_avatar);
            delButton = itemView.findViewById(R.id.event_list_item_btn_delete);
            vipView = itemView.findViewById(R.id.event_list_item_vip);
            profileView = itemView.findViewById(R.id.event_list_item_profile);
            contentFrame = itemView.findViewById(R.id.event_list_item_content_fr);
        }
    }

}
