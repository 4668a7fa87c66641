/*
 * Shows the settings screen: the app version, the account email and, for a purchased subscription
 * that no longer auto-renews, a restore-purchase row with an expiry tip. Most rows navigate to
 * other destinations, call BusiLogic for rating or a profile lookup, or log out. While its view
 * exists the fragment is registered on the default EventBus. This lets a PurchaseDoneEvent show a
 * result dialog and hide the restore row on success. Registration follows onCreateView and
 * unregistration follows onDestroyView, alongside the ButterKnife bind and unbind.
 */
package com.alnenia.thirder.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.billingclient.api.Purchase;
import com.alnenia.thirder.R;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.billing.BillingClientHelper;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.event.PurchaseDoneEvent;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingFragment extends Fragment {

    @BindView(R.id.setting_version)
    TextView versionView;
    @BindView(R.id.setting_account_email)
    TextView emailView;
    @BindView(R.id.setting_restore_purchase)
    View restorePurchaseView;
    @BindView(R.id.setting_restore_tip)
    TextView restorePurchaseTipView;
    @BindView(R.id.setting_search_input)
    EditText searchInput;

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // The isRegistered check keeps a repeated onCreateView from registering the same
        // subscriber twice, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();

        // Unregistering together with unbinding stops events from reaching onPurchaseDone after
        // the restore views it touches have been nulled.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because the dialog and the visibility changes touch views. On
     * failure the event's own message is shown and the OK action changes nothing; on success both
     * restore views are hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseDone(PurchaseDoneEvent event) {
        DialogFactory.showAlertDialog(getActivity(),
                event.isSuccess ? getString(R.string.vip_upgrade_success) : event.message,
                R.string.ok, ()-> {
                    if(event.isSuccess) {
                        restorePurchaseTipView.setVisibility(View.GONE);
                        restorePurchaseView.setVisibility(View.GONE);
                    }
                },
                0, null);
    }

    @OnClick(R.id.setting_account)
    void onAccountClick(View view) {
        Navigation.findNavController(view).navigate(R.id.action_setting_to_account);
    }

    @OnClick(R.id.setting_block_list)
    void onBlockListClick(View view) {
        Navigation.findNavController(view).navigate(R.id.action_setting_to_blockList);
    }

    /**
     * Privacy and terms reuse the same raw HTML destination, passing a title string resource and a
     * page address under the keys title and url.
     */
    @OnClick(R.id.setting_privacy)
    void onPrivacyClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("title", R.string.privacy_policy);
        bundle.putString("url", "https://www.sample-app.example/policy.html");
        Navigation.findNavController(view).navigate(R.id.action_setting_to_rawHtml, bundle);
    }

    @OnClick(R.id.setting_term)
    void onTermClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("title", R.string.term_of_use);
        bundle.putString("url", "https://www.sample-app.example/terms.html");
        Navigation.findNavController(view).navigate(R.id.action_setting_to_rawHtml, bundle);
    }

    @OnClick(R.id.setting_rate)
    void onRateUs(View view) {
        BusiLogic.rateUs(getActivity());
    }

    @OnClick(R.id.setting_about)
    void onAboutClick(View view) {
        Navigation.findNavController(view).navigate(R.id.action_setting_to_about);
    }

    @OnClick(R.id.setting_restore_purchase)
    void onRestorePurchase(View view) {
        // Restarts the subscribe flow with the SKU details of the active purchase's first SKU;
        // with no active purchase the tap does nothing.
        BillingClientHelper billingHelper = ThirderApp.getBillingHelper();
        Purchase purchase = billingHelper.getActivePurchase();
        if(purchase != null) {
            billingHelper.subscribe(getActivity(), billingHelper.getSkuDetails(purchase.getSkus().get(0)));
        }
    }

    @OnClick(R.id.setting_log_out)
    void onLogOut(View view) {
        ThirderApp.getAuthenManager().onLogout(getActivity(), true, null);
    }

    @OnClick(R.id.setting_back)
    void onBack(View view) {
        Navigation.findNavController(view).popBackStack();
    }

    @OnClick(R.id.setting_search)
    void onSearch(View view) {
        // Builds a People from the typed search text, with the other constructor arguments fixed,
        // and opens its details. No empty check is made here, so an empty box is passed as an
        // empty string.
        People people = new People(searchInput.getText().toString(), "", "", 0, 1);
        BusiLogic.openUserDetails(getActivity(), null, people);
    }

    private void initView() {
        // Any NullPointerException in this block, for example if getAuthToken returns null, is
        // logged and ends setup early. The remaining views keep whatever the layout gave them.
        try {
            versionView.setText(getString(R.string.version_x, Common.getAppVersionName(getContext())));
            emailView.setText(ThirderApp.getAuthenManager().getAuthToken().getEmail());

            Purchase purchase = ThirderApp.getBillingHelper().getActivePurchase();
            // The restore row and tip become visible only for a purchase in PURCHASED state that
            // is not auto-renewing; otherwise this method leaves their visibility unchanged.
            if(purchase != null && !purchase.isAutoRenewing() &&
                    purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                restorePurchaseView.setVisibility(View.VISIBLE);
                restorePurchaseTipView.setVisibility(View.VISIBLE);
                // The tip's date comes from DateUtils, given the first SKU of the purchase and its
                // purchase time.
                restorePurchaseTipView.setText(getString(R.string.restore_purchase_tip,
                        DateUtils.getVipExpiredDate(purchase.getSkus().get(0), purchase.getPurchaseTime())));
            }
        }catch (NullPointerException e) {
            Log.e("Setting", "null exception occurred", e);
        }

    }
}
