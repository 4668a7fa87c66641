/*
 * Binds UserDetailsActivity to its layout through two kinds of lookup: plain view fields, and
 * views whose taps reach a handler through a debouncing listener. Some views are both a field and
 * a click source, and some are only a click source. Several handlers are reached from more than
 * one view: onBackButtonClick from three and onMoreMenuClick from two. Each click source is also
 * kept in a private field so unbind can detach its listener. unbind then nulls every field it set
 * on the activity and throws if it is called twice.
 */
package com.alnenia.thirder.ui.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.CircleIndicator;
import com.alnenia.thirder.ui.widget.ColorLabelGridView;
import com.alnenia.thirder.ui.widget.ProgressImageView;
import com.alnenia.thirder.ui.widget.SimpleViewPager;

public class UserDetailsActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null first, and a null here is how a repeat unbind is detected.
   */
  private UserDetailsActivity target;

  /**
   * This field and the fifteen below hold the click-source views. They are read only by unbind, to
   * remove their listeners.
   */
  private View backButtonView;

  private View moreButtonView;

  private View vipLogoView;

  private View verifyIconView;

  private View flirtButtonView;

  private View favButtonView;

  private View unblockActionView;

  private View chatButtonView;

  private View voiceIntroView;

  private View momentItemView;

  private View topBackIconView;

  private View momentBackIconView;

  private View topMoreView;

  private View chatUnblockView;

  private View blockGenderButtonView;

  private View privacyVipMaskView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set.
   */
  public UserDetailsActivity_ViewBinding(UserDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run top to bottom. If one throws, the fields assigned before it stay set, and the
   * views after it get no field and no listener.
   */
  public UserDetailsActivity_ViewBinding(final UserDetailsActivity target, View source) {
    this.target = target;

    // Reused for each click source, so the same instance can go into an activity field and a
    // holder field and receive a listener.
    View view;
    target.topTitleBar = Utils.findRequiredView(source, R.id.user_details_top_bar, "field 'topTitleBar'");
    target.topAvatarFrame = Utils.findRequiredView(source, R.id.user_details_image_frame, "field 'topAvatarFrame'");
    // The description names both the field and the handler, so the error for a missing view
    // mentions both.
    view = Utils.findRequiredView(source, R.id.user_details_back_button, "field 'backButton' and method 'onBackButtonClick'");
    target.backButton = view;
    backButtonView = view;
    // A tap is ignored while any debounced tap's re-enable is still pending on the main thread, so
    // a quick double tap calls onBackButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick(p0);
      }
    });
    // topMoreView below also calls onMoreMenuClick, so the handler can tell the two views apart
    // only by its argument.
    view = Utils.findRequiredView(source, R.id.user_details_more_button, "field 'moreMenu' and method 'onMoreMenuClick'");
    target.moreMenu = view;
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreMenuClick(p0);
      }
    });
    // A typed lookup also throws if the found view is not of the given class, here
    // NestedScrollView.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.user_details_tab_content, "field 'scrollView'", NestedScrollView.class);
    target.topAvatar = Utils.findRequiredViewAsType(source, R.id.user_details_head_image, "field 'topAvatar'", ProgressImageView.class);
    target.blockMaskView = Utils.findRequiredView(source, R.id.user_details_block_mask, "field 'blockMaskView'");
    target.blockMaskTipView = Utils.findRequiredViewAsType(source, R.id.user_details_block_gender_tip, "field 'blockMaskTipView'", TextView.class);
    target.blockMaskIcon = Utils.findRequiredViewAsType(source, R.id.user_details_block_gender_icon, "field 'blockMaskIcon'", ImageView.class);
    target.topNickView = Utils.findRequiredViewAsType(source, R.id.user_details_top_nick, "field 'topNickView'", TextView.class);
    target.nickView = Utils.findRequiredViewAsType(source, R.id.user_details_nick, "field 'nickView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_details_vip_logo, "field 'vipIcon' and method 'onVipIconClick'");
    target.vipIcon = view;
    vipLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVipIconClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_details_verify_icon, "field 'verifyIcon' and method 'onVerifyIconClick'");
    target.verifyIcon = view;
    verifyIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifyIconClick(p0);
      }
    });
    target.shortInfoView = Utils.findRequiredViewAsType(source, R.id.user_details_short_info, "field 'shortInfoView'", TextView.class);
    target.partnerShortInfo = Utils.findRequiredViewAsType(source, R.id.user_details_partner_short_info, "field 'partnerShortInfo'", TextView.class);
    target.partnerNickView = Utils.findRequiredViewAsType(source, R.id.user_details_partner_nick, "field 'partnerNickView'", TextView.class);
    target.partnerFrame = Utils.findRequiredView(source, R.id.user_details_partner_fr, "field 'partnerFrame'");
    target.onlineIcon = Utils.findRequiredView(source, R.id.user_details_online, "field 'onlineIcon'");
    target.aboutMeFrame = Utils.findRequiredView(source, R.id.user_details_about_me, "field 'aboutMeFrame'");
    target.aboutMeText = Utils.findRequiredViewAsType(source, R.id.user_details_about_me_text, "field 'aboutMeText'", TextView.class);
    // castView checks the found view against ImageView before storing it in kissButton, while
    // flirtButtonView keeps the same instance as a plain View for unbind.
    view = Utils.findRequiredView(source, R.id.user_details_flirt_button, "field 'kissButton' and method 'onKissButtonClick'");
    target.kissButton = Utils.castView(view, R.id.user_details_flirt_button, "field 'kissButton'", ImageView.class);
    flirtButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKissButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_details_fav_button, "field 'favButton' and method 'onFavIconClick'");
    target.favButton = Utils.castView(view, R.id.user_details_fav_button, "field 'favButton'", ImageView.class);
    favButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavIconClick(p0);
      }
    });
    // navMoreMenu is bound only as a field; taps on a more menu come from moreMenu and
    // topMoreView.
    target.navMoreMenu = Utils.findRequiredView(source, R.id.user_details_top_nav_more, "field 'navMoreMenu'");
    // This view and chatUnblockView below are separate tap targets with different handlers:
    // onUnblockUser here and onContactUnlock there.
    view = Utils.findRequiredView(source, R.id.user_details_unblock_action, "field 'unblockButton' and method 'onUnblockUser'");
    target.unblockButton = view;
    unblockActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUnblockUser(p0);
      }
    });
    target.distanceView = Utils.findRequiredViewAsType(source, R.id.user_details_distance, "field 'distanceView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_details_chat_button, "field 'chatButton' and method 'onChat'");
    target.chatButton = view;
    chatButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChat(p0);
      }
    });
    target.albumPager = Utils.findRequiredViewAsType(source, R.id.user_details_album_pager, "field 'albumPager'", SimpleViewPager.class);
    target.albumIndicator = Utils.findRequiredViewAsType(source, R.id.user_details_album_indicator, "field 'albumIndicator'", CircleIndicator.class);
    target.contactFrame = Utils.findRequiredView(source, R.id.user_details_contacts, "field 'contactFrame'");
    target.contactIconGridView = Utils.findRequiredViewAsType(source, R.id.user_details_contacts_icon_grid, "field 'contactIconGridView'", GridView.class);
    target.contactList = Utils.findRequiredViewAsType(source, R.id.user_details_contacts_list, "field 'contactList'", RecyclerView.class);
    target.contactMaskView = Utils.findRequiredView(source, R.id.user_details_contacts_mask, "field 'contactMaskView'");
    target.privacyFrame = Utils.findRequiredView(source, R.id.user_details_privacy, "field 'privacyFrame'");
    target.privacyGridView = Utils.findRequiredViewAsType(source, R.id.user_details_privacy_list, "field 'privacyGridView'", ColorLabelGridView.class);
    target.privacyMaskView = Utils.findRequiredView(source, R.id.user_details_privacy_mask, "field 'privacyMaskView'");
    target.animFrame = Utils.findRequiredView(source, R.id.user_details_anim_fr, "field 'animFrame'");
    target.kissAnimView = Utils.findRequiredViewAsType(source, R.id.user_details_kiss_anim, "field 'kissAnimView'", LottieAnimationView.class);
    // The whole frame is the tap target for onPlayVoiceIntro. The play icon and the length text
    // bound just after it are plain fields with no listener of their own.
    view = Utils.findRequiredView(source, R.id.user_details_voice_intro, "field 'voiceIntroFrame' and method 'onPlayVoiceIntro'");
    target.voiceIntroFrame = view;
    voiceIntroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayVoiceIntro(p0);
      }
    });
    target.voicePlayIcon = Utils.findRequiredViewAsType(source, R.id.user_details_voice_play_action_icon, "field 'voicePlayIcon'", ImageView.class);
    target.voiceLengthView = Utils.findRequiredViewAsType(source, R.id.user_details_voice_length, "field 'voiceLengthView'", TextView.class);
    target.interestedTitleView = Utils.findRequiredViewAsType(source, R.id.user_details_interested_in_title, "field 'interestedTitleView'", TextView.class);
    target.interestedInView = Utils.findRequiredViewAsType(source, R.id.user_details_interested_in_list, "field 'interestedInView'", ColorLabelGridView.class);
    view = Utils.findRequiredView(source, R.id.user_details_moment, "field 'momentView' and method 'onMomentClick'");
    target.momentView = view;
    momentItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMomentClick(p0);
      }
    });
    target.momentImageView = Utils.findRequiredViewAsType(source, R.id.user_details_moment_image, "field 'momentImageView'", ImageView.class);
    target.momentNumView = Utils.findRequiredViewAsType(source, R.id.user_details_moment_num, "field 'momentNumView'", TextView.class);
    // From here on, the views are click sources only and the activity gets no field for them. This
    // is the second view wired to onBackButtonClick, after backButton; the moment back icon below
    // is the third.
    view = Utils.findRequiredView(source, R.id.user_details_top_back_icon, "method 'onBackButtonClick'");
    topBackIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_details_moment_back_icon, "method 'onBackButtonClick'");
    momentBackIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_details_top_more, "method 'onMoreMenuClick'");
    topMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreMenuClick(p0);
      }
    });
    // Calls onContactUnlock, not the onUnblockUser used by unblockButton.
    view = Utils.findRequiredView(source, R.id.user_details_chat_unblock, "method 'onContactUnlock'");
    chatUnblockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactUnlock(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_details_block_gender_button, "method 'onBlockGenderButtonClick'");
    blockGenderButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlockGenderButtonClick(p0);
      }
    });
    // Leads to onGoPrivacySetting. privacyMaskView, bound above, is a different view with no
    // listener.
    view = Utils.findRequiredView(source, R.id.user_details_privacy_vip_mask, "method 'onGoPrivacySetting'");
    privacyVipMaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoPrivacySetting(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading and clearing target before anything else makes a second call throw before it touches
    // any view.
    UserDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all forty-five activity fields set in the constructor, so the activity holds no view
    // after unbinding.
    target.topTitleBar = null;
    target.topAvatarFrame = null;
    target.backButton = null;
    target.moreMenu = null;
    target.scrollView = null;
    target.topAvatar = null;
    target.blockMaskView = null;
    target.blockMaskTipView = null;
    target.blockMaskIcon = null;
    target.topNickView = null;
    target.nickView = null;
    target.vipIcon = null;
    target.verifyIcon = null;
    target.shortInfoView = null;
    target.partnerShortInfo = null;
    target.partnerNickView = null;
    target.partnerFrame = null;
    target.onlineIcon = null;
    target.aboutMeFrame = null;
    target.aboutMeText = null;
    target.kissButton = null;
    target.favButton = null;
    target.navMoreMenu = null;
    target.unblockButton = null;
    target.distanceView = null;
    target.chatButton = null;
    target.albumPager = null;
    target.albumIndicator = null;
    target.contactFrame = null;
    target.contactIconGridView = null;
    target.contactList = null;
    target.contactMaskView = null;
    target.privacyFrame = null;
    target.privacyGridView = null;
    target.privacyMaskView = null;
    target.animFrame = null;
    target.kissAnimView = null;
    target.voiceIntroFrame = null;
    target.voicePlayIcon = null;
    target.voiceLengthView = null;
    target.interestedTitleView = null;
    target.interestedInView = null;
    target.momentView = null;
    target.momentImageView = null;
    target.momentNumView = null;

    // Removing each listener drops the activity reference it captured. This covers all sixteen
    // holder fields, including the six click sources that have no activity field.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    vipLogoView.setOnClickListener(null);
    vipLogoView = null;
    verifyIconView.setOnClickListener(null);
    verifyIconView = null;
    flirtButtonView.setOnClickListener(null);
    flirtButtonView = null;
    favButtonView.setOnClickListener(null);
    favButtonView = null;
    unblockActionView.setOnClickListener(null);
    unblockActionView = null;
    chatButtonView.setOnClickListener(null);
    chatButtonView = null;
    voiceIntroView.setOnClickListener(null);
    voiceIntroView = null;
    momentItemView.setOnClickListener(null);
    momentItemView = null;
    topBackIconView.setOnClickListener(null);
    topBackIconView = null;
    momentBackIconView.setOnClickListener(null);
    momentBackIconView = null;
    topMoreView.setOnClickListener(null);
    topMoreView = null;
    chatUnblockView.setOnClickListener(null);
    chatUnblockView = null;
    blockGenderButtonView.setOnClickListener(null);
    blockGenderButtonView = null;
    privacyVipMaskView.setOnClickListener(null);
    privacyVipMaskView = null;
  }
}
