/*
 * Connects an AccountFragment to its inflated layout. The constructor fills emailView and gives
 * the back, password and delete rows debounced listeners. Each listener calls the fragment's
 * handler with the tapped view, which the handlers use to find the NavController. The three views
 * are kept so unbind can strip their listeners; unbind also clears the fragment field and may run
 * only once.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class AccountFragment_ViewBinding implements Unbinder {
    private AccountFragment target;

    private View backView;
    private View passwordView;
    private View deleteAccountView;

    public AccountFragment_ViewBinding(final AccountFragment target, View source) {
        this.target = target;

        // A required lookup throws if the id is absent or the view has the wrong type, so a layout
        // change shows up at bind time instead of as a later null.
        target.emailView = Utils.findRequiredViewAsType(source, R.id.account_email, "field 'emailView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.account_back, "method 'onBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_password_fr, "method 'onPasswordClick'");
        passwordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPasswordClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.account_delete_fr, "method 'onDeleteAccount'");
        deleteAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDeleteAccount(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AccountFragment target = this.target;
        // Guards against a second unbind, after which the stored views are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emailView = null;

        backView.setOnClickListener(null);
        backView = null;
        passwordView.setOnClickListener(null);
        passwordView = null;
        deleteAccountView.setOnClickListener(null);
        deleteAccountView = null;
    }
}
