/*
 * Connects PrivacySettingActivity to its layout. The block-gender text and the stealth switch are
 * looked up into the activity's fields. Taps on the back and block-gender views go to onBack and
 * onBlockGenderClick through debouncing listeners. unbind reverses all of this and may run only
 * once, since a second call throws.
 */
package com.alnenia.thirder.ui.activity;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class PrivacySettingActivity_ViewBinding implements Unbinder {
  private PrivacySettingActivity target;

  private View backView;

  private View blockGenderFrameView;

  /**
   * Searches from the window's decor view, so setContentView must already have run or every
   * required lookup below fails.
   */
  public PrivacySettingActivity_ViewBinding(PrivacySettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivacySettingActivity_ViewBinding(final PrivacySettingActivity target, View source) {
    this.target = target;

    View view;
    target.blockGenderView = Utils.findRequiredViewAsType(source, R.id.privacy_setting_block_gender_text, "field 'blockGenderView'", TextView.class);
    target.stealthSwitch = Utils.findRequiredViewAsType(source, R.id.privacy_setting_stealth, "field 'stealthSwitch'", Switch.class);
    // A required lookup throws if the id is absent, and the quoted text only names the member in
    // that error. The click view is kept in a field so unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.privacy_setting_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_setting_block_gender, "method 'onBlockGenderClick'");
    blockGenderFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBlockGenderClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PrivacySettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.blockGenderView = null;
    target.stealthSwitch = null;

    // Each listener captures the activity, so leaving it on the view would keep the activity
    // reachable through the view tree.
    backView.setOnClickListener(null);
    backView = null;
    blockGenderFrameView.setOnClickListener(null);
    blockGenderFrameView = null;
  }
}
