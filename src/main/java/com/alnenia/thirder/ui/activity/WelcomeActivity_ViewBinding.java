/*
 * Wires a WelcomeActivity's views and click handlers. The constructor looks up the background
 * video, the agreement text and the agreement icon into the activity's fields. It attaches
 * debounced click listeners to the icon and to the sign-up and login buttons, and keeps those
 * three views so unbind can detach them. unbind may run only once; it clears the activity's fields
 * and the listeners so the views no longer reach the activity.
 */
package com.alnenia.thirder.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;

    private View agreementIconView;
    private View signUpButtonView;
    private View loginButtonView;

    /**
     * Binds against the window's decor view, so every id looked up below must exist somewhere in
     * the activity's inflated layout.
     */
    public WelcomeActivity_ViewBinding(WelcomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
        this.target = target;

        target.viewBgView = Utils.findRequiredViewAsType(source, R.id.welcome_bg_mov, "field 'viewBgView'", VideoView.class);
        target.agreementView = Utils.findRequiredViewAsType(source, R.id.welcome_agreement, "field 'agreementView'", TextView.class);
        View view;
        // One lookup serves both the agreementIcon field and its click handler, so the description
        // names both uses in case the id is missing.
        view = Utils.findRequiredView(source, R.id.welcome_agreement_icon, "field 'agreementIcon' and method 'onAgreementClick'");
        target.agreementIcon = Utils.castView(view, R.id.welcome_agreement_icon, "field 'agreementIcon'", ImageView.class);
        agreementIconView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAgreementClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sign_up_button, "method 'onSignUp'");
        signUpButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSignUp();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_button, "method 'onLogin'");
        loginButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLogin();
            }
        });
    }

    @Override
    public void unbind() {
        WelcomeActivity target = this.target;
        // A second call fails here rather than dereferencing view fields that were already set to
        // null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewBgView = null;
        target.agreementView = null;
        target.agreementIcon = null;

        // Removing each listener drops the anonymous class that holds a reference to the activity.
        agreementIconView.setOnClickListener(null);
        agreementIconView = null;
        signUpButtonView.setOnClickListener(null);
        signUpButtonView = null;
        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
    }
}
