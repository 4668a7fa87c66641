/*
 * Wires a ResetPasswordFragment to its inflated layout. The constructor looks up the two password
 * inputs and the done button and stores them in the fragment's fields. It then attaches debounced
 * click listeners that call onDone and onBack. The clicked views are also kept in view7f0a0370 and
 * view7f0a0371 so that unbind can detach their listeners. unbind then clears the fragment's fields
 * and may run only once.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class ResetPasswordFragment_ViewBinding implements Unbinder {
    private ResetPasswordFragment target;

    private View view7f0a0370;
    private View view7f0a0371;

    @UiThread
    public ResetPasswordFragment_ViewBinding(final ResetPasswordFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws, quoting the given field or method description, if the view is absent
        // or of the wrong type, so the layout must contain all four ids used here.
        target.oldPasswordInput = Utils.findRequiredViewAsType(source, R.id.old_password_input, "field 'oldPasswordInput'", EditText.class);
        target.newPasswordInput = Utils.findRequiredViewAsType(source, R.id.new_password_input, "field 'newPasswordInput'", EditText.class);
        view = Utils.findRequiredView(source, R.id.reset_password_done, "field 'doneButton' and method 'onDone'");
        target.doneButton = view;
        view7f0a0370 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDone(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rest_password_back, "method 'onBack'");
        view7f0a0371 = view;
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
        ResetPasswordFragment target = this.target;
        // Clearing target on the first call makes any second unbind throw instead of touching
        // fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.oldPasswordInput = null;
        target.newPasswordInput = null;
        target.doneButton = null;

        view7f0a0370.setOnClickListener(null);
        view7f0a0370 = null;
        view7f0a0371.setOnClickListener(null);
        view7f0a0371 = null;
    }
}
