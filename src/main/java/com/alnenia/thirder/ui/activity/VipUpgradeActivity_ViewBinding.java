/*
 * Connects VipUpgradeActivity's annotated fields and click handlers to the views in a given root
 * view. The constructor looks up each required view by id, stores it in the activity's field, and
 * wraps the tier, buy and close clicks in debouncing listeners that call the matching activity
 * method. The clickable views are also kept here, so that unbind can null the activity's fields,
 * detach those listeners and release its reference to the activity.
 */
package com.alnenia.thirder.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.CircleIndicator;
import com.alnenia.thirder.ui.widget.SimpleViewPager;

public class VipUpgradeActivity_ViewBinding implements Unbinder {
  private VipUpgradeActivity target;

  /**
   * Clickable views kept only so unbind can remove their listeners; the buy and close buttons have
   * no activity field of their own.
   */
  private View oneMonthFrameClick;
  private View threeMonthFrameClick;
  private View sixMonthFrameClick;
  private View buyClick;
  private View closeClick;

  /**
   * The activity form uses the window's decor view as the root, so lookups cover the whole content
   * view set in onCreate.
   */
  public VipUpgradeActivity_ViewBinding(VipUpgradeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Requires setContentView to have run first; a missing id or a view of the wrong type makes the
   * ButterKnife lookup throw, so a layout change that drops or retypes one of these views breaks
   * this constructor.
   */
  public VipUpgradeActivity_ViewBinding(final VipUpgradeActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_viewpager, "field 'mViewPager'", SimpleViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_indicator, "field 'mIndicator'", CircleIndicator.class);
    View view;
    view = Utils.findRequiredView(source, R.id.vip_upgrade_1_month_fr, "field 'oneMonthFrame' and method 'onOneMonthSelected'");
    target.oneMonthFrame = view;
    oneMonthFrameClick = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click has finished
    // being dispatched, so double taps do not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOneMonthSelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_upgrade_3_month_fr, "field 'threeMonthFrame' and method 'onThreeMonthSelected'");
    target.threeMonthFrame = view;
    threeMonthFrameClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onThreeMonthSelected(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_upgrade_6_month_fr, "field 'sixMonthFrame' and method 'onSixMonthSelected'");
    target.sixMonthFrame = view;
    sixMonthFrameClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSixMonthSelected(p0);
      }
    });
    target.oneMonthPrice = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_1_month_price, "field 'oneMonthPrice'", TextView.class);
    target.oneMonthTextView = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_1_month, "field 'oneMonthTextView'", TextView.class);
    target.oneMonthLabelView = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_1_months, "field 'oneMonthLabelView'", TextView.class);
    target.threeMonthPrice = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_3_month_price, "field 'threeMonthPrice'", TextView.class);
    target.threeMonthTextView = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_3_month, "field 'threeMonthTextView'", TextView.class);
    target.threeMonthLabelView = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_3_months, "field 'threeMonthLabelView'", TextView.class);
    target.sixMonthPrice = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_6_month_price, "field 'sixMonthPrice'", TextView.class);
    target.sixMonthTextView = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_6_month, "field 'sixMonthTextView'", TextView.class);
    target.sixMonthLabelView = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_6_months, "field 'sixMonthLabelView'", TextView.class);
    target.bottomTipView = Utils.findRequiredViewAsType(source, R.id.vip_upgrade_tip2, "field 'bottomTipView'", TextView.class);
    // bgView is found as a plain View because the activity only sets its background.
    target.bgView = Utils.findRequiredView(source, R.id.vip_upgrade_bg, "field 'bgView'");
    view = Utils.findRequiredView(source, R.id.vip_upgrade_buy_now, "method 'onBuy'");
    buyClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuy(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vip_upgrade_close, "method 'onClose'");
    closeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose(p0);
      }
    });
  }

  @Override
  public void unbind() {
    VipUpgradeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields is what makes later callbacks, such as the pager's delayed task, see null
    // views after the activity is destroyed.
    target.mViewPager = null;
    target.mIndicator = null;
    target.oneMonthFrame = null;
    target.threeMonthFrame = null;
    target.sixMonthFrame = null;
    target.oneMonthPrice = null;
    target.oneMonthTextView = null;
    target.oneMonthLabelView = null;
    target.threeMonthPrice = null;
    target.threeMonthTextView = null;
    target.threeMonthLabelView = null;
    target.sixMonthPrice = null;
    target.sixMonthTextView = null;
    target.sixMonthLabelView = null;
    target.bottomTipView = null;
    target.bgView = null;

    // Removing the listeners ends the click lambdas' references to the activity through the views.
    oneMonthFrameClick.setOnClickListener(null);
    oneMonthFrameClick = null;
    threeMonthFrameClick.setOnClickListener(null);
    threeMonthFrameClick = null;
    sixMonthFrameClick.setOnClickListener(null);
    sixMonthFrameClick = null;
    buyClick.setOnClickListener(null);
    buyClick = null;
    closeClick.setOnClickListener(null);
    closeClick = null;
  }
}
