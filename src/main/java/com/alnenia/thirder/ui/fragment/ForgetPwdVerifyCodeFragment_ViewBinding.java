/*
 * Connects ForgetPwdVerifyCodeFragment to its inflated layout. The constructor stores the tip,
 * resend label, count-down label and Send button in the fragment's fields. It also routes clicks
 * on the count-down label, Send and Back to onResend, onSend and onBack. unbind clears those
 * fields and listeners, and the fragment calls it from onDestroyView after removing its pending
 * countdown tick.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class ForgetPwdVerifyCodeFragment_ViewBinding implements Unbinder {
    private ForgetPwdVerifyCodeFragment target;

    private View view7f0a01ca;
    private View view7f0a01a6;
    private View view7f0a01a3;

    /**
     * All lookups are required, so the layout must contain every id used here. The six code inputs
     * are not bound here, because the fragment finds them itself in initCodeInputs.
     */
    @UiThread
    public ForgetPwdVerifyCodeFragment_ViewBinding(final ForgetPwdVerifyCodeFragment target, View source) {
        this.target = target;

        View view;
        target.tipView = Utils.findRequiredViewAsType(source, R.id.fragment_forget_password_tip, "field 'tipView'", TextView.class);
        target.resendView = Utils.findRequiredViewAsType(source, R.id.fragment_forget_password_resend, "field 'resendView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fragment_forget_password_count_down, "field 'countDownView' and method 'onResend'");
        // The same view is both a field and a click target. castView checks that it is a TextView
        // before assigning it.
        target.countDownView = Utils.castView(view, R.id.fragment_forget_password_count_down, "field 'countDownView'", TextView.class);
        // These view references exist only so unbind can detach the listeners. The Back button has
        // no field on the fragment.
        view7f0a01ca = view;
        // Debouncing drops rapid repeated taps. onResend still applies its own canResend gate on
        // top of this.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResend(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.forget_password_send, "field 'sendButton' and method 'onSend'");
        target.sendButton = view;
        view7f0a01a6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSend(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.forget_password_back, "method 'onBack'");
        view7f0a01a3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ForgetPwdVerifyCodeFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of touching views twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tipView = null;
        target.resendView = null;
        target.countDownView = null;
        target.sendButton = null;

        // Detaches all three click listeners so the released views no longer call back into the
        // fragment.
        view7f0a01ca.setOnClickListener(null);
        view7f0a01ca = null;
        view7f0a01a6.setOnClickListener(null);
        view7f0a01a6 = null;
        view7f0a01a3.setOnClickListener(null);
        view7f0a01a3 = null;
    }
}
