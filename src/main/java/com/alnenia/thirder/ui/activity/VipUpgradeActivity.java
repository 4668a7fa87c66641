/*
 * Shows the VIP subscription screen: an auto-advancing intro pager, three selectable subscription
 * tiers with store prices, a footer with tappable legal links, and a buy button. Tapping a tier
 * frame updates the shared selectedSku/selectedProdReq pair and restyles all three tiers from it.
 * Buying passes the selected SKU to the app's billing helper. A PurchaseDoneEvent received over
 * EventBus shows a dialog whose OK button closes the screen. View fields are bound in onCreate and
 * nulled again by unbind in onDestroy.
 */
package com.alnenia.thirder.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.billingclient.api.SkuDetails;
import com.alnenia.thirder.R;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.event.PurchaseDoneEvent;
import com.alnenia.thirder.ui.widget.CircleIndicator;
import com.alnenia.thirder.ui.widget.ClickableSpanListener;
import com.alnenia.thirder.ui.widget.SimpleViewPager;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipUpgradeActivity extends BaseActivity {

    private Unbinder unbinder;
    /**
     * The default SKU and request code are the same pair that onSixMonthSelected assigns, so the
     * highlighted tier matches what Buy would purchase before any tap.
     */
    private String selectedSku = "3rder_vip_6";
    /**
     * Only 8001, 8002 and 8003 are ever assigned; renderPriceItems highlights the tier whose code
     * matches, so any other value would leave no tier highlighted.
     */
    private int selectedProdReq = 8001;
    /**
     * Intro pages, inflated once in initIntroPager and reused by the pager adapter for every
     * position.
     */
    private List<View> mViews = new ArrayList<>();
    /**
     * Index of the intro page currently shown; the auto-advance task reads and advances it.
     */
    private int curGuideIndex = 0;

    @BindView(R.id.vip_upgrade_bg) View bgView;
    @BindView(R.id.vip_upgrade_viewpager)
    SimpleViewPager mViewPager;
    @BindView(R.id.vip_upgrade_indicator) CircleIndicator mIndicator;
    @BindView(R.id.vip_upgrade_1_month_fr) View oneMonthFrame;
    @BindView(R.id.vip_upgrade_3_month_fr) View threeMonthFrame;
    @BindView(R.id.vip_upgrade_6_month_fr) View sixMonthFrame;
    @BindView(R.id.vip_upgrade_1_month_price) TextView oneMonthPrice;
    @BindView(R.id.vip_upgrade_1_month) TextView oneMonthTextView;
    @BindView(R.id.vip_upgrade_1_months) TextView oneMonthLabelView;
    @BindView(R.id.vip_upgrade_3_month_price) TextView threeMonthPrice;
    @BindView(R.id.vip_upgrade_3_month) TextView threeMonthTextView;
    @BindView(R.id.vip_upgrade_3_months) TextView threeMonthLabelView;
    @BindView(R.id.vip_upgrade_6_month_price) TextView sixMonthPrice;
    @BindView(R.id.vip_upgrade_6_month) TextView sixMonthTextView;
    @BindView(R.id.vip_upgrade_6_months) TextView sixMonthLabelView;
    @BindView(R.id.vip_upgrade_tip2) TextView bottomTipView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiViewHelper.setFullTransparentStatusBar(this);
        setContentView(R.layout.activity_vip_upgrade_new);
        // Binding must happen before anything below touches the annotated view fields, which stay
        // null until then.
        unbinder = ButterKnife.bind(this);

        // The guard avoids registering twice, because EventBus throws if the same subscriber is
        // registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Posting defers the background tint until the view's message queue runs, after the layout
        // has been attached; onBackPressed swaps it back before the screen closes.
        bottomTipView.post(() -> bgView.setBackgroundColor(Color.parseColor("#66000000")));
        initIntroPager();

        // Tiers are styled first with layout prices; loadInventory then overwrites the price texts
        // with any store prices already cached.
        renderPriceItems();
        renderBottomTips();
        loadInventory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After unbind the bound view fields are null, which is why the delayed pager task checks
        // mViewPager before using it.
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        // The background is reset before finishing so the tint is not visible during the exit
        // transition that follows.
        bgView.setBackgroundResource(R.drawable.layout_bg_trans);
        super.onBackPressed();
        AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_DOWN_UP);
    }

    /**
     * Delivered on the main thread, so the dialog can be shown directly; OK calls onBackPressed,
     * which closes the screen after success and after failure alike.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseDone(PurchaseDoneEvent event){
        DialogFactory.showAlertDialog(this,
                event.isSuccess ? getString(R.string.vip_upgrade_success): event.message,
                R.string.ok, this::onBackPressed, 0, null);
    }

    /**
     * Each tier handler sets both the SKU and its request code together, then restyles all three
     * tiers.
     */
    @OnClick(R.id.vip_upgrade_6_month_fr) void onSixMonthSelected(View view) {
        selectedSku = "3rder_vip_6";
        selectedProdReq = 8001;

        renderPriceItems();
    }

    @OnClick(R.id.vip_upgrade_3_month_fr) void onThreeMonthSelected(View view) {
        selectedSku = "3rder_vip_3";
        selectedProdReq = 8002;

        renderPriceItems();
    }

    @OnClick(R.id.vip_upgrade_1_month_fr) void onOneMonthSelected(View view) {
        selectedSku = "3rder_vip_1";
        selectedProdReq = 8003;

        renderPriceItems();
    }

    /**
     * Buys whichever SKU was selected last, or the six-month default if no tier was tapped.
     */
    @OnClick(R.id.vip_upgrade_buy_now) void onBuy(View view) {
        doSubcribe(selectedSku, selectedProdReq);
    }

    @OnClick(R.id.vip_upgrade_close) void onClose(View view) {
        onBackPressed();
    }

    private void initIntroPager() {
        // Same view that ButterKnife bound, looked up again before the pager is configured.
        mViewPager = findViewById(R.id.vip_upgrade_viewpager);
        mViewPager.setViewPagerScrollerDuration(300);
        // Keeps up to three pages on each side of the current one attached, so every page stays in
        // the container as long as the current page is near the middle.
        mViewPager.setOffscreenPageLimit(3);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, because instantiateItem attaches each view to the pager
        // container itself.
        mViews.add(inflater.inflate(R.layout.layout_vip_upgrade_tip1, null));
        mViews.add(inflater.inflate(R.layout.layout_vip_upgrade_tip2, null));
        mViews.add(inflater.inflate(R.layout.layout_vip_upgrade_tip3, null));
        mViews.add(inflater.inflate(R.layout.layout_vip_upgrade_tip4, null));
        mViews.add(inflater.inflate(R.layout.layout_vip_upgrade_tip5, null));
        mViews.add(inflater.inflate(R.layout.layout_vip_upgrade_tip6, null));
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViews.get(position);
                container.addView(view);
                return view;
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViews.get(position));
            }
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Works by identity, because instantiateItem returns the page view itself as the
                // key.
                return view == object;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);

        mIndicator = findViewById(R.id.vip_upgrade_indicator);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private Runnable turnAroundTask;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                curGuideIndex = position;
                // Auto-advance to the next page after a delay
                turnAroundTask = () -> {
                    curGuideIndex = (curGuideIndex + 1) % mViews.size();
                    // The task can run after onDestroy has unbound the views, when mViewPager is
                    // null.
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(curGuideIndex, true);
                    }
                };
                // Each selection, whether from a swipe or from the task itself, posts the next
                // advance, which keeps the pages cycling every SCROLL_DELAY.
                mViewPager.postDelayed(turnAroundTask, SCROLL_DELAY);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When the user starts dragging, the pending advance is cancelled so it does not
                // jump away under their finger; releasing onto a page selects it and posts a new
                // one.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (turnAroundTask != null) {
                        mViewPager.removeCallbacks(turnAroundTask);
                        turnAroundTask = null;
                    }
                }
            }
        });
        mIndicator.setViewPager(mViewPager);

    }

    /**
     * Delay between automatic intro page advances, in milliseconds.
     */
    private static final long SCROLL_DELAY = 5000L;

    /**
     * Each tier compares selectedProdReq with its own code. Example: after the three-month tap,
     * 8002 gives that frame the main-color background, an 18 size price and a bold title, while
     * the other two get the white background, size 15 and the default typeface.
     */
    private void renderPriceItems() {
        oneMonthFrame.setBackgroundResource(selectedProdReq == 8003 ? R.drawable.layout_bg_main_color_c10: R.drawable.layout_bg_white_c10);
        oneMonthPrice.setTextSize(selectedProdReq == 8003 ? 18 : 15);
        oneMonthPrice.setTextColor(getColor(selectedProdReq == 8003 ? R.color.main_color: R.color.black_333333));
        oneMonthTextView.setTextColor(getColor(selectedProdReq == 8003 ? R.color.main_color: R.color.black_333333));
        oneMonthTextView.setTypeface(selectedProdReq == 8003 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        oneMonthLabelView.setTextColor(getColor(selectedProdReq == 8003 ? R.color.main_color: R.color.black_333333));

        threeMonthFrame.setBackgroundResource(selectedProdReq == 8002 ? R.drawable.layout_bg_main_color_c10 : R.drawable.layout_bg_white_c10);
        threeMonthPrice.setTextSize(selectedProdReq == 8002 ? 18 : 15);
        threeMonthPrice.setTextColor(getColor(selectedProdReq == 8002 ? R.color.main_color: R.color.black_333333));
        threeMonthTextView.setTextColor(getColor(selectedProdReq == 8002 ? R.color.main_color: R.color.black_333333));
        threeMonthTextView.setTypeface(selectedProdReq == 8002 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        threeMonthLabelView.setTextColor(getColor(selectedProdReq == 8002 ? R.color.main_color: R.color.black_333333));

        sixMonthFrame.setBackgroundResource(selectedProdReq == 8001 ? R.drawable.layout_bg_main_color_c10: R.drawable.layout_bg_white_c10);
        sixMonthPrice.setTextSize(selectedProdReq == 8001 ? 18 : 15);
        sixMonthPrice.setTextColor(getColor(selectedProdReq == 8001 ? R.color.main_color: R.color.black_333333));
        sixMonthTextView.setTextColor(getColor(selectedProdReq == 8001 ? R.color.main_color: R.color.black_333333));
        sixMonthTextView.setTypeface(selectedProdReq == 8001 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        sixMonthLabelView.setTextColor(getColor(selectedProdReq == 8001 ? R.color.main_color: R.color.black_333333));

    }

    private void renderBottomTips() {
        // The spans use fixed character ranges (34–51 and 56–70) of the billing_tip string, so the
        // string and every translation must keep the link text at those offsets, and must be at
        // least 70 characters long, or setSpan throws.
        SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.billing_tip));
        builder.setSpan(new ClickableSpanListener(v -> {
            Intent intent = new Intent(VipUpgradeActivity.this, HtmlActivity.class);
            intent.putExtra("url", "https://www.app-site.example/terms.html");
            // The title is passed as a string resource id (an int), not as text.
            intent.putExtra("title", R.string.term_of_use);
            startNextActivity(intent);
        }), 34, 51, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 34, 51, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FC8951")), 34, 51, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpanListener(v -> {
            Intent intent = new Intent(VipUpgradeActivity.this, HtmlActivity.class);
            intent.putExtra("url", "https://www.app-site.example/policy.html");
            startNextActivity(intent);
        }), 56, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 56, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FC8951")), 56, 70, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomTipView.setText(builder);
        // Without LinkMovementMethod, the TextView does not pass taps to the clickable spans.
        bottomTipView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Uses only SKU details the billing helper already holds; when Common.empty reports none, the
     * price views keep the text from the layout.
     */
    private void loadInventory() {
        List<SkuDetails> skuDetails = ThirderApp.getBillingHelper().getSkuDetails();
        if (!Common.empty(skuDetails)) {
            for (SkuDetails details : skuDetails) {
                // SKUs other than the three tiers fall through the switch and are ignored.
                switch (details.getSku()) {
                    case "3rder_vip_1":
                        oneMonthPrice.setText(details.getPrice());
                        break;
                    case "3rder_vip_3":
                        threeMonthPrice.setText(details.getPrice());
                        break;
                    case "3rder_vip_6":
                        sixMonthPrice.setText(details.getPrice());
                        break;
                }
            }

        }
    }

    /**
     * Only the product id reaches the billing helper; the screen reacts to a purchase outcome only
     * through onPurchaseDone.
     */
    private void doSubcribe(String productId, int request) {
        ThirderApp.getBillingHelper().subscribe(this, productId);
    }
}
