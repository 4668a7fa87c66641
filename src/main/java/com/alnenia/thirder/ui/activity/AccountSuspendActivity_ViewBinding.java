/*
 * Connects AccountSuspendActivity's contact button to its onContactUs handler and removes that
 * connection on unbind. The one-argument constructor looks views up from the activity's decor
 * view.
 */
package com.alnenia.thirder.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class AccountSuspendActivity_ViewBinding implements Unbinder {
  private AccountSuspendActivity target;

  private View view7f0a0080;

  public AccountSuspendActivity_ViewBinding(AccountSuspendActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountSuspendActivity_ViewBinding(final AccountSuspendActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks banned_contact_btn, and the quoted text names the handler in that
    // error.
    view = Utils.findRequiredView(source, R.id.banned_contact_btn, "method 'onContactUs'");
    view7f0a0080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactUs(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call fails here instead of touching the already-cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a0080.setOnClickListener(null);
    view7f0a0080 = null;
  }
}
