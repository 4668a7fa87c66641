/*
 * Shows one user's moments as a pull-to-refresh, paged list and keeps that list in step with
 * moment events. The user id comes from the "uid" intent extra and decides the title, the
 * empty-state tip and whether the post button shows. Refresh and load-more both go through
 * loadData, which asks "moment/user" for 15 moments, paging after lastMomentId; showData then uses
 * lastMomentCount to choose between a full redraw and an insert of only the new tail. Event-bus
 * handlers open a detail screen, drop removed moments, partly re-render changed ones and restart
 * the list after a post, all working on the shared momentList.
 */
package com.alnenia.thirder.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.thirder.DataCache;
import com.alnenia.thirder.R;
import com.alnenia.thirder.data.Moment;
import com.alnenia.thirder.event.MomentChangeEvent;
import com.alnenia.thirder.event.MomentPostedEvent;
import com.alnenia.thirder.event.MomentRemovedEvent;
import com.alnenia.thirder.event.ShowMomentDetailEvent;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.widget.SafeLinearLayoutManager;
import com.alnenia.thirder.ui.widget.moment.MomentItemView;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.ProfileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class UserMomentListActivity extends BaseActivity {

    @BindView(R.id.moment_list_layout)
    SmartRefreshLayout momentLayout;

    @BindView(R.id.moment_list_view)
    RecyclerView momentListView;

    @BindView(R.id.user_moments_title)
    TextView titleView;

    @BindView(R.id.moment_no_data)
    View noDataView;

    @BindView(R.id.moment_post_button)
    View postButton;

    @BindView(R.id.moment_no_data_tip)
    TextView noDataTipView;

    private Unbinder unbinder;

    private String userId;

    /**
     * Backing list of the adapter, so its indices are adapter positions; a refresh that returns
     * items clears it, and equal moments are never added twice.
     */
    private ArrayList<Moment> momentList = new ArrayList<>();

    /**
     * Id of the moment at the end of the list, sent as "index" to fetch the next page; null until
     * a response returns at least one moment.
     */
    private String lastMomentId;

    private MomentAdapter mAdapter;

    /**
     * List size at the last showData; zero makes the next showData redraw everything instead of
     * notifying an inserted range.
     */
    private int lastMomentCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_moment);
        unbinder = ButterKnife.bind(this);

        userId = getIntent().getStringExtra("uid");

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        initView();

        initNoDataView();

        initRecyclerView();

        initPullView();
    }

    private void initView()
    {
        titleView.setText(ProfileHelper.isOwner(userId) ? R.string.my_moments : R.string.moments);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // Unbinding nulls the bound views, which is why the network callbacks test momentListView
        // for null before touching the UI.
        unbinder.unbind();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
    }

    @OnClick(R.id.user_moments_back)
    void onBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.moment_post_button)
    void onPost(View v) {
        startNextActivity(this, PostMomentActivity.class);
    }

    private void initNoDataView() {
        this.noDataTipView.setText(ProfileHelper.isOwner(userId) ? R.string.post_your_moment : R.string.user_moment_list_empty);
        this.postButton.setVisibility(ProfileHelper.isOwner(userId) ? View.VISIBLE : View.GONE);
    }

    private void initRecyclerView() {
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(this, RecyclerView.VERTICAL, false, () -> refreshLayout());
        momentListView.setLayoutManager(layoutManager);

        mAdapter = new MomentAdapter();
        momentListView.setAdapter(mAdapter);
    }

    private void initPullView() {
        momentLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        momentLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));
        // autoRefresh fires the refresh listener, so the first page loads through loadData(true);
        // the null check covers the runnable running after unbind.
        momentLayout.postDelayed(() -> { if (momentLayout != null) momentLayout.autoRefresh(); }, 150);
    }

    /**
     * Empties the list and resets the counter, then starts a refresh. A RecyclerView throws if
     * notified while computing layout, so in that case the notify and refresh are posted to run
     * afterwards.
     */
    private void refreshLayout() {
        lastMomentCount = 0;
        momentList.clear();

        if (momentListView.isComputingLayout()) {
            momentListView.post(() -> {
                mAdapter.notifyDataSetChanged();

                momentLayout.autoRefresh();
            });
        } else {
            mAdapter.notifyDataSetChanged();

            momentLayout.autoRefresh();
        }
    }

    private void loadData(boolean isRefresh) {
        HashMap<String, String> infoMap = new HashMap<>();

        infoMap.put("num", "15");

        // A refresh sends no index so the server starts from the newest; load-more continues after
        // lastMomentId.
        if (!isRefresh)
            infoMap.put("index", lastMomentId);

        infoMap.put("uid", userId);

        NetworkService.getInstance().submitRequest(this, "moment/user", infoMap, new NetworkService.OnResponseCallBack() {
            @Override
            public void onFail(JSONObject response) {
                // if user closed page
                if (momentListView == null)
                    return;

                // A failure ends the refresh or load-more as failed without marking the end of
                // data, and showData redraws what is kept, or the empty state.
                stopRefreshState(false, false);

                showData();
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONArray momentArray = response.optJSONArray("moments");

                // A missing or empty array leaves the list untouched, so an empty refresh keeps
                // the old moments on screen.
                if (!Common.empty(momentArray)) {
                    // Resetting lastMomentCount here makes showData do a full redraw for the
                    // replaced list.
                    if (isRefresh) {
                        momentList.clear();

                        lastMomentCount = 0;
                    }

                    for (int i = 0; i < momentArray.length(); i++) {
                        JSONObject item = momentArray.optJSONObject(i);

                        Moment moment = Moment.fromJSON(item);

                        // contains relies on Moment.equals, so a moment repeated across
                        // overlapping pages is kept only once.
                        if (!momentList.contains(moment))
                            momentList.add(moment);
                    }

                    // The cursor is whatever moment now ends the list, which is the last new one
                    // unless all of the page were duplicates.
                    lastMomentId = momentList.get(momentList.size() - 1).getMomentId();
                }

                // if user closed page
                if (momentListView == null)
                    return;

                // showData runs before lastMomentCount is updated so it still sees the old size:
                // with 15 shown and 15 new, it notifies an insert at 15 of 15 items, then the
                // count becomes 30.
                showData();

                lastMomentCount = momentList.size();

                // An empty page marks the end of data for load-more; a refresh only uses the
                // success flag.
                stopRefreshState(true, Common.empty(momentArray));
            }

            // Closes whichever gesture started this request; load-more finishes after a 100 ms
            // delay.
            private void stopRefreshState(boolean success, boolean noMoreData) {
                if (isRefresh)
                    momentLayout.finishRefresh(success);
                else
                    momentLayout.finishLoadMore(100, success, noMoreData);
            }
        }, false);
    }

    private void showData() {
        if (lastMomentCount == 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            int currentMomentCount = momentList.size();

            // Only growth is notified; if the list did not grow, the adapter is not told anything.
            if (currentMomentCount > lastMomentCount) {
                mAdapter.notifyItemRangeInserted(lastMomentCount, currentMomentCount - lastMomentCount);
            }
        }

        // Either the list or the empty-state view is shown, depending on whether any moment is
        // held.
        momentListView.setVisibility(momentList.size() > 0 ? View.VISIBLE : View.GONE);
        noDataView.setVisibility(momentList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private class MomentAdapter extends RecyclerView.Adapter<MomentViewHolder> {
        @Override
        public MomentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(UserMomentListActivity.this);
            // Inflating with a null parent means the item root's layout_ attributes are not
            // applied by the RecyclerView.
            return new MomentViewHolder(inflater.inflate(R.layout.layout_moment_list_item, null));
        }

        @Override
        public void onBindViewHolder(MomentViewHolder holder, int position) {
            Moment moment = momentList.get(position);

            holder.momentView.setData(moment);
            holder.momentView.setIndex(position);
        }

        @Override
        public void onBindViewHolder(MomentViewHolder holder, int position, List payloads) {
            // onMomentChange passes the changed Moment as payload; then only the comment and like
            // views are re-rendered instead of a full bind, and only the first payload is used.
            if (Common.empty(payloads)) {
                onBindViewHolder(holder, position);
            } else {
                Moment moment = (Moment) payloads.get(0);

                holder.momentView.renderCommentView(moment);
                holder.momentView.renderLikeView(moment);
            }
        }

        @Override
        public int getItemCount() {
            return momentList.size();
        }

        @Override
        public long getItemId(int position) {
            Moment moment = momentList.get(position);

            // Uses the id's hash as the item id, falling back to the position when the moment or
            // its id is null.
            if (moment != null && moment.getMomentId() != null)
                return moment.getMomentId().hashCode();

            return position;
        }
    }

    static class MomentViewHolder extends RecyclerView.ViewHolder {

        MomentItemView momentView;

        MomentViewHolder(View itemView) {
            super(itemView);

            momentView = itemView.findViewById(R.id.moment_list_moment);
        }
    }

    /**
     * Priority 20 in POSTING mode lets this run on the poster's thread ahead of lower-priority
     * subscribers, and cancelEventDelivery, which EventBus allows only in POSTING mode, stops them
     * receiving the event.
     */
    @Subscribe(priority = 20, threadMode = ThreadMode.POSTING)
    public void onMomentDetail(ShowMomentDetailEvent event) {
        // The current time in milliseconds is the cache key the detail screen gets in
        // "moment_data" to look the moment up.
        long cachedId = System.currentTimeMillis();

        DataCache.getInstance().save(cachedId, event.moment);

        Intent intent = new Intent(this, MomentCommentActivity.class);
        intent.putExtra("moment_data", cachedId);
        intent.putExtra("index", event.index);

        startNextActivity(intent);

        EventBus.getDefault().cancelEventDelivery(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentRemoved(MomentRemovedEvent event) {
        // indexOf uses Moment.equals, so the event's moment need not be the same instance as the
        // listed one.
        int momentIndex = momentList.indexOf(event.moment);

        if (momentIndex != -1) {
            momentList.remove(momentIndex);
            // Keeps the counter matching the list: with 30 shown, a removal leaves 29, so the next
            // page of 15 is inserted at 29.
            if (lastMomentCount > 0) lastMomentCount--;

            mAdapter.notifyItemRemoved(momentIndex);
            // Items after the removed one move up by one, so they are rebound to refresh the index
            // set by setIndex.
            mAdapter.notifyItemRangeChanged(momentIndex, momentList.size() - momentIndex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentChange(MomentChangeEvent event) {
        int momentIndex = momentList.indexOf(event.moment);

        if (momentIndex != -1) {
            Moment moment = momentList.get(momentIndex);

            // The stored moment is passed as payload to trigger the partial bind.
            mAdapter.notifyItemChanged(momentIndex, moment);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentPosted(MomentPostedEvent event) {
        // A new post resets the list and reloads it from the top.
        refreshLayout();
    }
}
