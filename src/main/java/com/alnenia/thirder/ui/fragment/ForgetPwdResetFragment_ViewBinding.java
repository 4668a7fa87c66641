/*
 * Connects ForgetPwdResetFragment to its inflated layout. The constructor looks up the two
 * password fields and the Done button and stores them in the fragment's fields. It also routes
 * clicks on Done and Back to onDone and onBack. unbind undoes all of this, and the fragment calls
 * it from onDestroyView.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.EditTextLayout;

public class ForgetPwdResetFragment_ViewBinding implements Unbinder {
    private ForgetPwdResetFragment target;

    private View view7f0a01a4;
    private View view7f0a01a3;

    /**
     * Every lookup is required, so the layout must contain all four ids. Both click listeners
     * debounce rapid repeated taps before calling the fragment's method.
     */
    @UiThread
    public ForgetPwdResetFragment_ViewBinding(final ForgetPwdResetFragment target, View source) {
        this.target = target;

        View view;
        target.newPasswordInput = Utils.findRequiredViewAsType(source, R.id.fragment_forget_password_new_password, "field 'newPasswordInput'", EditTextLayout.class);
        target.confirmPasswordInput = Utils.findRequiredViewAsType(source, R.id.fragment_forget_password_confirm_password, "field 'confirmPasswordInput'", EditTextLayout.class);
        view = Utils.findRequiredView(source, R.id.forget_password_done, "field 'doneButton' and method 'onDone'");
        target.doneButton = view;
        // Kept so unbind can remove the listener from the Done button, separately from the
        // target's field.
        view7f0a01a4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDone(p0);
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
        // A second call throws, because target is cleared on the first. Each bind must therefore
        // be paired with exactly one unbind.
        ForgetPwdResetFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newPasswordInput = null;
        target.confirmPasswordInput = null;
        target.doneButton = null;

        // Removes the listeners so the views no longer hold the fragment through them once the
        // view is destroyed.
        view7f0a01a4.setOnClickListener(null);
        view7f0a01a4 = null;
        view7f0a01a3.setOnClickListener(null);
        view7f0a01a3 = null;
    }
}
