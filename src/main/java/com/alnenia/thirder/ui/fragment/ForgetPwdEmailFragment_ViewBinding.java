/*
 * Connects a ForgetPwdEmailFragment to its layout. The email input and the send button are stored
 * in the fragment, sends go to onSend and the back button goes to onBack. The two view fields keep
 * the clicked views so that unbind can detach their listeners after it clears the fragment's
 * fields.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.EditTextLayout;

public class ForgetPwdEmailFragment_ViewBinding implements Unbinder {
  private ForgetPwdEmailFragment target;

  private View view7f0a01a6;

  private View view7f0a01a3;

  public ForgetPwdEmailFragment_ViewBinding(final ForgetPwdEmailFragment target, View source) {
    this.target = target;

    View view;
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.forget_password_email_input, "field 'emailInput'", EditTextLayout.class);
    // The send button is both a fragment field and a click source, so it is looked up once and
    // used for both.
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
  public void unbind() {
    // Copying target into a local before nulling the field lets the rest of unbind still clear the
    // fragment's fields.
    ForgetPwdEmailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailInput = null;
    target.sendButton = null;

    view7f0a01a6.setOnClickListener(null);
    view7f0a01a6 = null;
    view7f0a01a3.setOnClickListener(null);
    view7f0a01a3 = null;
  }
}
