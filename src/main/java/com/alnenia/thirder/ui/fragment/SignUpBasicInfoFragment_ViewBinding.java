/*
 * Connects SignUpBasicInfoFragment to its inflated layout. The constructor looks up each view by
 * id, stores it in the fragment's matching field and attaches a debouncing click listener that
 * forwards to the fragment's handler. Views that carry listeners are also kept in this object's
 * own fields so that unbind can detach them. The fragment triggers the constructor through
 * ButterKnife.bind in onCreateView and calls unbind in onDestroyView; after unbind the fragment's
 * view fields are null, and a second unbind throws.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.EditTextLayout;

public class SignUpBasicInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes it the guard against clearing twice.
   */
  private SignUpBasicInfoFragment target;

  /**
   * Kept only so unbind can remove the listeners; the back arrow has no fragment field, so its
   * entry here is its only reference.
   */
  private View birthdayClickView;
  private View heightClickView;
  private View myGenderClickView;
  private View myOrientationClickView;
  private View partnerGenderClickView;
  private View partnerBirthdayClickView;
  private View partnerHeightClickView;
  private View partnerOrientationClickView;
  private View nextButtonClickView;
  private View backArrowClickView;

  public SignUpBasicInfoFragment_ViewBinding(final SignUpBasicInfoFragment target, View source) {
    this.target = target;

    View view;
    // Fails with a message naming the field if the id is missing from the layout or the view has a
    // different type.
    target.nickInput = Utils.findRequiredViewAsType(source, R.id.fragment_sign_nickname, "field 'nickInput'", EditTextLayout.class);
    // One lookup serves both the field and the click handler; the description names both so a
    // missing-view error points at each.
    view = Utils.findRequiredView(source, R.id.fragment_sign_birthday, "field 'birthdayView' and method 'onBirthdayClick'");
    target.birthdayView = Utils.castView(view, R.id.fragment_sign_birthday, "field 'birthdayView'", EditTextLayout.class);
    birthdayClickView = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap does
    // not open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthdayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_sign_height, "field 'heightView' and method 'onHeightClick'");
    target.heightView = Utils.castView(view, R.id.fragment_sign_height, "field 'heightView'", EditTextLayout.class);
    heightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeightClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_sign_my_gender, "field 'myGenderView' and method 'onGenderClick'");
    target.myGenderView = Utils.castView(view, R.id.fragment_sign_my_gender, "field 'myGenderView'", EditTextLayout.class);
    myGenderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Handlers declared with a View parameter receive the clicked view; the others are called
        // with no arguments.
        target.onGenderClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_sign_orientation, "field 'myOrientationView' and method 'onOrientationClick'");
    target.myOrientationView = Utils.castView(view, R.id.fragment_sign_orientation, "field 'myOrientationView'", EditTextLayout.class);
    myOrientationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrientationClick(p0);
      }
    });
    // Bound as a plain View with no cast and no listener, since the fragment only changes its
    // visibility.
    target.partnerInfoView = Utils.findRequiredView(source, R.id.fragment_sign_partner_basic_info, "field 'partnerInfoView'");
    target.partnerNickInput = Utils.findRequiredViewAsType(source, R.id.fragment_sign_partner_nickname, "field 'partnerNickInput'", EditTextLayout.class);
    view = Utils.findRequiredView(source, R.id.fragment_sign_partner_gender, "field 'partnerGenderView' and method 'onPartnerGenderClick'");
    target.partnerGenderView = Utils.castView(view, R.id.fragment_sign_partner_gender, "field 'partnerGenderView'", EditTextLayout.class);
    partnerGenderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPartnerGenderClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_sign_partner_birthday, "field 'partnerBirthdayView' and method 'onPartnerBirthdayClick'");
    target.partnerBirthdayView = Utils.castView(view, R.id.fragment_sign_partner_birthday, "field 'partnerBirthdayView'", EditTextLayout.class);
    partnerBirthdayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPartnerBirthdayClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_sign_partner_height, "field 'partnerHeightView' and method 'onPartnerHeightClick'");
    target.partnerHeightView = Utils.castView(view, R.id.fragment_sign_partner_height, "field 'partnerHeightView'", EditTextLayout.class);
    partnerHeightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPartnerHeightClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_sign_partner_orientation, "field 'partnerOrientationView' and method 'onPartnerOrientationClick'");
    target.partnerOrientationView = Utils.castView(view, R.id.fragment_sign_partner_orientation, "field 'partnerOrientationView'", EditTextLayout.class);
    partnerOrientationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPartnerOrientationClick(p0);
      }
    });
    // The clicked view is passed on so the fragment can find the navigation controller from it.
    view = Utils.findRequiredView(source, R.id.fragment_sign_next, "field 'nextButton' and method 'onNextButtonClick'");
    target.nextButton = view;
    nextButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick(p0);
      }
    });
    // Only a click handler is bound here; the fragment keeps no field for this view.
    view = Utils.findRequiredView(source, R.id.fragment_sign_back, "method 'onBackArrowClick'");
    backArrowClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackArrowClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Taken into a local and nulled first, so a repeat call sees null and throws instead of
    // clearing again.
    SignUpBasicInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing the fragment's references lets the destroyed view hierarchy be collected.
    target.nickInput = null;
    target.birthdayView = null;
    target.heightView = null;
    target.myGenderView = null;
    target.myOrientationView = null;
    target.partnerInfoView = null;
    target.partnerNickInput = null;
    target.partnerGenderView = null;
    target.partnerBirthdayView = null;
    target.partnerHeightView = null;
    target.partnerOrientationView = null;
    target.nextButton = null;

    // Removing each listener stops clicks on the old views from calling into the fragment after
    // unbind.
    birthdayClickView.setOnClickListener(null);
    birthdayClickView = null;
    heightClickView.setOnClickListener(null);
    heightClickView = null;
    myGenderClickView.setOnClickListener(null);
    myGenderClickView = null;
    myOrientationClickView.setOnClickListener(null);
    myOrientationClickView = null;
    partnerGenderClickView.setOnClickListener(null);
    partnerGenderClickView = null;
    partnerBirthdayClickView.setOnClickListener(null);
    partnerBirthdayClickView = null;
    partnerHeightClickView.setOnClickListener(null);
    partnerHeightClickView = null;
    partnerOrientationClickView.setOnClickListener(null);
    partnerOrientationClickView = null;
    nextButtonClickView.setOnClickListener(null);
    nextButtonClickView = null;
    backArrowClickView.setOnClickListener(null);
    backArrowClickView = null;
  }
}
