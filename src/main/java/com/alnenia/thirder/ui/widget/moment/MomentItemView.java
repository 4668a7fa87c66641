/*
 * Renders one moment as a card, in list or detail mode, and turns taps on it into app actions.
 * setData binds a Moment to the inflated child views and makes this object the click listener for
 * each of them. onClick then branches on the tapped view's id. The same onClick also receives item
 * taps from the popup menus it opens, so card actions and menu actions share one switch. Liking
 * updates the Moment and its counters locally, sends a like or unlike request, and posts a
 * MomentChangeEvent when the request succeeds.
 */
package com.alnenia.thirder.ui.widget.moment;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.Moment;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.event.MomentChangeEvent;
import com.alnenia.thirder.event.ShowMomentDetailEvent;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.message.MessageUtils;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.widget.ProgressImageView;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.ui.widget.dialog.PopupMenuFactory;
import com.alnenia.thirder.ui.widget.dialog.plus.DialogPlus;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;
import com.alnenia.thirder.util.ProfileHelper;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Several click branches cast the context to BaseActivity, so the card must be hosted in a
 * BaseActivity or those taps throw ClassCastException.
 */
public class MomentItemView extends LinearLayout implements View.OnClickListener {
    /**
     * Mode values read from the showType attribute. List mode truncates the content, shows the
     * report icon and forwards taps to the detail view; detail mode does none of these.
     */
    public static final int SHOWING_IN_LIST = 1;
    public static final int SHOWING_IN_DETAIL = 2;

    //view
    private LinearLayout mainFrame;
    private TextView contentView;
    private ImageView avatarView;
    private TextView nickView;
    private TextView profileView;
    private ImageView vipIcon;
    private ImageView verifyIcon;
    private ProgressImageView momentImageView;
    private ImageView likeImage;
    private ImageView likeAnimView;
    private TextView likeView;
    private LinearLayout likeFrame;
    private LinearLayout commentFrame;
    private TextView commentView;
    private TextView dateView;
    private ImageView reportImage;
    private View hiIcon;
    private ProgressBar loading;
    //data
    private Moment moment;
    /**
     * Only the attribute-reading constructors change this, so a card built in code with just a
     * Context stays in list mode.
     */
    private int showType = SHOWING_IN_LIST;
    /**
     * Position of this card in its list, sent with the detail event and the delete call; it stays
     * 0 until setIndex is called.
     */
    private int indexInList;

    public MomentItemView(Context context) {
        super(context);
        initView(context);
    }

    public MomentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypedArray(context, attrs);
        initView(context);
    }

    public MomentItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypedArray(context, attrs);
        initView(context);
    }

    /**
     * Inflates the card layout into this LinearLayout itself and caches the child views. Every
     * constructor calls it, so the fields are set before setData runs.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_moment_item, this, true);
        mainFrame = findViewById(R.id.moment_item_main_frame);
        contentView = findViewById(R.id.moment_item_content);
        avatarView = findViewById(R.id.moment_item_sender_headimg);
        nickView = findViewById(R.id.moment_item_sender_nick);
        profileView = findViewById(R.id.moment_item_profile);
        vipIcon = findViewById(R.id.moment_item_sender_vip);
        verifyIcon = findViewById(R.id.moment_item_sender_verify);
        momentImageView = findViewById(R.id.moment_item_image);
        likeFrame = findViewById(R.id.moment_item_like_frame);
        likeView = findViewById(R.id.moment_item_like);
        likeImage = findViewById(R.id.moment_item_like_img);
        commentFrame = findViewById(R.id.moment_item_comment_frame);
        commentView = findViewById(R.id.moment_item_comment);
        dateView = findViewById(R.id.moment_item_time_location);
        hiIcon = findViewById(R.id.moment_item_hi);
        reportImage = findViewById(R.id.moment_item_report);
        likeAnimView = findViewById(R.id.moment_item_like_anim);
    }

    private void initTypedArray(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MomentView);
        // The display mode decides list or detail behaviour. Without the attribute the card stays
        // in list mode.
        showType = ta.getInt(R.styleable.MomentView_showType, SHOWING_IN_LIST);
        ta.recycle();
    }

    /**
     * The moment must not be null, because its content is read at once. Listeners are attached
     * only here, so the card responds to taps only after this has run. It can be called again to
     * rebind the card to another moment.
     */
    public void setData(Moment moment) {
        this.moment = moment;

        if (Common.empty(moment.getContent())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(moment.getContent());
            contentView.setOnClickListener(this);
        }

        // Detail mode leaves the line limit untouched, so the full text shows there; list mode
        // stops at three lines with an ellipsis.
        if (showType != SHOWING_IN_DETAIL) {
            contentView.setMaxLines(3);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // For the signed-in user's own moments, the avatar comes from MediaUtils.getOwnerAvatar
        // rather than from the sender avatar stored on the moment.
        Glide.with(this).load(ProfileHelper.isOwner(moment.getSenderId()) ?
                MediaUtils.getOwnerAvatar() : MediaUtils.getMediaUrl(moment.getSenderAvatar(), MediaUtils.AVATAR, moment.getSenderId()))
                .circleCrop().placeholder(R.drawable.empty_avatar).into(avatarView);
        avatarView.setOnClickListener(this);
        nickView.setText(moment.getSenderNick());
        nickView.setOnClickListener(this);
        vipIcon.setVisibility(moment.isSenderVip() ? View.VISIBLE : View.GONE);
        verifyIcon.setVisibility(moment.isSenderVerified() ? View.VISIBLE : View.GONE);

        boolean isContainImg = !Common.empty(moment.getMomentImage());
        momentImageView.setVisibility(isContainImg ? View.VISIBLE : View.GONE);
        if (isContainImg) {
            int momentImageWidth = UiViewHelper.getScreenWidth(getContext());
            // Landscape or square images take their height from the screen width by aspect ratio.
            // Portrait images, and any with a recorded width of 0 (which would otherwise divide by
            // zero), get screen width minus 24dp. Example: a 1080 screen and an image 800 wide by
            // 600 high gives 1080 * 600 / 800 = 810. An image 600 wide by 800 high gives 1080 -
            // dip2px(24).
            int momentImageHeight = (moment.getMomentImageHeight() > moment.getMomentImageWidth() || moment.getMomentImageWidth() == 0) ?
                    momentImageWidth - Common.dip2px(24) : momentImageWidth * moment.getMomentImageHeight() / moment.getMomentImageWidth();
            momentImageView.setLayoutParams(new LinearLayout.LayoutParams(momentImageWidth, momentImageHeight));
            momentImageView.load(MediaUtils.getMediaUrl(moment.getMomentImage(), MediaUtils.MOMENT, moment.getSenderId()));
            momentImageView.setOnClickListener(this);
        }

        profileView.setText(moment.getSenderAge() + " / " +
                ProfileHelper.getProfileFieldText("orientation", moment.getSenderGender()));
        // The report icon is gone in detail mode, so the report and delete menus can be opened
        // only from list mode.
        reportImage.setVisibility(showType == SHOWING_IN_LIST ? View.VISIBLE : View.GONE);
        reportImage.setOnClickListener(this);
        dateView.setText(DateUtils.getContactTime(moment.getCreateTime()));
        dateView.setOnClickListener(this);
        // The hi icon, which opens a chat, is hidden on the user's own moments.
        hiIcon.setVisibility(ProfileHelper.isOwner(moment.getSenderId()) ? View.GONE : View.VISIBLE);
        hiIcon.setOnClickListener(this);

        renderCommentView(moment);
        renderLikeView(moment);

        likeFrame.setOnClickListener(this);
        commentFrame.setOnClickListener(this);
        mainFrame.setOnClickListener(this);

        // The like animation view is reset to 95% scale each time data is bound.
        likeAnimView.setScaleX(0.95F);
        likeAnimView.setScaleY(0.95F);
    }

    public void setIndex(int indexInList) {
        this.indexInList = indexInList;
    }

    /**
     * Shows empty text instead of 0. It is public, so the count can be refreshed without a full
     * setData.
     */
    public void renderCommentView(Moment moment) {
        int commentCount = moment.getCommentCount();
        commentView.setText(commentCount > 0 ? (commentCount + "") : "");
    }

    /**
     * Toggles the like state optimistically: the Moment and its counter change before the server
     * replies, and the endpoint is picked from the new state. Example: a moment that is not liked
     * and has 4 likes becomes liked with 5 and sends moment/like. Tapping again returns it to 4
     * and sends moment/unlike.
     */
    private void markMomentLikeOrUnlike(final Moment moment) {
        // The frame animation plays only when liking. After 1000 ms the animation view is hidden
        // and the static icon is shown again.
        if (!moment.isLiked()) {
            likeImage.setVisibility(INVISIBLE);
            likeAnimView.setVisibility(VISIBLE);
            AnimationDrawable frameAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.like_mov);
            likeAnimView.setImageDrawable(frameAnimation);
            likeAnimView.postDelayed(() -> {
                if (null != likeAnimView)
                    likeAnimView.setVisibility(GONE);
                if (null != likeImage)
                    likeImage.setVisibility(VISIBLE);
            }, 1000);
            frameAnimation.start();
        }

        moment.setLiked(!moment.isLiked());
        moment.setLikeCount(moment.getLikeCount() + (moment.isLiked() ? 1 : -1));
        renderLikeView(moment);
        //send request
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserInfoHolder.getInstance().getProfile().getId());
        params.put("moment_id", moment.getMomentId());
        // The request carries the current user's id and the moment id. Only onSuccess posts a
        // MomentChangeEvent with the updated moment.
        NetworkService.getInstance().submitRequest(getContext(),
                moment.isLiked() ? "moment/like" : "moment/unlike",
                params, new NetworkService.OnResponseCallBack() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        EventBus.getDefault().post(new MomentChangeEvent(moment));
                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {

                    }
                }, false);
    }

    /**
     * Chooses the filled or plain like icon from isLiked, and leaves the count blank when it is 0
     * or below.
     */
    public void renderLikeView(Moment moment) {
        likeImage.setImageResource(moment.isLiked() ? R.drawable.like_icon_sel : R.drawable.like_icon);
        int likeCount = moment.getLikeCount();
        likeView.setText(likeCount > 0 ? (likeCount + "") : "");
    }

    /**
     * The popup is built from a menu layout, and each tapped item dismisses it before its view
     * goes back through onClick. That is why the popmenu ids appear in the switch there.
     */
    private void popupActionMenu(int menuRes) {
        DialogPlus moreActionDialog = PopupMenuFactory.createPopupMenu(
                getContext(), menuRes, (dialog, view) -> {
                    dialog.dismiss();
                    // menu item ids are handled by onClick below
                    onClick(view);
                }, true);
        moreActionDialog.show();
    }

    @Override
    public void onClick(View view) {
        // In list mode, these taps post the moment with its list index to open the detail view. In
        // detail mode they do nothing.
        switch (view.getId()) {
            case R.id.moment_item_content:
            case R.id.moment_item_sender_nick:
            case R.id.moment_item_main_frame:
            case R.id.moment_item_time_location:
            case R.id.moment_item_comment_frame:
                if (showType == SHOWING_IN_LIST && moment != null)
                    EventBus.getDefault().post(new ShowMomentDetailEvent(moment, indexInList));
                break;
            case R.id.moment_item_like_frame:
                markMomentLikeOrUnlike(moment);
                break;
            // Opens the sender's profile, built from the sender fields stored on the moment.
            case R.id.moment_item_sender_headimg:
                BusiLogic.openUserDetails((BaseActivity) getContext(), null, new People(moment.getSenderId(),
                        moment.getSenderNick(), moment.getSenderAvatar(), 0, moment.getSenderGender()));
                break;
            // Other users' moments get the report menu; the user's own moments get the delete
            // menu.
            case R.id.moment_item_report:
                if (!BusiLogic.isOwner(moment.getSenderId())) {
                    popupActionMenu(R.layout.popmenu_report);
                } else {
                    popupActionMenu(R.layout.popmenu_delete);
                }
                break;
            case R.id.popmenu_report_abuse:
                BusiLogic.reportAbuse(getContext(), moment.getSenderId());
                break;
            case R.id.popmenu_add_to_blocklist:
                BusiLogic.blockUser(getContext(), moment.getSenderId(), true, null);
                break;
            // Deletion runs only after the user confirms in the alert dialog, and cancel does
            // nothing.
            case R.id.popmenu_delete:
                DialogFactory.showAlertDialog(getContext(), getResources().getString(R.string.sure_delete_moment),
                        R.string.delete, () -> BusiLogic.removeMoment(getContext(), moment, indexInList, null),
                        R.string.cancel, () -> {
                        });
                break;
            case R.id.moment_item_image:
                BusiLogic.openPhotoBrowser((BaseActivity) getContext(),
                        moment.getSenderId(), moment.getMomentImage(), MediaUtils.MOMENT);
                break;
            case R.id.moment_item_hi:
                // open a chat with the sender
                BaseActivity activity = (BaseActivity) getContext();
                // The sender id must parse as a long, or Long.parseLong throws
                // NumberFormatException.
                MessageUtils.showChatPage(activity, new Contact(Long.parseLong(moment.getSenderId()), moment.getSenderNick(),
                        moment.getSenderAvatar(), moment.getSenderGender(), 0));
                break;
        }
    }

}
