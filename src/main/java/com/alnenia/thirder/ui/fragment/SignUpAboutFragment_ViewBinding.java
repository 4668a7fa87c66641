/*
 * Connects SignUpAboutFragment to its layout by finding the about-me input, counter and next
 * button on the given root view. It assigns them to the fragment's fields and routes text changes
 * and clicks to the fragment's handlers. unbind reverses each step, nulling the fields and
 * detaching the listeners, and can succeed only once.
 */
package com.alnenia.thirder.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class SignUpAboutFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; nulling it marks the binding as released.
   */
  private SignUpAboutFragment target;

  private View aboutMeViewRef;
  private TextWatcher aboutMeTextWatcher;
  private View doneButtonViewRef;
  private View backArrowViewRef;

  public SignUpAboutFragment_ViewBinding(final SignUpAboutFragment target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing from the layout, with a message naming the field and handler,
    // instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.fragment_sign_about_me, "field 'aboutMeInput' and method 'onAboutMeChange'");
    target.aboutMeInput = Utils.castView(view, R.id.fragment_sign_about_me, "field 'aboutMeInput'", EditText.class);
    aboutMeViewRef = view;
    // Only onTextChanged forwards to the fragment, passing the whole current text; the other two
    // callbacks do nothing.
    aboutMeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAboutMeChange(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(aboutMeTextWatcher);
    target.counterView = Utils.findRequiredViewAsType(source, R.id.fragment_sign_about_counter, "field 'counterView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fragment_sign_next, "field 'doneButton' and method 'onDoneButtonClick'");
    target.doneButton = Utils.castView(view, R.id.fragment_sign_next, "field 'doneButton'", TextView.class);
    doneButtonViewRef = view;
    // The debouncing listener ignores clicks in quick succession, so a fast double tap calls
    // onDoneButtonClick once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneButtonClick(p0);
      }
    });
    // The back arrow has no fragment field; its view is kept only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.fragment_sign_back, "method 'onBackArrowClick'");
    backArrowViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackArrowClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SignUpAboutFragment target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aboutMeInput = null;
    target.counterView = null;
    target.doneButton = null;

    ((TextView) aboutMeViewRef).removeTextChangedListener(aboutMeTextWatcher);
    aboutMeTextWatcher = null;
    aboutMeViewRef = null;
    // Removing the click listeners stops the kept views from holding the fragment after its view
    // is gone.
    doneButtonViewRef.setOnClickListener(null);
    doneButtonViewRef = null;
    backArrowViewRef.setOnClickListener(null);
    backArrowViewRef = null;
  }
}
