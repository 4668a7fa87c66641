/*
 * Shows another user's profile: it reads the user id, head image and transition flag from the
 * launching intent, binds views with ButterKnife, then requests "user/detail" and either covers
 * the screen with a mask or fills every section through updateView and its render helpers. The
 * People object built in onSuccess is shared by the render methods and the click handlers, while
 * contactInfoList and photoViewList feed the inner adapters. Whether the viewer is VIP, or is
 * viewing their own profile, decides whether the contact and privacy sections are blurred or
 * masked. Voice intro playback drives mTimer to count down the remaining seconds, and onPause
 * cancels that timer and stops any playing audio.
 */
package com.alnenia.thirder.ui.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.MaskFilterSpan;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.ContactInfoItem;
import com.alnenia.thirder.data.Moment;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.database.DatabaseService;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.media.SimpleAudioPlayer;
import com.alnenia.thirder.message.MessageUtils;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.image.GlideRoundTransform;
import com.alnenia.thirder.ui.widget.CircleIndicator;
import com.alnenia.thirder.ui.widget.CircularProgressDrawable;
import com.alnenia.thirder.ui.widget.ColorLabelGridView;
import com.alnenia.thirder.ui.widget.ProgressImageView;
import com.alnenia.thirder.ui.widget.SimpleViewPager;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.ui.widget.dialog.PopupMenuFactory;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;
import com.alnenia.thirder.util.ProfileHelper;
import com.alnenia.thirder.util.ToastUtil;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class UserDetailsActivity extends BaseActivity {
    /**
     * Caches the icon, title and value views of one layout_contact_info_item row so binding does
     * not look them up again.
     */
    private static class ContactInfoItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView titleView, contentView;

        public ContactInfoItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.contact_item_icon);
            titleView = itemView.findViewById(R.id.contact_item_title);
            contentView = itemView.findViewById(R.id.contact_item_value);
        }
    }

    /**
     * Reads the outer contactInfoList at bind time, so renderContactInfo must assign that field
     * before it creates this adapter.
     */
    private class ContactInfoAdapter extends RecyclerView.Adapter<ContactInfoItemViewHolder> {
        @NonNull
        @Override
        public ContactInfoItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ContactInfoItemViewHolder(LayoutInflater.from(UserDetailsActivity.this).inflate(R.layout.layout_contact_info_item, null));
        }

        @Override
        public void onBindViewHolder(@NonNull ContactInfoItemViewHolder holder, int position) {
            ContactInfoItem item = contactInfoList.get(position);
            // Full contact details show only when the viewer is VIP or is viewing their own
            // profile; in every other case the icon is hidden and both texts are blurred.
            if (UserInfoHolder.getInstance().getProfile().isVip() || BusiLogic.isOwner(userId)) {
                holder.contentView.setText(item.itemValue);
                holder.titleView.setText(item.titleId);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(item.iconResId);
            } else {
                holder.iconView.setVisibility(View.GONE);
                setBlurText(holder.contentView, item.itemValue);
                // The title is resolved to a String first because setBlurText wraps plain text in
                // a SpannableString.
                setBlurText(holder.titleView, getString(item.titleId));
            }

        }

        @Override
        public int getItemCount() {
            return contactInfoList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Serves the ProgressImageView pages already built in photoViewList rather than creating
     * views, so instantiateItem returns the view itself as the page key and isViewFromObject
     * compares by identity.
     */
    private class AlbumPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return photoViewList.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View view = photoViewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            // The page to detach is looked up by position in the same list, matching the view that
            // instantiateItem added.
            container.removeView(photoViewList.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Compact title bar that fades in as the header scrolls away; shown and hidden by the scroll
     * listener in initView.
     */
    @BindView(R.id.user_details_top_bar)
    View topTitleBar;

    /**
     * Its height is the scroll distance over which the header fades out.
     */
    @BindView(R.id.user_details_image_frame)
    View topAvatarFrame;

    @BindView(R.id.user_details_back_button)
    View backButton;

    @BindView(R.id.user_details_more_button)
    View moreMenu;

    @BindView(R.id.user_details_tab_content)
    NestedScrollView scrollView;

    @BindView(R.id.user_details_head_image)
    ProgressImageView topAvatar;

    /**
     * Full-screen cover shown by showMaskView when the profile must not be displayed.
     */
    @BindView(R.id.user_details_block_mask)
    View blockMaskView;

    @BindView(R.id.user_details_block_gender_tip)
    TextView blockMaskTipView;

    @BindView(R.id.user_details_block_gender_icon)
    ImageView blockMaskIcon;

    @BindView(R.id.user_details_top_nick)
    TextView topNickView;

    @BindView(R.id.user_details_nick)
    TextView nickView;

    @BindView(R.id.user_details_vip_logo)
    View vipIcon;

    @BindView(R.id.user_details_verify_icon)
    View verifyIcon;

    @BindView(R.id.user_details_short_info)
    TextView shortInfoView;

    @BindView(R.id.user_details_partner_short_info)
    TextView partnerShortInfo;

    @BindView(R.id.user_details_partner_nick)
    TextView partnerNickView;

    @BindView(R.id.user_details_partner_fr)
    View partnerFrame;

    @BindView(R.id.user_details_online)
    View onlineIcon;

    @BindView(R.id.user_details_about_me)
    View aboutMeFrame;

    @BindView(R.id.user_details_about_me_text)
    TextView aboutMeText;


    @BindView(R.id.user_details_flirt_button)
    ImageView kissButton;

    @BindView(R.id.user_details_fav_button)
    ImageView favButton;

    @BindView(R.id.user_details_top_nav_more)
    View navMoreMenu;

    @BindView(R.id.user_details_unblock_action)
    View unblockButton;


    @BindView(R.id.user_details_distance)
    TextView distanceView;

    @BindView(R.id.user_details_chat_button)
    View chatButton;

    /**
     * 个人相册
     **/
    @BindView(R.id.user_details_album_pager)
    SimpleViewPager albumPager;

    @BindView(R.id.user_details_album_indicator)
    CircleIndicator albumIndicator;

    /**
     * 个人 VIP 联系方式item
     **/
    @BindView(R.id.user_details_contacts)
    View contactFrame;

    @BindView(R.id.user_details_contacts_icon_grid)
    GridView contactIconGridView;

    @BindView(R.id.user_details_contacts_list)
    RecyclerView contactList;

    /**
     * Covers the contact list for non-VIP viewers; its height is grown after layout to match the
     * list.
     */
    @BindView(R.id.user_details_contacts_mask)
    View contactMaskView;

    /**
     * blocked genders view, masked for non-VIP users
     **/
    @BindView(R.id.user_details_privacy)
    View privacyFrame;

    @BindView(R.id.user_details_privacy_list)
    ColorLabelGridView privacyGridView;

    @BindView(R.id.user_details_privacy_mask)
    View privacyMaskView;

    /**
     * kiss animation
     **/
    @BindView(R.id.user_details_anim_fr)
    View animFrame;

    @BindView(R.id.user_details_kiss_anim)
    LottieAnimationView kissAnimView;

    @BindView(R.id.user_details_voice_intro)
    View voiceIntroFrame;

    @BindView(R.id.user_details_voice_play_action_icon)
    ImageView voicePlayIcon;

    @BindView(R.id.user_details_voice_length)
    TextView voiceLengthView;

    /**
     * 他人 interest view
     **/
    @BindView(R.id.user_details_interested_in_title)
    TextView interestedTitleView;

    @BindView(R.id.user_details_interested_in_list)
    ColorLabelGridView interestedInView;

    @BindView(R.id.user_details_moment)
    View momentView;

    @BindView(R.id.user_details_moment_image)
    ImageView momentImageView;

    @BindView(R.id.user_details_moment_num)
    TextView momentNumView;

    /**
     * Null until onSuccess parses the "user" object; the render methods and most click handlers
     * read it.
     */
    private People people;
    /**
     * Set only by showMaskView; onBackPressed checks it to fall back to a plain finish instead of
     * the transition return.
     */
    private boolean isShowMask = false;

    private String userId;
    private String userImage;
    /**
     * Comes from the "transition" intent extra and defaults to false.
     */
    private boolean hasTransition;
    /**
     * A fresh Timer is made each time playback starts; it is cancelled in the player's onStop and
     * onError callbacks and in onPause.
     */
    private Timer mTimer;
    /**
     * Replaced wholesale by renderContactInfo; the two contact adapters read it.
     */
    private List<ContactInfoItem> contactInfoList = new ArrayList<>();
    /**
     * Holds the head image first, then the album images, in that order.
     */
    private List<String> albumList = new ArrayList<>();

    private AlbumPagerAdapter albumAdapter;

    /**
     * One ProgressImageView per albumList entry, built in renderUserAlbum and handed out by
     * AlbumPagerAdapter.
     */
    private List<View> photoViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Intent i = getIntent();
        // The "uid" extra is required; if it is empty, onCreate shows a toast and finishes without
        // building the view or sending a request.
        userId = i.getStringExtra("uid");
        userImage = i.getStringExtra("headimg");

        this.hasTransition = i.getBooleanExtra("transition", false);
        // The transition is set up before super.onCreate and setContentView run.
        initTransition();

        super.onCreate(savedInstanceState);
        UiViewHelper.setFullTransparentStatusBar(this);
        setContentView(R.layout.activity_user_details_new);
        ButterKnife.bind(this);
        // Common.empty decides the missing-user case, so neither initView nor loadUserData runs
        // for such an intent.
        if (Common.empty(userId)) {
            ToastUtil.showLong(R.string.people_not_exists);
            finish();
        } else {
            initView();
            loadUserData();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown task and any playing audio so no updates or sound continue while the
        // screen is paused.
        if (mTimer != null) {
            mTimer.cancel();
        }

        SimpleAudioPlayer player = SimpleAudioPlayer.getInstance();
        if (player.isAudioPlaying()) {
            player.stopVoicePlaying(null);
        }
    }

    @Override
    public void onBackPressed() {
        // The transition return is used only when the screen opened with a transition and no mask
        // is showing; the album pager is hidden just before finishAndBack. Otherwise the activity
        // finishes and the fade-out animation is requested afterwards through AnimationProxy.
        if (hasTransition && !isShowMask) {
            if (albumPager != null) {
                albumPager.setVisibility(View.GONE);
            }
            finishAndBack();
        } else {
            finish();
            AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_FADE_OUT);
        }
    }

    /**
     * All three back icons go through onBackPressed so they obey the same transition rule.
     */
    @OnClick({R.id.user_details_back_button, R.id.user_details_top_back_icon, R.id.user_details_moment_back_icon})
    void onBackButtonClick(View v) {
        onBackPressed();
    }


    @OnClick({R.id.user_details_more_button, R.id.user_details_top_more})
    void onMoreMenuClick(View v) {
        // The popup's listener dismisses it first, then dispatches on the clicked item's id:
        // report abuse, or add the user to the blocklist. After a successful block it shows a
        // toast and leaves the screen. Both branches read people, which is set by the profile
        // request.
        PopupMenuFactory.createPopupMenu(this, R.layout.popmenu_report, (dialog, view) -> {
            dialog.dismiss();
            switch (view.getId()) {
                case R.id.popmenu_report_abuse:
                    BusiLogic.reportAbuse(this, people.getId());
                    break;
                case R.id.popmenu_add_to_blocklist:
                    BusiLogic.blockUser(this, people.getId(), true, () -> {
                        ToastUtil.showShort(R.string.block_success);
                        onBackPressed();
                    });
                    break;
            }
        }, true).show();
    }


    @OnClick(R.id.user_details_unblock_action)
    void onUnblockUser(View v) {
        // After a successful unblock, only the local flag is cleared and the action buttons are
        // re-evaluated; the profile is not reloaded.
        BusiLogic.unblockUser(this, userId, () -> {
            people.setBlocked(false);
            renderBlockState();
        });
    }

    @OnClick(R.id.user_details_chat_unblock)
    void onContactUnlock(View v) {
        // The owner tapping this does nothing; any other viewer is sent to the VIP upgrade flow.
        if (!BusiLogic.isOwner(userId)) {
            BusiLogic.openVipUpgrade(this);
        }
    }

    @OnClick(R.id.user_details_moment)
    void onMomentClick(View v) {
        Intent intent = new Intent(this, UserMomentListActivity.class);
        intent.putExtra("uid", userId);
        startNextActivity(intent);
    }

    @OnClick(R.id.user_details_voice_intro)
    void onPlayVoiceIntro(View v) {
        SimpleAudioPlayer voicePlayer = SimpleAudioPlayer.getInstance();
        // Works as a toggle: if the player is busy, its audio is stopped and the listener restores
        // the play icon and the full length text; otherwise the intro starts playing.
        if (voicePlayer.isAudioPlaying()) {
            voicePlayer.stopVoicePlaying(new SimpleAudioPlayer.OnAudioPlayListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onStop() {
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    voicePlayIcon.setImageResource(R.drawable.voice_play);
                    voiceLengthView.setText(UserDetailsActivity.this.getString(R.string.voice_length_user, people.voiceLength));
                }

                @Override
                public void onError() {
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    voicePlayIcon.setImageResource(R.drawable.voice_play);
                    voiceLengthView.setText(UserDetailsActivity.this.getString(R.string.voice_length_user, people.voiceLength));
                }
            });

        } else {
            // A spinning white CircularProgressDrawable stands in for the icon while the audio
            // loads, until onStart swaps in the stop icon.
            CircularProgressDrawable drawable = new CircularProgressDrawable(Color.WHITE, Common.dip2px(2));
            voicePlayIcon.setImageDrawable(drawable);
            drawable.start();

            voicePlayer.playVoice(people.getVoiceIntro(), people.getId(), MediaUtils.VOICE_INTRO, new SimpleAudioPlayer.OnAudioPlayListener() {
                @Override
                public void onStart() {
                    voicePlayIcon.setImageResource(R.drawable.voice_stop);
                    // Runs on the Timer's own thread, so the text update is posted with
                    // runOnUiThread. Remaining seconds are voiceLength minus the position in whole
                    // seconds, clamped at 0. For example, a length of 15 and a position of 4300 ms
                    // gives 4300 / 1000 = 4 by long division, which shows 11.
                    TimerTask playTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            long position = voicePlayer.getCurrentPlayPosition();
                            runOnUiThread(() -> voiceLengthView.setText(getString(R.string.voice_length_user, Math.max(people.voiceLength - (position / 1000), 0))));
                        }
                    };
                    mTimer = new Timer();
                    // The first tick comes after 200 ms and then every 200 ms until the timer is
                    // cancelled.
                    mTimer.schedule(playTimerTask, 200, 200);
                }

                @Override
                public void onStop() {
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    // Restores the play icon and the full length once playback ends.
                    voicePlayIcon.setImageResource(R.drawable.voice_play);
                    voiceLengthView.setText(getString(R.string.voice_length_user, people.voiceLength));
                }

                @Override
                public void onError() {
                    if (mTimer != null) {
                        mTimer.cancel();
                    }
                    voicePlayIcon.setImageResource(R.drawable.voice_play);
                    voiceLengthView.setText(getString(R.string.voice_length_user, people.voiceLength));
                    // An error does the same reset as onStop and also shows a failure toast.
                    ToastUtil.showLong(R.string.play_voice_intro_failed);
                }
            });
        }
    }

    @OnClick(R.id.user_details_flirt_button)
    void onKissButtonClick(View v) {
        // A kiss can be sent only while canKiss is true. The Lottie kiss animation plays in an
        // overlay frame, and canKiss is cleared locally before the request goes out, so the button
        // switches at once and a second tap is ignored.
        if (people.isCanKiss()) {
            animFrame.setVisibility(View.VISIBLE);
            kissAnimView.setAnimation(R.raw.kiss);
            kissAnimView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The listener removes itself and hides the overlay, so listeners do not pile
                    // up on the shared animation view.
                    kissAnimView.removeAllAnimatorListeners();
                    animFrame.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            kissAnimView.playAnimation();
            people.setCanKiss(false);
            renderKissButton();
            // Fire-and-forget: no callback, so the local canKiss state is not restored if the
            // request fails.
            BusiLogic.doKiss(this, userId, null);
        }
    }

    @OnClick(R.id.user_details_fav_button)
    void onFavIconClick(View v) {
        // The favorite flag is flipped and the icon redrawn before the request; the success toast
        // reads the flag when the callback runs.
        people.setFavd(!people.isFavd());
        renderFavorite();
        BusiLogic.addFav(this, userId, people.isFavd(), () -> ToastUtil.showLong(people.isFavd() ? R.string.add_fav_success : R.string.unfav_success));
    }

    @OnClick(R.id.user_details_vip_logo)
    void onVipIconClick(View v) {
        // A non-VIP viewer is sent to the upgrade flow; a VIP viewer gets the VIP mark
        // explanation.
        if (!UserInfoHolder.getInstance().getProfile().isVip()) {
            BusiLogic.openVipUpgrade(this);
        } else {
            DialogFactory.showMarkIntro(this, R.drawable.vip_icon, R.string.vip_mark);
        }
    }

    @OnClick(R.id.user_details_verify_icon)
    void onVerifyIconClick(View v) {
        // The viewer's own profile decides the dialog: if the viewer still needs verification,
        // they get the verification intro instead of the mark explanation.
        if (UserInfoHolder.getInstance().getProfile().isNeedVerified()) {
            DialogFactory.showVerifyIntro(this);
        } else {
            DialogFactory.showMarkIntro(this, R.drawable.verify_icon, R.string.verification_mark);
        }
    }

    @OnClick(R.id.user_details_chat_button)
    void onChat(View v) {
        // The user id must parse as a long, otherwise Long.parseLong throws NumberFormatException;
        // the contact status comes from UserInfoHolder for that same id.
        MessageUtils.showChatPage(this, new Contact(Long.parseLong(people.getId()), people.getNickname(),
                people.getHeadImage(), people.getGender(),
                UserInfoHolder.getInstance().getContactStatus(Long.parseLong(people.getId()))));
    }

    @OnClick(R.id.user_details_block_gender_button)
    void onBlockGenderButtonClick(View v) {
        // Leaves this profile through the normal back path and then opens privacy settings.
        onBackPressed();
        startNextActivity(this, PrivacySettingActivity.class);
    }


    @OnClick(R.id.user_details_privacy_vip_mask)
    void onGoPrivacySetting(View v) {
        startNextActivity(this, PrivacySettingActivity.class);
    }


    private void initTransition() {
        // Inflates R.transition.user_details and hands it to BaseActivity.setTransition.
        Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.user_details);
        setTransition(transition);
    }

    private void loadUserData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userId);
        NetworkService.getInstance().submitRequest(this, "user/detail", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onFail(JSONObject json) {
                // Error codes 154 and 101 mean the user is deleted and 136 means the viewer has
                // been blocked. Any other code, including a missing one (read as 0), shows the
                // network error. Pressing OK leaves through onBackPressed; cancel does nothing.
                int errorCode = json.optInt("error_code", 0);
                int errorMsgId = R.string.network_error;
                if (errorCode == 154 || errorCode == 101) {
                    errorMsgId = R.string.user_is_deleted;
                } else if (errorCode == 136) {
                    errorMsgId = R.string.have_been_blocked;
                }

                DialogFactory.showAlertDialog(UserDetailsActivity.this, getString(errorMsgId), false,
                        R.string.ok, () -> UserDetailsActivity.this.onBackPressed(), R.string.cancel, null);
            }

            @Override
            public void onSuccess(JSONObject json) {
                // The mask checks run in order: a blocked gender wins over stealth, and stealth ==
                // 1 wins over a normal render. When a mask shows, people is set but updateView
                // never runs, so the sections stay unfilled.
                JSONObject user = json.optJSONObject("user");
                if (null != user) {
                    people = People.fromJSON(user);
                    int momentCount = user.optInt("moment");
                    if (ProfileHelper.isBlockedGender(people, UserInfoHolder.getInstance().getProfile().getGender())) {
                        showMaskView(getString(R.string.block_gender_tip, getString(people.isFemale() ? R.string.her : R.string.his)), R.drawable.block_gender);
                    } else if (people.stealth == 1) {
                        showMaskView(getString(R.string.stealth_tip), R.drawable.eye_block);
                    } else {
                        updateView(people, momentCount);
                    }
                } else {
                    // A response without a "user" object is handled exactly like a failed request.
                    onFail(json);
                }

                // The latest moment in "l_m" is handled on its own, even when the user object was
                // missing or a mask is showing.
                JSONObject latestMomentObj = json.optJSONObject("l_m");
                if (latestMomentObj != null) {
                    Moment latestMoment = Moment.fromJSON(latestMomentObj);
                    updateMomentView(latestMoment);
                }
            }
        }, true);
    }

    private void initView() {
        // The header shows an image straight away, before the request returns: the owner's stored
        // avatar, or a URL built from the "headimg" extra for anyone else.
        String topImageUrl = BusiLogic.isOwner(userId) ?
                MediaUtils.getOwnerAvatar() : MediaUtils.getMediaUrl(userImage, MediaUtils.AVATAR, userId);
        topAvatar.load(topImageUrl, new RequestOptions().skipMemoryCache(true).priority(Priority.HIGH).transform(new GlideRoundTransform(10)));
        scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // percent is 1 at the top and falls to 0 once the view has scrolled one header height,
            // clamped at 0. With a 1000 px frame and scrollY 800, percent is 0.2: the back and
            // more buttons get alpha 0.2 / 0.3 ≈ 0.67, and the title bar shows with alpha 1 - 0.2
            // / 0.25 = 0.2. Between 0.25 and 0.3 only the buttons fade and the bar is left as it
            // was.
            float percent = Math.max(0.0f, 1.0f - (float) scrollY / topAvatarFrame.getHeight());
            if (percent < 0.3f) {
                backButton.setAlpha(percent / 0.3f);
                moreMenu.setAlpha(percent / 0.3f);

                if (percent < 0.25) {
                    topTitleBar.setVisibility(View.VISIBLE);
                    topTitleBar.setAlpha(1.0f - percent / 0.25f);
                    // Status bar light mode is switched only on API 23 and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        UiViewHelper.setStatusBarLightMode(this, true);
                    }
                }


            } else {
                // Above 30 percent the header is mostly visible, so the compact bar is hidden and
                // light mode is turned off.
                topTitleBar.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    UiViewHelper.setStatusBarLightMode(this, false);
                }

            }
        });

        albumAdapter = new AlbumPagerAdapter();


    }

    private void updateView(People people, int momentCount) {


        // If the server's head image differs from the one passed in the intent, the header is
        // reloaded and the locally stored Contact is updated with the new nickname and image; its
        // remaining fields are written as 0.
        if (!Common.isObjectEquals(userImage, people.getWrappedHeadImage())) {
            String url = MediaUtils.getMediaUrl(people.getWrappedHeadImage(), MediaUtils.AVATAR, userId);
            topAvatar.load(url, new RequestOptions().skipMemoryCache(true).priority(Priority.HIGH).transform(new GlideRoundTransform(10)));
            DatabaseService.getInstance().updateContact(new Contact(Long.parseLong(userId), people.getNickname(), people.getWrappedHeadImage(), 0, 0));
        }

        nickView.setText(people.getNickname());
        nickView.setTextColor(getResources().getColor(people.isVip() ? R.color.vip_text : R.color.black_333333));
        topNickView.setText(people.getNickname());
        vipIcon.setVisibility(people.isVip() ? View.VISIBLE : View.GONE);
        verifyIcon.setVisibility(people.isVerified() ? View.VISIBLE : View.GONE);

        shortInfoView.setText(ProfileHelper.getMyShortInfo(people));

        // The partner section needs a couple gender plus a non-empty partner nickname and partner
        // birthday; if any is missing, both partner views are hidden.
        boolean isCouple = ProfileHelper.isCouple(people.getGender()) && !Common.empty(people.getPartnerNickname()) && !Common.empty(people.getPartnerBirthday());
        partnerFrame.setVisibility(isCouple ? View.VISIBLE : View.GONE);
        partnerShortInfo.setVisibility(isCouple ? View.VISIBLE : View.GONE);

        if (isCouple) {
            partnerNickView.setText(people.getPartnerNickname());
            partnerShortInfo.setText(ProfileHelper.getPartnerShortInfo(people));
        }

        // INVISIBLE rather than GONE keeps the icon's space in the layout when the user is not
        // active.
        onlineIcon.setVisibility(DateUtils.isActiveUser(people.getLastLoginTimestamp()) ? View.VISIBLE : View.INVISIBLE);

        // The "we" wording is chosen whenever a partner nickname exists, even if the partner
        // section itself is hidden.
        interestedTitleView.setText(Common.empty(people.getPartnerNickname()) ? R.string.I_looking_for : R.string.we_looking_for);
        interestedInView.setLabelList(ProfileHelper.getProfileItemStringArray(R.array.gender_option_s, people.getInterestedIn()));

        aboutMeFrame.setVisibility(Common.empty(people.getAboutMe()) ? View.GONE : View.VISIBLE);
        aboutMeText.setText(people.getAboutMe());
        // The distance is shown only when it is in the range (0, 200]; zero, negative or larger
        // values fall back to the country and city text.
        distanceView.setText(people.getDistance() > 0 && people.getDistance() <= 200.0 ? Common.formatDistance(people.getDistance()) : ProfileHelper.getSimpleLocation(people.getCountry(), people.getCity()));
        renderBlockState();

        renderUserAlbum(people);

        renderFavorite();

        renderKissButton();

        renderContactInfo(people);

        renderVoiceIntro();

        renderBlockGenderView(people.blockGenders);

        // The moment entry is hidden when the count is zero, but its number is still written.
        momentView.setVisibility(momentCount > 0 ? View.VISIBLE : View.GONE);
        momentNumView.setText(Integer.valueOf(momentCount).toString());
    }

    private void showMaskView(String tip, int iconRes) {
        // Marks the screen as masked so back navigation skips the transition return.
        isShowMask = true;
        blockMaskView.setVisibility(View.VISIBLE);
        blockMaskIcon.setImageResource(iconRes);
        blockMaskTipView.setText(tip);
    }

    private void updateMomentView(Moment latestMoment) {
        // The image view is hidden when the moment has no image; otherwise it loads with rounded
        // corners and a placeholder.
        momentImageView.setVisibility(Common.empty(latestMoment.getMomentImage()) ? View.GONE : View.VISIBLE);

        if (!Common.empty(latestMoment.getMomentImage())) {
            String momentImageUrl = MediaUtils.getMediaUrl(latestMoment.getMomentImage(), MediaUtils.MOMENT, latestMoment.getSenderId());
            Glide.with(this).load(momentImageUrl).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(2))).placeholder(R.drawable.empty_image_c2).into(momentImageView);
        }

    }

    private void renderBlockState() {
        // Kiss and chat appear only on someone else's profile when neither side has blocked the
        // other. Unblock appears only when the viewer blocked this user, and both more menus are
        // hidden on the viewer's own profile or a blocked one.
        kissButton.setVisibility(!ProfileHelper.isOwner(people.getId()) && !people.isBlocked() && !people.isBlockMe() ? View.VISIBLE : View.GONE);
        chatButton.setVisibility(!ProfileHelper.isOwner(people.getId()) && !people.isBlocked() && !people.isBlockMe() ? View.VISIBLE : View.GONE);
        unblockButton.setVisibility(!ProfileHelper.isOwner(people.getId()) && people.isBlocked() ? View.VISIBLE : View.GONE);
        moreMenu.setVisibility(!ProfileHelper.isOwner(people.getId()) && !people.isBlocked() ? View.VISIBLE : View.GONE);
        navMoreMenu.setVisibility(!ProfileHelper.isOwner(people.getId()) && !people.isBlocked() ? View.VISIBLE : View.GONE);
    }

    private void renderUserAlbum(People people) {

        // Adding the head image first makes it page 0 of the album pager.
        if (!Common.empty(people.getWrappedHeadImage())) {
            albumList.add(people.getWrappedHeadImage());
        }

        if (!Common.empty(people.getUserAlbumImageList())) {
            albumList.addAll(people.getUserAlbumImageList());
        }

        // The pager is used only when there is at least one album image beyond the avatar. For an
        // avatar plus 3 album images, 4 pages are built with an offscreen limit of 3, so every
        // page stays attached; this matches the adapter, which reuses the same views.
        if (people.getUserAlbumImageList().size() > 0) {
            for (String album : albumList) {
                ProgressImageView iv = new ProgressImageView(this);
                // Each page is full width and 425 dp tall.
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Common.dip2px(425)));
                String url = MediaUtils.getMediaUrl(album, MediaUtils.AVATAR, userId);
                iv.load(url, new RequestOptions().skipMemoryCache(true).priority(Priority.HIGH).transform(new GlideRoundTransform(10)));
                photoViewList.add(iv);
            }

            albumPager.setOffscreenPageLimit(photoViewList.size() - 1);

            albumPager.setAdapter(albumAdapter);
            albumPager.setVisibility(View.VISIBLE);
            albumIndicator.setViewPager(albumPager);
            // The static avatar is hidden because the pager now shows the head image as its first
            // page.
            topAvatar.setVisibility(View.GONE);
        }
    }

    private void renderFavorite() {
        favButton.setImageResource(people.isFavd() ? R.drawable.fav_nor : R.drawable.fav_sel);
    }

    private void renderKissButton() {
        kissButton.setImageResource(people.isCanKiss() ? R.drawable.kiss_sel : R.drawable.kiss_nor);
    }

    private void renderVoiceIntro() {
        // A voice intro counts only when both the path is non-empty and the length is positive.
        boolean hasVoiceIntro = !Common.empty(people.voiceIntro) && people.voiceLength > 0;
        voiceIntroFrame.setVisibility(hasVoiceIntro ? View.VISIBLE : View.GONE);
        if (hasVoiceIntro) {
            voiceLengthView.setText(getString(R.string.voice_length_user, people.voiceLength));
        }
    }

    private void renderContactInfo(People people) {
        // The field is replaced before the adapter is created; the whole contact frame is hidden
        // when no valid items remain.
        contactInfoList = ProfileHelper.getValidContactItemList(people.getContacts());
        contactFrame.setVisibility(contactInfoList.size() > 0 ? View.VISIBLE : View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        contactList.setLayoutManager(layoutManager);
        contactList.setAdapter(new ContactInfoAdapter());

        // For a non-VIP viewer with contacts, the mask is shown and, once layout has run (via
        // post), raised to the list's measured height if the list is taller; it is never shrunk.
        // The icon strip gets one column per item at 23 dp each, so 3 items give 3 columns 69 dp
        // wide.
        if (contactInfoList.size() > 0 && !UserInfoHolder.getInstance().getProfile().isVip()) {
            contactMaskView.setVisibility(View.VISIBLE);
            contactMaskView.post(() -> {
                int listHeight = contactList.getMeasuredHeight();
                Log.i("Details", "contact list height: " + listHeight + " mask height: " + contactMaskView.getMeasuredHeight());
                if (listHeight > contactMaskView.getMeasuredHeight()) {
                    ViewGroup.LayoutParams maskLp = contactMaskView.getLayoutParams();
                    maskLp.height = listHeight;
                    contactMaskView.setLayoutParams(maskLp);
                }
            });
            contactIconGridView.setNumColumns(contactInfoList.size());
            contactIconGridView.setAdapter(new ContactIconAdapter(this, contactInfoList));
            contactIconGridView.post(() -> {
                ViewGroup.LayoutParams lp = contactIconGridView.getLayoutParams();
                lp.width = contactInfoList.size() * Common.dip2px(23);
                contactIconGridView.setLayoutParams(lp);
            });
        }
    }

    private void renderBlockGenderView(String blockedGenders) {
        // The privacy frame is hidden when no genders are blocked; the labels come from the
        // gender_option_s array.
        privacyFrame.setVisibility(Common.empty(blockedGenders) ? View.GONE : View.VISIBLE);
        privacyGridView.setLabelList(ProfileHelper.getProfileItemStringArray(R.array.gender_option_s, blockedGenders));

        // A non-VIP viewer gets the same after-layout mask sizing as the contact list, growing the
        // mask to the grid's height.
        if (!Common.empty(blockedGenders) && !UserInfoHolder.getInstance().getProfile().isVip()) {
            privacyMaskView.setVisibility(View.VISIBLE);
            privacyMaskView.post(() -> {
                int listHeight = privacyGridView.getMeasuredHeight();
                if (listHeight > privacyMaskView.getMeasuredHeight()) {
                    ViewGroup.LayoutParams maskLp = privacyMaskView.getLayoutParams();
                    maskLp.height = listHeight;
                    privacyMaskView.setLayoutParams(maskLp);
                }
            });
        }
    }

    /**
     * Builds the small icon row shown above the masked contacts. getView makes a new 18 by 20 dp
     * ImageView for each position and does not reuse convertView.
     */
    private static class ContactIconAdapter extends BaseAdapter {
        private List<ContactInfoItem> items;
        private Context mContext;

        ContactIconAdapter(Context context, List<ContactInfoItem> infoList) {
            mContext = context;
            items = infoList;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iconView = new ImageView(mContext);
            iconView.setLayoutParams(new ViewGroup.LayoutParams(Common.dip2px(18), Common.dip2px(20)));
            iconView.setImageResource(items.get(position).iconResId);
            return iconView;
        }
    }

    private void setBlurText(TextView view, String text) {
        // A software layer is needed because MaskFilter spans are not drawn under hardware
        // acceleration. The blur, with radius 20, covers the whole text so the content cannot be
        // read.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        SpannableString spannableString = new SpannableString(text);
        MaskFilterSpan span = new MaskFilterSpan(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
        spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
    }
}
