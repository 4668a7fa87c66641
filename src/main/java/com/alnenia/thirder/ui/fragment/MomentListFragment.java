/*
 * Shows a paged feed of moments from the "moment/moment_list" service in a RecyclerView inside a
 * pull-to-refresh layout, and keeps the feed in step with EventBus events. Pulling down calls
 * loadData(true) for page 1, and pulling up calls loadData(false) for the next page. refreshLayout
 * clears the list and triggers the pull-down path from code. momentList is the single list shared
 * by the loaders, the event handlers and MomentAdapter, while lastMomentCount lets showData choose
 * between a full redraw and a ranged insert. The toolbar shows the user's avatar from an
 * activity-scoped ProfileViewModel plus a new-moment badge, and the post button hides or shows
 * with scroll direction.
 */
package com.alnenia.thirder.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.alnenia.thirder.DataCache;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.Moment;
import com.alnenia.thirder.event.BadgeChangeEvent;
import com.alnenia.thirder.event.BlockUserEvent;
import com.alnenia.thirder.event.MomentChangeEvent;
import com.alnenia.thirder.event.MomentPostedEvent;
import com.alnenia.thirder.event.MomentRemovedEvent;
import com.alnenia.thirder.event.ShowMomentDetailEvent;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.modal.ProfileViewModel;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.activity.MomentCommentActivity;
import com.alnenia.thirder.ui.activity.MomentNoticeActivity;
import com.alnenia.thirder.ui.activity.PostMomentActivity;
import com.alnenia.thirder.ui.activity.UserCenterActivity;
import com.alnenia.thirder.ui.widget.ExSmartRefreshLayout;
import com.alnenia.thirder.ui.widget.SafeLinearLayoutManager;
import com.alnenia.thirder.ui.widget.dialog.MomentFilterMenu;
import com.alnenia.thirder.ui.widget.moment.MomentItemView;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class MomentListFragment extends Fragment {
    @BindView(R.id.moment_list_layout)
    ExSmartRefreshLayout momentLayout;

    @BindView(R.id.moment_post_button)
    View postButton;

    @BindView(R.id.moment_list_view)
    RecyclerView momentListView;

    @BindView(R.id.moment_no_data)
    View noDataView;

    @BindView(R.id.moment_no_data_tip)
    TextView noDataTip;

    @BindView(R.id.moment_toolbar_avatar)
    ImageView topAvatar;

    @BindView(R.id.moment_toolbar_n_indicator)
    TextView newIndicator;

    private Unbinder unbinder;

    /**
     * Backing list of MomentAdapter. Arriving pages are checked with contains, so Moment's
     * equality decides what counts as the same moment.
     */
    private ArrayList<Moment> momentList = new ArrayList<>();

    /**
     * Size of momentList after the last successful load, or 0 after a reset. showData compares
     * against it so that only newly appended rows are notified.
     */
    private int lastMomentCount = 0;

    /**
     * Page number of the last request. loadData sets it, and a failed load-more steps it back.
     */
    private int curPage;

    private MomentAdapter mAdapter;

    /**
     * Stops toggleCreateButton from starting a new animation while one is running.
     * isCreateButtonOn holds the state the button is heading to, and it is set when that animation
     * is started.
     */
    private boolean isCreateButtonAnimating = false;
    private boolean isCreateButtonOn = true;

    private ProfileViewModel mProfileViewModel;

    public MomentListFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_moment_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The check keeps a repeated onCreateView on the same instance from registering twice.
        // onDestroyView unregisters, so events are handled only while the view exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initRecyclerView();
        initPullView();
        renderNewMessageLink();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The ViewModel is scoped to the activity, so the same ProfileViewModel instance is shared
        // with the activity's other fragments.
        mProfileViewModel = ViewModelProviders.of(getActivity()).get(ProfileViewModel.class);
        syncProfileValues();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards results to EasyPermissions so that permission requests made through it from
        // this fragment receive their callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @OnClick(R.id.moment_list_filter)
    void onMomentFilter(View v) {
        // The callback given to the menu reloads the feed from page 1. loadData reads the gender
        // filter from UserInfoHolder on each call.
        MomentFilterMenu.showMomentFilterMenu(getActivity(), () -> {
            refreshLayout();
        });
    }

    @OnClick(R.id.moment_toolbar_avatar)
    void onTopAvatarClick(View v) {
        ((BaseActivity)getActivity()).startNextActivity(getActivity(), UserCenterActivity.class, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
    }

    @OnClick(R.id.moment_toolbar_notification_group)
    void onMomentNotificationClick(View v) {
        ((BaseActivity)getActivity()).startNextActivity(getActivity(), MomentNoticeActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentDetail(ShowMomentDetailEvent event) {
        // The moment is handed over through DataCache under a timestamp key rather than inside the
        // intent. The intent carries only that key and the item index.
        long dataId = System.currentTimeMillis();
        DataCache.getInstance().save(dataId, event.moment);

        Intent intent = new Intent(getActivity(), MomentCommentActivity.class);
        intent.putExtra("moment_data", dataId);
        intent.putExtra("index", event.index);
        ((BaseActivity)getActivity()).startNextActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentChange(MomentChangeEvent event) {
        // The event's moment is matched by Moment equality. Only the like count, liked flag and
        // comment count are copied onto the listed instance. Passing that instance as the payload
        // sends the bind down the partial path, which re-renders just the like and comment views.
        int index = momentList.indexOf(event.moment);
        if (index != -1) {
            Moment moment = momentList.get(index);

            moment.setLikeCount(event.moment.getLikeCount());
            moment.setLiked(event.moment.isLiked());
            moment.setCommentCount(event.moment.getCommentCount());
            mAdapter.notifyItemChanged(index, moment);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlockUser(BlockUserEvent event) {
        // Removing through the iterator lets entries go during the walk without a
        // ConcurrentModificationException. Null entries are kept, and a full redraw follows
        // because the removed rows may be scattered.
        Iterator<Moment> it = momentList.iterator();
        while (it.hasNext()) {
            Moment moment = it.next();
            if (null != moment && Common.isObjectEquals(moment.getSenderId(), event.userId)) {
                it.remove();
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentPosted(MomentPostedEvent event) {
        refreshLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentRemoved(MomentRemovedEvent event) {
        int index = momentList.indexOf(event.moment);
        if (index != -1) {
            momentList.remove(index);
            // Rows after the removed one are rebound too, because each item view keeps its
            // position through setIndex. For example, removing index 3 of 10 leaves 9 rows and
            // rebinds indices 3 to 8.
            mAdapter.notifyItemRemoved(index);
            mAdapter.notifyItemRangeChanged(index, momentList.size() - index);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBadgeChanged(BadgeChangeEvent event) {
        renderNewMessageLink();
    }

    @OnClick(R.id.moment_post_button)
    void onPost(View v) {
        ((BaseActivity)getActivity()).startNextActivity(getActivity(), PostMomentActivity.class);
    }

    private void syncProfileValues() {
        // Observes with this fragment as the lifecycle owner and redraws the avatar on every
        // profile update.
        mProfileViewModel.getProfileLiveData().observe(this, profile -> {
            renderTopAvatar(profile.getWrappedHeadImage(), profile.getId());
        });
    }

    private void renderTopAvatar(String thumb, String userId) {
        Glide.with(this).load(MediaUtils.getMediaUrl(thumb, MediaUtils.AVATAR, userId))
                .circleCrop().placeholder(R.drawable.empty_avatar).into(topAvatar);
    }

    private void initRecyclerView() {
        // The layout manager receives refreshLayout as a callback for resetting and reloading the
        // feed.
        SafeLinearLayoutManager layoutManager =
                new SafeLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, () -> refreshLayout());
        momentListView.setLayoutManager(layoutManager);

        mAdapter = new MomentAdapter();
        momentListView.setAdapter(mAdapter);
    }

    private void initPullView() {
        momentLayout.setOnRefreshListener(refreshLayout -> loadData(true));
        momentLayout.setOnLoadMoreListener(refreshLayout -> loadData(false));

        // The first load goes through autoRefresh, which fires the refresh listener set above, so
        // that listener must be in place first. A view unbound by then loads nothing.
        momentLayout.postDelayed(() -> {
            if (null != momentLayout) {
                momentLayout.autoRefresh();
            }
        }, 150);

        // Scrolls of 30 pixels or less in either direction are ignored. A larger upward scroll (dy
        // below 0) shows the post button and a larger downward scroll hides it, so dy -40 shows it
        // and dy 20 does nothing.
        momentLayout.setNestedScrollListener((dx, dy) -> {if (dy > 30 || dy < -30) toggleCreateButton(dy < 0);});
    }

    private void renderNewMessageLink() {
        int newMoments = UserInfoHolder.getInstance().getBadge().getNewMomentCount();
        newIndicator.setVisibility(newMoments > 0 ? View.VISIBLE : View.GONE);
        if (newMoments > 0) {
            // Counts above 99 are capped for display, so 120 shows as "99+" while 7 shows as "7".
            String showNumber = newMoments > 99 ? "99+" : ((Integer) newMoments).toString();
            newIndicator.setText(showNumber);
        }
    }

    private void refreshLayout() {
        // Clearing the list and resetting lastMomentCount makes the next successful load a full
        // redraw. autoRefresh then reaches loadData(true) through the refresh listener.
        lastMomentCount = 0;
        momentList.clear();

        // RecyclerView throws if the adapter is notified while it is computing a layout, so in
        // that case both steps are posted to run afterwards.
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
        HashMap<String, String> params = new HashMap<>();
        // A refresh restarts at page 1; load-more asks for the page after the last one requested.
        // A failed load-more gives its page back, so the next one asks for it again.
        curPage = isRefresh ? 1 : curPage + 1;
        // Fixed page size of 15. The gender filter is sent only when it is set to a value above 0.
        params.put("num", "15");
        params.put("page", ((Integer)curPage).toString());

        if (UserInfoHolder.getInstance().getMomentGenderFilter() > 0) {
            params.put("gender", ((Integer)UserInfoHolder.getInstance().getMomentGenderFilter()).toString());
        }

        NetworkService.getInstance().submitRequest(getActivity(),
                "moment/moment_list", params, new NetworkService.OnResponseCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        JSONArray data = response.optJSONArray("moments");
                        // A refresh replaces the list, even with an empty page.
                        if (isRefresh) {
                            momentList.clear();
                            lastMomentCount = 0;
                        }
                        if (!Common.empty(data)) {
                            for (int i = 0; i < data.length(); ++i) {
                                JSONObject json = data.optJSONObject(i);
                                Moment moment = Moment.fromJSON(json);
                                // Moments that are already listed are skipped, so overlapping
                                // pages add no duplicate rows.
                                if (!momentList.contains(moment)) {
                                    momentList.add(moment);
                                }
                            }
                        }
                        // showData runs before lastMomentCount is updated, so it still sees the
                        // old size. For example, going from 15 to 30 moments inserts rows 15 to
                        // 29, and lastMomentCount then becomes 30.
                        showData();
                        lastMomentCount = momentList.size();
                        // An empty page is reported to the load-more footer as no more data.
                        stopRefreshState(true, Common.empty(data));
                    }

                    @Override
                    public void onFail(JSONObject response) {
                        if (curPage > 1) {
                            curPage--;
                        }
                        // Ends the spinner as failed, then redraws so that the empty-state tip
                        // matches whatever remains in the list.
                        stopRefreshState(false, false);
                        showData();
                    }

                    private void stopRefreshState(boolean success, boolean noData) {
                        // The response can arrive after onDestroyView, by which time ButterKnife
                        // has nulled the bound views.
                        if (null == momentLayout) {
                            return;
                        }

                        if (isRefresh) {
                            momentLayout.finishRefresh(success);
                        } else {
                            // Load-more finishes after a 100 ms delay, passing along whether more
                            // data remains.
                            momentLayout.finishLoadMore(100, success, noData);
                        }
                    }
                }, false);
    }

    private void showData() {
        // Zero means the list was reset or empty before this load, so the whole list is redrawn.
        // Otherwise only growth is announced, as a ranged insert, and a smaller or equal size
        // notifies nothing.
        if (lastMomentCount == 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            int newCount = momentList.size();
            if (newCount > lastMomentCount) {
                mAdapter.notifyItemRangeInserted(lastMomentCount, newCount - lastMomentCount);
            }
        }

        // The null checks cover calls that arrive after the view is unbound. List size decides
        // whether the list or the no-data tip is shown, never both.
        if (null != momentListView) {
            momentListView.setVisibility(momentList.size() > 0 ? View.VISIBLE : View.GONE);
        }

        if (null != noDataTip) {
            noDataTip.setVisibility(momentList.size() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void toggleCreateButton(final boolean isOn) {
        if (isCreateButtonAnimating) {
            return;
        }

        // A repeat call in the same direction does nothing, so continuous scrolling does not
        // restart the animation.
        if (isCreateButtonOn != isOn) {
            isCreateButtonOn = isOn;

            Animation animation = AnimationUtils.loadAnimation(getActivity(),
                    isOn ? R.anim.button_show : R.anim.button_hide);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (isOn) {
                        // A button being shown becomes visible when its animation starts, and a
                        // button being hidden is removed only when its animation ends, so both
                        // animations can be seen.
                        postButton.setVisibility(View.VISIBLE);
                    }
                    isCreateButtonAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isCreateButtonAnimating = false;
                    if (!isOn) {
                        postButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            postButton.startAnimation(animation);
        }
    }

    static class MomentViewHolder extends RecyclerView.ViewHolder {
        MomentItemView momentView;

        MomentViewHolder(@NonNull View itemView) {
            super(itemView);

            momentView = itemView.findViewById(R.id.moment_list_moment);
        }
    }

    private class MomentAdapter extends RecyclerView.Adapter<MomentViewHolder> {
        @NonNull
        @Override
        public MomentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MomentViewHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.layout_moment_list_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull MomentViewHolder holder, int position) {
            Moment moment = momentList.get(position);
            holder.momentView.setData(moment);
            holder.momentView.setIndex(position);
        }

        @Override
        public void onBindViewHolder(@NonNull MomentViewHolder holder, int position, @NonNull List payloads) {
            // An empty payload list means a full bind. Otherwise the first payload is the Moment
            // sent by onMomentChange, and only its comment and like views are redrawn.
            if (Common.empty(payloads)) {
                onBindViewHolder(holder, position);
            } else {
                Moment moment = (Moment)payloads.get(0);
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
            // Uses the hash of the moment id, falling back to the position when the moment or its
            // id is null.
            Moment moment = momentList.get(position);
            if (null == moment || null == moment.getMomentId()) {
                return position;
            }
            return moment.getMomentId().hashCode();
        }
    }
}
