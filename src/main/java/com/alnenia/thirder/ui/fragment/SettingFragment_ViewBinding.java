/*
 * Connects a SettingFragment to its inflated layout. The constructor finds the five views the
 * fragment reads or changes and stores them in its fields. It then puts a debounced click listener
 * on ten views, each calling one fragment handler with the clicked view; restorePurchaseView is
 * both a bound field and a click target. Every clicked view is also kept in its own private field
 * so that unbind can remove the listener later. unbind nulls the fragment's fields as well, and it
 * may be called only once per binding.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class SettingFragment_ViewBinding implements Unbinder {
    private SettingFragment target;

    private View view7f0a03a5;
    private View view7f0a039c;
    private View view7f0a03a0;
    private View view7f0a03a2;
    private View view7f0a03ab;
    private View view7f0a03a4;
    private View view7f0a039a;
    private View view7f0a03a1;
    private View view7f0a039f;
    private View view7f0a03a8;

    @UiThread
    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType also checks the class, so setting_version and
        // setting_account_email must be TextViews. A missing id or a wrong type throws an
        // exception carrying the quoted description.
        target.versionView = Utils.findRequiredViewAsType(source, R.id.setting_version, "field 'versionView'", TextView.class);
        target.emailView = Utils.findRequiredViewAsType(source, R.id.setting_account_email, "field 'emailView'", TextView.class);
        // The same view serves as the restorePurchaseView field and as the trigger for
        // onRestorePurchase, so it is both assigned to the fragment and kept in view7f0a03a5.
        view = Utils.findRequiredView(source, R.id.setting_restore_purchase, "field 'restorePurchaseView' and method 'onRestorePurchase'");
        target.restorePurchaseView = view;
        view7f0a03a5 = view;
        // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap does
        // not run a handler such as onRestorePurchase twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRestorePurchase(p0);
            }
        });
        target.restorePurchaseTipView = Utils.findRequiredViewAsType(source, R.id.setting_restore_tip, "field 'restorePurchaseTipView'", TextView.class);
        target.searchInput = Utils.findRequiredViewAsType(source, R.id.setting_search_input, "field 'searchInput'", EditText.class);
        // From here on the rows are bound for clicks only: the fragment has no field for them, and
        // the private view fields exist only so unbind can reach them.
        view = Utils.findRequiredView(source, R.id.setting_account, "method 'onAccountClick'");
        view7f0a039c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAccountClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_block_list, "method 'onBlockListClick'");
        view7f0a03a0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBlockListClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_privacy, "method 'onPrivacyClick'");
        view7f0a03a2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrivacyClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_term, "method 'onTermClick'");
        view7f0a03ab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTermClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_rate, "method 'onRateUs'");
        view7f0a03a4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRateUs(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_about, "method 'onAboutClick'");
        view7f0a039a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAboutClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_log_out, "method 'onLogOut'");
        view7f0a03a1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLogOut(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_back, "method 'onBack'");
        view7f0a039f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting_search, "method 'onSearch'");
        view7f0a03a8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearch(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingFragment target = this.target;
        // Clearing target first makes a second call throw rather than work on fields that are
        // already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are null the fragment must not touch its views, which is why SettingFragment
        // unregisters from EventBus in the same onDestroyView.
        target.versionView = null;
        target.emailView = null;
        target.restorePurchaseView = null;
        target.restorePurchaseTipView = null;
        target.searchInput = null;

        // Each of the ten listeners captures target, so detaching them keeps the stored views from
        // holding the fragment after unbind.
        view7f0a03a5.setOnClickListener(null);
        view7f0a03a5 = null;
        view7f0a039c.setOnClickListener(null);
        view7f0a039c = null;
        view7f0a03a0.setOnClickListener(null);
        view7f0a03a0 = null;
        view7f0a03a2.setOnClickListener(null);
        view7f0a03a2 = null;
        view7f0a03ab.setOnClickListener(null);
        view7f0a03ab = null;
        view7f0a03a4.setOnClickListener(null);
        view7f0a03a4 = null;
        view7f0a039a.setOnClickListener(null);
        view7f0a039a = null;
        view7f0a03a1.setOnClickListener(null);
        view7f0a03a1 = null;
        view7f0a039f.setOnClickListener(null);
        view7f0a039f = null;
        view7f0a03a8.setOnClickListener(null);
        view7f0a03a8 = null;
    }
}
