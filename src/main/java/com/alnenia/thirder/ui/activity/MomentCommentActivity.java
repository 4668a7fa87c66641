/*
 * Shows one moment with its likers and a paged list of comments, and lets the user post comments
 * or replies to other commenters. onCreate resolves the moment from DataCache by a long key or
 * from a bare id, then builds the views and starts two requests: likers and the first comment
 * page. Comments live in commentList, which the inner adapter reads directly, and lastCommentCount
 * records how many rows the adapter already knows, so later pages can be announced as inserted
 * ranges. A MomentComment with no content stands in for the empty state and is replaced by the
 * first posted comment. replyAtUserId and replyAtNick hold reply mode, which shapes both the input
 * hint and the submitted text.
 */
package com.alnenia.thirder.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.thirder.DataCache;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.Moment;
import com.alnenia.thirder.data.MomentComment;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.event.MomentChangeEvent;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.widget.ListenEditText;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.ui.widget.dialog.PopupMenuFactory;
import com.alnenia.thirder.ui.widget.moment.MomentCommentViewHolder;
import com.alnenia.thirder.ui.widget.moment.MomentItemView;
import com.alnenia.thirder.ui.widget.moment.MomentLikerImageAdapter;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;
import com.alnenia.thirder.util.ToastUtil;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MomentCommentActivity extends BaseActivity {

    @BindView(R.id.moment_comment_moment)
    MomentItemView momentView;
    @BindView(R.id.moment_comment_layout)
    SmartRefreshLayout commentLayout;
    @BindView(R.id.moment_comment_list)
    RecyclerView commentListView;
    @BindView(R.id.moment_comment_liker_list)
    GridView likerListView;
    @BindView(R.id.moment_comment_text)
    ListenEditText commentInput;
    @BindView(R.id.moment_comment_send)
    TextView sendButton;

    private Unbinder unbinder;
    private Moment moment;
    /**
     * Position handed in by the caller, -1 when absent; it is only passed on to
     * BusiLogic.removeMoment.
     */
    private int indexInList;
    private List<MomentComment> commentList = new ArrayList<>();
    private List<People> likerList = new ArrayList<>();
    /**
     * One-based number of the last requested comment page; it is rolled back when a request fails
     * or a load-more returns nothing, so the next attempt asks for the same page.
     */
    private int commentPage;
    /**
     * commentList size after the last render; 0 makes showCommentList do a full refresh instead of
     * a range insert.
     */
    private int lastCommentCount = 0;
    private MomentCommentAdapter mCommentAdapter;
    private MomentLikerImageAdapter mLikerAdapter;
    /**
     * Null or empty means a plain comment; otherwise the next submit is a reply to this user.
     */
    private String replyAtUserId;
    private String replyAtNick;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_comment);
        this.unbinder = ButterKnife.bind(this);
        this.indexInList = getIntent().getIntExtra("index", -1);

        // A positive key means the caller put the whole Moment in DataCache; otherwise only the id
        // is known, and the sender is filled in later by initMomentDetail.
        long momentCacheKey = getIntent().getLongExtra("moment_data", 0L);
        if (momentCacheKey > 0) {
            this.moment = (Moment)DataCache.getInstance().get(momentCacheKey);
        } else {
            this.moment = new Moment();
            this.moment.setMomentId(getIntent().getStringExtra("moment_id"));
        }

        // Returns before any view or adapter is set up, so the only thing left on screen is the
        // alert, whose action leaves the screen.
        if (Common.empty(this.moment) || Common.empty(this.moment.getMomentId())) {
            DialogFactory.showAlertDialog(this, getString(R.string.moment_is_gone), () -> onBackPressed());
            return;
        }
        // The adapters must exist before loadLikers and loadComments run, because their callbacks
        // notify those adapters.
        initMomentDetail();
        initLikerListView();
        initCommentListView();
        initInputView();
        loadLikers();
        loadComments(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding sets the bound view fields to null, which is what the network callbacks test
        // to detect a closed screen.
        this.unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Keyboard hiding and the right-to-left transition run after super, so they apply to the
        // finishing screen.
        UiViewHelper.hideSoftKeyboard(this);
        AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
    }

    @OnTextChanged(value = R.id.moment_comment_text, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onCommentChange(CharSequence s) {
        // Runs on each keystroke; the send label stays gray while the input is blank after
        // trimming.
        sendButton.setTextColor(getResources().getColor(commentInput.getText().toString().trim().length() > 0 ?
                R.color.main_color : R.color.gray_bfbfbf));
    }

    @OnClick(R.id.moment_comment_top_button)
    void onMoreAction(View v) {
        // The owner gets the delete menu, and everyone else gets the block/report menu.
        if (!BusiLogic.isOwner(moment.getSenderId())) {
            showReportPopmenu();
        } else {
            showDeletePopmenu();
        }
    }

    @OnClick(R.id.moment_comment_send)
    void onSend(View v) {
        // Whitespace-only input is ignored, matching the gray send label.
        if (commentInput.getText().toString().trim().length() > 0) {
            UiViewHelper.hideSoftKeyboard(this);
            submitComment();
        }
    }

    @OnClick(R.id.moment_comment_back)
    void onBackClick(View v) {
        onBackPressed();
    }

    private void initCommentListView() {
        // Pull-up loads the next page; no refresh listener is set, so only onCreate requests page
        // 1.
        commentLayout.setOnLoadMoreListener(refreshLayout -> loadComments(true));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL ,false);
        commentListView.setLayoutManager(layoutManager);
        mCommentAdapter = new MomentCommentAdapter();
        commentListView.setAdapter(mCommentAdapter);
    }

    private void initLikerListView() {
        mLikerAdapter = new MomentLikerImageAdapter(this, likerList);
        likerListView.setAdapter(mLikerAdapter);
    }

    private void initMomentDetail() {
        // An empty sender id means the moment was built from an id alone, so the full detail is
        // fetched first; on failure the header stays empty.
        if (this.moment == null || Common.empty(this.moment.getSenderId())) {
            Map<String, String> params = new HashMap<>();
            params.put("moment_id", moment.getMomentId());
            NetworkService.getInstance().submitRequest(this, "moment/detail", params, new NetworkService.OnResponseCallBack() {
                @Override
                public void onSuccess(JSONObject msg) {
                    // A null view means the screen was closed before the detail arrived.
                    if (momentView == null) {
                        return;
                    }
                    // Replaces the moment field itself, so later menu actions and submits use the
                    // fetched sender and counts.
                    moment = Moment.fromJSON(msg.optJSONObject("detail"));
                    momentView.setData(moment);
                }

                @Override
                public void onFail(JSONObject msg) {

                }
            }, false);
        } else {
            momentView.setData(moment);
        }
    }

    private void initInputView() {
        // Leave reply mode when the back key is pressed in the input
        commentInput.setCallBack(KeyEvent.KEYCODE_BACK, () -> setReplyMode(null, ""));
    }

    private void showReportPopmenu() {
        PopupMenuFactory.createPopupMenu(MomentCommentActivity.this, R.layout.popmenu_report, (dialog, view) -> {
            dialog.dismiss();
            switch (view.getId()) {
                case R.id.popmenu_add_to_blocklist: {
                    // After a successful block the screen is closed first, then the toast is
                    // shown.
                    BusiLogic.blockUser(MomentCommentActivity.this, moment.getSenderId(), true, () -> {
                        onBackPressed();
                        ToastUtil.showShort(R.string.block_success);
                    });
                }
                break;
                case R.id.popmenu_report_abuse: {
                    BusiLogic.reportAbuse(MomentCommentActivity.this, moment.getSenderId());
                }
                break;
            }
        }, true).show();
    }

    private void showDeletePopmenu() {
        PopupMenuFactory.createPopupMenu(MomentCommentActivity.this, R.layout.popmenu_delete, (dialog, view) -> {
            dialog.dismiss();
            switch (view.getId()) {
                case R.id.popmenu_delete: {
                    // The confirmation dialog opens 300 ms after the popup is dismissed.
                    commentListView.postDelayed(() ->
                            DialogFactory.showAlertDialog(MomentCommentActivity.this, getString(R.string.sure_delete_moment), R.string.delete, () -> {
                                // indexInList goes along with the moment, and the screen closes
                                // once removal succeeds.
                                BusiLogic.removeMoment(MomentCommentActivity.this, moment, indexInList, () -> onBackPressed());
                            }, R.string.cancel, () -> {

                            }), 300);
                }
                break;
            }
        }, true).show();
    }

    private void updateCommentView() {
        // Re-renders the header's comment area from the moment, used after the comment count
        // changes.
        momentView.renderCommentView(moment);
    }

    private void scrollFirstComment() {
        commentListView.post(() -> commentListView.scrollTo(0, 0));
    }

    private void loadLikers() {
        Map<String, String> params = new HashMap<>();
        params.put("moment_id", moment.getMomentId());
        // Requests 20 likers in one call; there is no paging for likers.
        params.put("num", "20");
        NetworkService.getInstance().submitRequest(this, "moment/like_list", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject msg) {
                JSONArray likers = msg.optJSONArray("list");
                if (!Common.empty(likers)) {
                    for (int i = 0; i < likers.length(); i++) {
                        JSONObject likerObj = likers.optJSONObject(i);
                        People p = new People(likerObj.optString("uid"),
                                likerObj.optString("nickname"), likerObj.optString("headimg"), 0, 0);
                        // Skips entries already in likerList by People equality, so repeated
                        // results do not duplicate avatars.
                        if (!likerList.contains(p)) {
                            likerList.add(p);
                        }
                    }

                    // The grid is only notified when the response had at least one liker.
                    renderLikeGridView();
                }
            }

            @Override
            public void onFail(JSONObject msg) {

            }
        }, false);
    }

    private void renderLikeGridView() {
        mLikerAdapter.notifyDataSetChanged();
    }

    private void loadComments(boolean isLoadMore) {
        boolean isReset = !isLoadMore;
        // A reset always asks for page 1, and a load-more asks for one past the last page, e.g.
        // page 2 becomes 3.
        commentPage = isReset ? 1 : commentPage + 1;
        Map<String, String> params = new HashMap<>();
        params.put("moment_id", moment.getMomentId());
        // Pages hold 30 comments each.
        params.put("per_page", "30");
        params.put("page", Integer.valueOf(commentPage).toString());
        NetworkService.getInstance().submitRequest(this, "moment/comment_list_new", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject msg) {
                // Set to null by unbind, meaning the screen closed before the response arrived.
                if (commentLayout == null) {
                    return;
                }

                final JSONArray commentArray = msg.optJSONArray("comments");
                if (!Common.empty(commentArray)) {
                    for (int i = 0; i < commentArray.length(); i++) {
                        MomentComment comm = MomentComment.fromJSON(commentArray.optJSONObject(i));
                        // New comments are appended after the existing rows, in response order.
                        commentList.add(comm);
                    }
                }

                if (isLoadMore) {
                    // An empty page means the end was reached: finishLoadMore gets noMoreData
                    // true, and the page number steps back, e.g. an empty page 3 leaves
                    // commentPage at 2.
                    boolean noMoreData = Common.empty(commentArray);
                    commentLayout.finishLoadMore(100, true, noMoreData);
                    if (commentPage > 1 && noMoreData) {
                        commentPage--;
                    }
                }

                showCommentList();

                // A content-less MomentComment keeps one row so the adapter shows the no-data
                // layout.
                if (commentList.size() == 0) {
                    commentList.add(new MomentComment());
                }

                // The next page is inserted from here: after a first page of 30 this is 30, so a
                // second page of 30 is announced as notifyItemRangeInserted(30, 30).
                lastCommentCount = commentList.size();
            }

            @Override
            public void onFail(JSONObject msg) {
                if (commentLayout == null) {
                    return;
                }

                if (isLoadMore) {
                    // A failed load-more is finished as unsuccessful and flagged as having no more
                    // data.
                    commentLayout.finishLoadMore(100, false, true);
                }

                if (commentList.size() == 0) {
                    commentList.add(new MomentComment());
                }

                // Steps back so that a later load-more requests the failed page again.
                if (commentPage > 1) {
                    commentPage--;
                }
                showCommentList();
            }
        }, isReset);
    }

    private void showCommentList() {
        // With nothing rendered yet the whole list is refreshed; afterwards only the added tail is
        // announced, and nothing is announced if the list did not grow.
        if (lastCommentCount == 0) {
            mCommentAdapter.notifyDataSetChanged();
        } else {
            if (commentList.size() > lastCommentCount) {
                mCommentAdapter.notifyItemRangeInserted(lastCommentCount, commentList.size() - lastCommentCount);
            }
        }
    }

    /**
     * Null or empty userId leaves reply mode; the hint switches between the plain comment prompt
     * and the reply header with the nick.
     */
    private void setReplyMode(String userId, String nick) {
        replyAtUserId = userId;
        replyAtNick = nick;

        commentInput.setHint(Common.empty(replyAtUserId) ? getString(R.string.comment_on) : getString(R.string.reply_header, replyAtNick));
    }

    private void submitComment() {
        Map<String, String> content = new HashMap<>();
        content.put("uid", UserInfoHolder.getInstance().getProfile().getId());
        String commentString;
        // A reply's text is built from reply_content with the nick and the typed text, and the
        // target user id is sent separately as "at".
        if (Common.empty(replyAtUserId)) {
            commentString = commentInput.getText().toString();
        } else {
            commentString = getString(R.string.reply_content, replyAtNick, commentInput.getText().toString());
        }
        content.put("content", commentString);
        content.put("moment_id", moment.getMomentId());
        if (!Common.empty(replyAtUserId)) {
            content.put("at", replyAtUserId);
        }
        NetworkService.getInstance().submitRequest(this, "moment/comment", content, new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject msg) {
                // The server's id for the new comment, used so the local row is not mistaken for
                // the placeholder.
                String commId = msg.optString("id");

                MomentComment comment = new MomentComment();
                comment.setCommentId(commId);
                comment.setContent(commentString);
                // The input is cleared only on success, so a failed post keeps the typed text.
                commentInput.setText("");
                comment.setSenderId(UserInfoHolder.getInstance().getProfile().getId());
                comment.setSenderNick(UserInfoHolder.getInstance().getProfile().getNickname());
                comment.setSenderAvatar(UserInfoHolder.getInstance().getProfile().getWrappedHeadImage());
                comment.setCreateTime(System.currentTimeMillis());
                // replyAtUserId is read here before setReplyMode below clears it, so this order
                // must be kept.
                comment.setReplyAt(replyAtUserId);
                UiViewHelper.hideSoftKeyboard(MomentCommentActivity.this);

                // When the only row is the placeholder (no comment id), it is replaced; otherwise
                // the new comment goes on top.
                if (commentList.size() == 1) {
                    if (Common.empty(commentList.get(0).getCommentId())) {
                        commentList.set(0, comment);
                    } else {
                        commentList.add(0, comment);
                    }
                } else {
                    commentList.add(0, comment);
                }

                // A full refresh follows the insert at position 0, and lastCommentCount is
                // resynced so later pages insert at the right offset.
                mCommentAdapter.notifyDataSetChanged();
                lastCommentCount = commentList.size();
                // The count is raised locally, the header is redrawn, and a MomentChangeEvent
                // carries the updated moment to subscribers on the default bus.
                moment.setCommentCount(moment.getCommentCount() + 1);
                updateCommentView();
                EventBus.getDefault().post(new MomentChangeEvent(moment));

                setReplyMode(null, "");
                scrollFirstComment();
            }

            @Override
            public void onFail(JSONObject msg) {
                ToastUtil.showShort(R.string.post_comment_error);
            }
        }, true);
    }

    /**
     * Reads commentList directly: view type 1 is a comment with content, and 0 is the no-data row.
     */
    private class MomentCommentAdapter extends RecyclerView.Adapter<MomentCommentViewHolder> {
        @Override
        public MomentCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated without a parent.
            return new MomentCommentViewHolder(LayoutInflater.from(MomentCommentActivity.this).inflate(
                    viewType == 1 ? R.layout.layout_moment_comment_item : R.layout.layout_moment_comment_no_data,
                    null));
        }

        @Override
        public void onBindViewHolder(MomentCommentViewHolder holder, int position) {
            final MomentComment comment = commentList.get(position);
            // Rows without content bind nothing, matching view type 0.
            if (comment != null && !Common.empty(comment.getContent())) {
                // The owner's own comments use MediaUtils.getOwnerAvatar; others build the avatar
                // URL from the sender's avatar and id.
                Glide.with(MomentCommentActivity.this).load(
                        BusiLogic.isOwner(comment.getSenderId()) ? MediaUtils.getOwnerAvatar() : MediaUtils.getMediaUrl(comment.getSenderAvatar(),
                                MediaUtils.AVATAR, comment.getSenderId())).circleCrop()
                        .placeholder(R.drawable.empty_avatar)
                        .into(holder.avatarView);
                holder.nickView.setText(comment.getSenderNick());
                if (!Common.empty(comment.getReplyAt())) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(comment.getContent());
                    // Colors from the first "@" up to the first space: for "@Ann hi", at is 0 and
                    // atEnd is 4, so "@Ann" is colored; if a space comes before the "@", nothing
                    // is colored.
                    final int at = comment.getContent().indexOf("@");
                    final int atEnd = comment.getContent().indexOf(" ");
                    if (at >= 0 && atEnd > at) {
                        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FB6046")), at, atEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    holder.contentView.setText(ssb);
                } else {
                    holder.contentView.setText(comment.getContent());
                }
                holder.timeView.setText(DateUtils.getContactTime(comment.getCreateTime()));

                // Tapping the nick or the text starts a reply to that sender, shows the keyboard
                // and focuses the input.
                View.OnClickListener replyClick = v -> {
                    setReplyMode(comment.getSenderId(), comment.getSenderNick());
                    UiViewHelper.forceShowKeyboard(MomentCommentActivity.this);
                    commentInput.requestFocus();
                };
                holder.nickView.setOnClickListener(replyClick);
                holder.contentView.setOnClickListener(replyClick);
                // Tapping the avatar opens that sender's details.
                holder.avatarView.setOnClickListener(v -> {
                    People p = new People(comment.getSenderId(), comment.getSenderNick(),
                            comment.getSenderAvatar(), 0, 1 );
                    BusiLogic.openUserDetails(MomentCommentActivity.this, null, p);
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            MomentComment comment = commentList.get(position);
            // Must agree with the check in onBindViewHolder so that content rows get the item
            // layout.
            return (comment != null && !Common.empty(comment.getContent())) ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return commentList.size();
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so it changes when a comment is inserted at the top.
            return position;
        }
    }
}
