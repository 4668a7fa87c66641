/*
 * Renders one chat message row. setMessageContent clears the view, inflates the owner or peer
 * layout, and fills in the avatar, VIP badge and time. It then hands the bubble body to
 * renderContentView or renderLockedContent, which subclasses implement against contentView.
 * Afterwards it decides whether to show the risk warning and, for the owner's failed sends, a
 * retry icon that resets the message in the database and posts a MessageResendEvent. The view's
 * context must be a ChatActivity, because the chat partner is read from it and it is cast to that
 * type several times; each call rebuilds every child, so a view can be rebound to another message.
 */
package com.alnenia.thirder.ui.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.database.DatabaseService;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.database.entity.Message;
import com.alnenia.thirder.event.MessageResendEvent;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.activity.ChatActivity;
import com.alnenia.thirder.ui.widget.CircularProgressDrawable;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;
import com.alnenia.thirder.util.ProfileHelper;
import com.alnenia.thirder.util.SharedPreferenceUtils;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseMessageView extends LinearLayout {

    /**
     * Set by setMessageContent before either render hook runs; subclasses replace its children and
     * background inside those hooks.
     */
    protected RelativeLayout contentView;
    /**
     * Returned by getTimeView and null until the first setMessageContent call.
     */
    protected TextView timeView;

    /**
     * Copied from the message on each bind and read only by the risk check.
     */
    private int type;

    public BaseMessageView(Context context) {
        super(context);
    }

    public BaseMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMessageContent(Message message, boolean isUnlocked) {

        // Drops the previous message's layout, so rebinding to another message starts from an
        // empty view.
        removeAllViews();
        boolean showSendFail = false;
        type = message.type;

        // Owner messages use the owner layout, the owner avatar and the signed-in profile's VIP
        // flag; every other message is treated as coming from the partner that ChatActivity
        // returns.
        boolean isOwner = ProfileHelper.isOwner(message.sender);
        if (isOwner) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_message_owner, this, true);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_message_user, this, true);
        }
        ImageView ivAvatar = findViewById(R.id.chat_message_avatar);
        Contact chatUser = ((ChatActivity)getContext()).getChatUser();
        boolean vip = false;
        if (isOwner) {
           Glide.with(getContext())
                   .load(MediaUtils.getOwnerAvatar())
                   .circleCrop()
                   .placeholder(R.drawable.empty_avatar)
                   .error(R.drawable.empty_avatar)
                   .into(ivAvatar);
           vip = UserInfoHolder.getInstance().getProfile().isVip();
        } else {
            // Support senders show the bundled app icon and never get the VIP badge; other peers
            // load their avatar by uid and show the badge when vipStatus is above zero.
            if (BusiLogic.isSupportUser(message.sender, ""))  {
                ivAvatar.setImageResource(R.drawable.app_icon_round);
            } else {
                Glide.with(getContext())
                        .load(MediaUtils.getMediaUrl(chatUser.avatar,
                                MediaUtils.AVATAR,
                                Long.valueOf(chatUser.uid).toString()))
                        .circleCrop()
                        .placeholder(R.drawable.empty_avatar)
                        .error(R.drawable.empty_avatar)
                        .into(ivAvatar);
                if (chatUser.vipStatus > 0) {
                    vip = true;
                }
            }

        }
        // Only a regular peer's avatar opens the user details, and the People record is built from
        // the ChatActivity contact rather than from the message.
        if (!isOwner && !BusiLogic.isSupportUser(message.sender, "")) {
            ivAvatar.setOnClickListener(v ->
                     BusiLogic.openUserDetails((BaseActivity)getContext(), null, new People(Long.valueOf(chatUser.uid).toString(),
                             chatUser.nickname, chatUser.avatar, 0, chatUser.gender))
            );
        } else {
            ivAvatar.setOnClickListener(null);
        }
        findViewById(R.id.chat_message_vip).setVisibility(vip ? VISIBLE: GONE);
        timeView = findViewById(R.id.chat_message_time);
        timeView.setText(calculateTime(message.time));

        contentView = findViewById(R.id.chat_message_content);

        // Peer messages stay blurred or hidden until unlocked, while the owner's own messages are
        // always rendered in full.
        if (!isOwner && !isUnlocked) {
            renderLockedContent(message);
        } else {
            renderContentView(message, isOwner);
        }

        View riskView = findViewById(R.id.chat_message_risk);
        if (riskView != null) {
            // The warning is only considered for incoming, locked text messages for which
            // checkRiskWords returns true.
            if (isOwner || isUnlocked || type != Message.TYPE_TEXT
                    || !BusiLogic.checkRiskWords(message.message)) {
                riskView.setVisibility(View.GONE);
            } else {
                // The risk warning is shown only once per contact
                int riskShown = SharedPreferenceUtils.getIntData("sp_risk", ((ChatActivity)getContext()).getChatUser().nickname);
                // The flag is keyed by the contact's nickname and written on the first display, so
                // contacts that share a nickname also share the flag.
                if ( riskShown != 1) {
                    riskView.setVisibility(View.VISIBLE);
                    SharedPreferenceUtils.updatePreference("sp_risk", ((ChatActivity)getContext()).getChatUser().nickname, 1);
                } else {
                    riskView.setVisibility(View.GONE);
                }
            }
        }

        View sendFail = findViewById(R.id.chat_message_send_fail);
        ImageView ivSendFail = findViewById(R.id.chat_message_send_fail_icon);
        if (isOwner) {
            // An isRead value of -1 on an owner message marks a failed send; peer messages never
            // show the retry icon.
            if (message.isRead  == -1) {
                showSendFail = true;
            }
        }
        sendFail.setVisibility(showSendFail? View.VISIBLE : View.GONE);
        if (showSendFail) {
            // Posted so the height is read after layout, because the freshly inflated contentView
            // has not been measured yet and would report a height of 0.
            sendFail.post(() -> {
                ViewGroup.LayoutParams params = sendFail.getLayoutParams();
                params.height = contentView.getHeight();
                sendFail.setLayoutParams(params);
            });
            // Tapping retry swaps the icon for a spinner. After one second it resets the stored
            // send status by stanzaId, restores and hides the icon, and posts a MessageResendEvent
            // for subscribers to resend.
            ivSendFail.setOnClickListener(v -> {
                CircularProgressDrawable progressDrawable =
                        new CircularProgressDrawable(getResources().getColor(R.color.gray_bfbfbf), Common.dip2px(3));

                ivSendFail.setImageDrawable(progressDrawable);
                progressDrawable.start();
                ivSendFail.postDelayed(() ->  {
                    DatabaseService.getInstance().resetMessageSendStatus(message.stanzaId);
                    ivSendFail.setImageResource(R.drawable.send_fail);
                    ivSendFail.setVisibility(View.GONE);
                    EventBus.getDefault().post(new MessageResendEvent(message));
                    }, 1000);

            });
        }
    }

    abstract protected void renderContentView(Message message, boolean isOwner);

    abstract protected void renderLockedContent(Message message);

    public TextView getTimeView() {
        return timeView;
    }

    /**
     * Messages from the current day show only the short msgTimeSdf format, and any other day uses
     * msgTimeFullSdf; "today" is taken from the device clock at bind time.
     */
    private String calculateTime(String timeString) {
        Date date = DateUtils.parseTimeString(timeString);
        Date now  = new Date();
        if (DateUtils.isSameDate(now, date)) {
            return DateUtils.msgTimeSdf.format(date);
        } else {
            return DateUtils.msgTimeFullSdf.format(date);
        }
    }

}
