/*
 * Binds a MyCenterFragment to its view tree. Nine views are looked up and written into the
 * fragment's fields, and eight clickable rows or icons get debounced listeners that call the
 * matching fragment handler with the clicked view. Those eight views are also kept here so unbind
 * can detach their listeners. ButterKnife.bind in the fragment's onCreateView produces this
 * binding, onDestroyView calls unbind, and a second unbind throws IllegalStateException.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.CircleIndicator;

public class MyCenterFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbound; unbind uses this to reject a second call.
   */
  private MyCenterFragment target;

  private View view7f0a01a9;

  private View view7f0a01ac;

  private View view7f0a01b6;

  private View view7f0a01aa;

  private View view7f0a01b0;

  private View view7f0a01b3;

  private View view7f0a01b2;

  private View view7f0a01ba;

  @UiThread
  public MyCenterFragment_ViewBinding(final MyCenterFragment target, View source) {
    this.target = target;

    View view;
    // Any missing id throws IllegalStateException carrying the quoted field description, and typed
    // lookups also fail on a view of another class, so the layout must keep all of these ids.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.fragment_center_avatar, "field 'avatarView'", ImageView.class);
    target.nickAgeView = Utils.findRequiredViewAsType(source, R.id.fragment_center_nick_age, "field 'nickAgeView'", TextView.class);
    target.vipIcon = Utils.findRequiredView(source, R.id.fragment_center_vip_icon, "field 'vipIcon'");
    target.verifyStatus = Utils.findRequiredViewAsType(source, R.id.fragment_center_verify_status, "field 'verifyStatus'", TextView.class);
    target.verifyArrow = Utils.findRequiredView(source, R.id.fragment_center_verify_arrow, "field 'verifyArrow'");
    target.vipIntroViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_center_vip_vp, "field 'vipIntroViewPager'", ViewPager.class);
    target.vipIntroIndicator = Utils.findRequiredViewAsType(source, R.id.fragment_center_vp_indicator, "field 'vipIntroIndicator'", CircleIndicator.class);
    target.vipIntroFrame = Utils.findRequiredView(source, R.id.fragment_center_vip, "field 'vipIntroFrame'");
    target.privacyPopTipView = Utils.findRequiredView(source, R.id.setting_privacy_pop_tip, "field 'privacyPopTipView'");
    // Views bound only for a click are not stored in the fragment; they are kept only in the
    // fields here, because unbind still needs them to remove the listener.
    view = Utils.findRequiredView(source, R.id.fragment_center_back, "method 'onBackClick'");
    view7f0a01a9 = view;
    // The debounced listener stops a quick burst of taps from launching the same screen several
    // times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_center_my_moments_fr, "method 'onMyMomentClick'");
    view7f0a01ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyMomentClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_center_verify_fr, "method 'onVerifyClick'");
    view7f0a01b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_center_feedback_fr, "method 'onFeedbackClick'");
    view7f0a01aa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_center_privacy_fr, "method 'onPrivacyClick'");
    view7f0a01b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_center_settings_fr, "method 'onSettingClick'");
    view7f0a01b3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_center_profile_edit_icon, "method 'onProfileEdit'");
    view7f0a01b2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProfileEdit(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_center_vip_fr, "method 'onUpgrade'");
    view7f0a01ba = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpgrade(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes the null check above catch any repeated unbind.
    this.target = null;

    // Nulling the fields drops the fragment's hold on the destroyed views until the next bind.
    target.avatarView = null;
    target.nickAgeView = null;
    target.vipIcon = null;
    target.verifyStatus = null;
    target.verifyArrow = null;
    target.vipIntroViewPager = null;
    target.vipIntroIndicator = null;
    target.vipIntroFrame = null;
    target.privacyPopTipView = null;

    // Removing each listener breaks the link from the view back to the fragment captured in the
    // anonymous class.
    view7f0a01a9.setOnClickListener(null);
    view7f0a01a9 = null;
    view7f0a01ac.setOnClickListener(null);
    view7f0a01ac = null;
    view7f0a01b6.setOnClickListener(null);
    view7f0a01b6 = null;
    view7f0a01aa.setOnClickListener(null);
    view7f0a01aa = null;
    view7f0a01b0.setOnClickListener(null);
    view7f0a01b0 = null;
    view7f0a01b3.setOnClickListener(null);
    view7f0a01b3 = null;
    view7f0a01b2.setOnClickListener(null);
    view7f0a01b2 = null;
    view7f0a01ba.setOnClickListener(null);
    view7f0a01ba = null;
  }
}
