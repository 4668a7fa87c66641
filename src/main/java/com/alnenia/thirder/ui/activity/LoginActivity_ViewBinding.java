/*
 * Connects LoginActivity to its layout. It looks up the required views under a root view, stores
 * them in the activity's fields, and attaches debouncing click listeners that forward to the
 * activity's handler methods. unbind undoes all of it once and throws if it is called again.
 */
package com.alnenia.thirder.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.EditTextLayout;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind and serves as the guard against a second unbind.
   */
  private LoginActivity target;

  /**
   * Holds the login_button view so unbind can detach its listener; the next two fields do the same
   * for the forget-password and back views.
   */
  private View view2131362368;

  private View view2131362370;

  private View view2131362367;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Fails if the view is absent or has the wrong type, and the message names the field involved.
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.login_email, "field 'emailInput'", EditTextLayout.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'passwordInput'", EditTextLayout.class);
    view = Utils.findRequiredView(source, R.id.login_button, "field 'loginButton' and method 'onLoginButtonClick'");
    target.loginButton = view;
    view2131362368 = view;
    // The debouncing listener drops rapid repeat clicks, so one tap triggers one login attempt.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forget_password, "method 'onForgetPassword'");
    view2131362370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgetPassword(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_back, "method 'onBack'");
    view2131362367 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailInput = null;
    target.passwordInput = null;
    target.loginButton = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listener classes.
    view2131362368.setOnClickListener(null);
    view2131362368 = null;
    view2131362370.setOnClickListener(null);
    view2131362370 = null;
    view2131362367.setOnClickListener(null);
    view2131362367 = null;
  }
}
