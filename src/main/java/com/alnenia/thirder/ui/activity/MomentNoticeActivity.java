/*
 * Shows a paged list of notices about the user's moments, loaded from "moment/msglist_new" fifteen
 * rows at a time. onCreate binds the views, attaches the adapter, registers pull-to-refresh and
 * load-more listeners that both go through loadData, triggers the first refresh shortly afterwards
 * and clears the moment badge. loadData and the adapter share noticeList and curPage: each
 * response replaces or extends noticeList and then notifies the adapter, which reads rows from it
 * by position. Tapping the moment area of a row opens MomentCommentActivity for that row's moment
 * id.
 */
package com.alnenia.thirder.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.Badge;
import com.alnenia.thirder.data.MomentNotice;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.image.GlideRoundTransform;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MomentNoticeActivity extends BaseActivity {

    @BindView(R.id.moment_notice_list)
    RecyclerView noticeListView;
    @BindView(R.id.moment_notice_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.moment_notice_no_data)
    View noDataView;

    /**
     * One-based number of the last page asked for; loadData moves it before each request and steps
     * it back when a load-more fails or returns nothing, so the next load-more asks for the right
     * page.
     */
    private int curPage = 1;
    private Unbinder unbinder;
    private MomentNoticeAdapter mAdapter;
    /**
     * Backing list for the adapter; every change made by loadData is followed by
     * notifyDataSetChanged so the RecyclerView stays in step with it.
     */
    private List<MomentNotice> noticeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_notice);

        // Binding must come before initView, which uses noticeListView.
        unbinder = ButterKnife.bind(this);

        initView();
        initLoadMore();
        // Opening this screen counts as seeing the notices, so the moment badge is cleared
        // straight away.
        resetBadge();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound view fields; the network callbacks check refreshLayout for
        // null so a reply that arrives after this point does nothing.
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
    }

    @OnClick(R.id.moment_notice_back)
    void onBack(View view) {
        // The back button goes through onBackPressed so it gets the same exit transition as the
        // system back key.
        onBackPressed();
    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false);
        noticeListView.setLayoutManager(layoutManager);
        mAdapter = new MomentNoticeAdapter();
        noticeListView.setAdapter(mAdapter);
    }

    private void initLoadMore() {
        // Pull-to-refresh reloads from page one and replaces the rows; load-more fetches the next
        // page and appends.
        refreshLayout.setOnRefreshListener((RefreshLayout layout) -> loadData(true));

        refreshLayout.setOnLoadMoreListener((RefreshLayout layout) -> loadData(false));

        // start the first load once the layout is ready
        refreshLayout.postDelayed(() -> { if (refreshLayout != null) refreshLayout.autoRefresh(); }, 100);
    }

    private void loadData(final boolean isRefresh) {
        // For example, with curPage at 3 a load-more asks for page 4, while a refresh always asks
        // for page 1.
        curPage = isRefresh ? 1 : curPage + 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("per_page", "15");
        params.put("page", Integer.valueOf(curPage).toString());
        NetworkService.getInstance().submitRequest(
            this,
            "moment/msglist_new",
            params,
            new NetworkService.OnResponseCallBack() {

                @Override
                public void onFail(JSONObject error) {
                    // The activity may already be destroyed and its views nulled when the reply
                    // comes back.
                    if (refreshLayout == null) {
                        return;
                    }
                    stopRefreshState(false, false);
                    // A failed load-more undoes the page step, so a retry asks for the same page
                    // again; a failed refresh shows the no-data view and leaves the existing rows
                    // in place.
                    if (!isRefresh)
                        curPage--;
                    else
                        noDataView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(JSONObject resultJson) {
                    if (refreshLayout == null) {
                        return;
                    }
                    JSONArray noticeArray = resultJson.optJSONArray("msg");
                    // A missing or empty array leaves the current rows untouched, except on a
                    // refresh, which then empties the list.
                    if (!Common.empty(noticeArray)) {
                        // A refresh clears before adding, so refreshed data replaces the old rows
                        // instead of being appended.
                        if (isRefresh)
                            noticeList.clear();

                        // Each entry is parsed in server order and appended after any rows already
                        // present.
                        for (int i=0; i < noticeArray.length(); i++) {
                            MomentNotice notice = MomentNotice.fromJSON(noticeArray.optJSONObject(i));
                            noticeList.add(notice);
                        }

                        mAdapter.notifyDataSetChanged();
                    } else if (isRefresh) {
                        noticeList.clear();
                        mAdapter.notifyDataSetChanged();
                    }

                    // An empty page is taken as the end of the list. A load-more at page 4 that
                    // returns nothing sets curPage back to 3; an empty refresh leaves it at 0, so
                    // the next load-more asks for page 1.
                    boolean noMoreData = noticeArray == null || noticeArray.length() == 0;
                    if (noMoreData) {
                        curPage--;
                    }

                    // The no-data view is only shown after a refresh that returned no rows; every
                    // other successful reply hides it, which also clears one left by an earlier
                    // failed refresh.
                    noDataView.setVisibility(isRefresh && noMoreData ? View.VISIBLE : View.GONE);
                    stopRefreshState(true, noMoreData);
                }

                // Ends whichever indicator this request started, chosen by the isRefresh value
                // captured when the request was made. Load-more finishes after a 100 ms delay and
                // passes noMoreData so the footer can stop offering more pages.
                private void stopRefreshState(boolean success, boolean noMoreData) {
                    if (isRefresh)
                        refreshLayout.finishRefresh(success);
                    else
                        refreshLayout.finishLoadMore(100, success, noMoreData);
                }
            }, false);
    }

    private void resetBadge() {
        // The in-memory count is zeroed first, then BusiLogic.resetBadge is called for
        // Badge.MOMENT.
        UserInfoHolder.getInstance().getBadge().setNewMomentCount(0);
        BusiLogic.resetBadge(this,
            Badge.MOMENT);
    }

    /**
     * Returns a string resource id: actions 3 and 4 have their own strings, and any other value,
     * including unknown ones, falls back to comment_on_post.
     */
    private int getActionString(int action) {
        switch (action) {
            case 3:
                return R.string.reply_on_post;

            case 4:
                return R.string.like_post;

            default:
                return R.string.comment_on_post;
        }
    }

    /**
     * Looks up the row's child views once, so binding a recycled row does not search the view tree
     * again.
     */
    private static class NoticeViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nicknameView;
        TextView contentView;
        TextView timeView;
        TextView actionView;
        ImageView myMomentImageView;
        TextView myMomentContentView;
        View topDiv;

        NoticeViewHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.moment_sender_avatar);
            nicknameView = view.findViewById(R.id.moment_sender_name);
            contentView = view.findViewById(R.id.moment_comment_content);
            actionView = view.findViewById(R.id.moment_notice_action);
            myMomentImageView = view.findViewById(R.id.user_moment_main_photo);
            myMomentContentView = view.findViewById(R.id.user_moment_content);
            timeView = view.findViewById(R.id.moment_create_time);
            topDiv = view.findViewById(R.id.moment_notice_top_div);
        }

    }

    private class MomentNoticeAdapter extends RecyclerView.Adapter<NoticeViewHolder> {

        @Override
        public MomentNoticeActivity.NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates each row with no parent, so it is not attached to the RecyclerView here.
            View view = LayoutInflater.from(MomentNoticeActivity.this).inflate(R.layout.layout_moment_reply_item, null);
            return new NoticeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MomentNoticeActivity.NoticeViewHolder holder, int position) {
            MomentNotice notice = noticeList.get(position);
            holder.nicknameView.setText(notice.getSenderNick());
            holder.timeView.setText(DateUtils.getContactTime(notice.getCreateTime()));
            holder.contentView.setText(notice.getContent());
            // Action 4 hides the comment text and shows the top divider; every other action does
            // the reverse. Both views are set on every bind because recycled holders keep the
            // previous row's visibility.
            holder.contentView.setVisibility(notice.getAction() == 4 ? View.GONE : View.VISIBLE);
            holder.topDiv.setVisibility(notice.getAction() == 4 ? View.VISIBLE : View.GONE);
            holder.actionView.setText(getActionString(notice.getAction()));
            // The avatar URL is built from the sender's avatar id, the AVATAR media type and the
            // sender id, then cropped to a circle with a placeholder shown while it loads.
            Glide.with(MomentNoticeActivity.this).load(MediaUtils.getMediaUrl(notice.getSenderAvatar(),
                MediaUtils.AVATAR,
                notice.getSenderId()))
                .circleCrop()
                .placeholder(R.drawable.empty_avatar)
                .into(holder.avatarView);
            // A moment with an image shows a rounded thumbnail and hides its text; a moment
            // without one shows its text instead. Both branches set both views so recycled rows do
            // not keep the other layout.
            if (!Common.empty(notice.getMoment().getMomentImage())) {
                holder.myMomentImageView.setVisibility(View.VISIBLE);
                holder.myMomentContentView.setVisibility(View.GONE);
                String url = MediaUtils.getMediaUrl(notice.getMoment().getMomentImage(),
                    MediaUtils.MOMENT,
                    notice.getMoment().getSenderId());
                Glide.with(MomentNoticeActivity.this).load(url)
                    .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(5.0F)))
                    .placeholder(R.drawable.empty_image_c2)
                    .into(holder.myMomentImageView);
            }
            else {
                holder.myMomentImageView.setVisibility(View.GONE);
                holder.myMomentContentView.setVisibility(View.VISIBLE);
                holder.myMomentContentView.setText(notice.getMoment().getContent());
            }
            // The listener is set again on every bind so that it captures this row's notice and
            // not the one the holder last showed.
            holder.itemView.findViewById(R.id.user_moment_info_frame).setOnClickListener(v -> {
                Intent intent = new Intent(MomentNoticeActivity.this, MomentCommentActivity.class);
                intent.putExtra("moment_id", notice.getMomentId());
                startNextActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return noticeList.size();
        }

    }

}
