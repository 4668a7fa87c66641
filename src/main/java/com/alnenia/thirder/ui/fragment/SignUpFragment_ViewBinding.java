/*
 * Connects a SignUpFragment to its inflated layout: the constructor looks up each view by id,
 * stores it in the fragment's package-private fields and installs click listeners that forward to
 * the fragment's handler methods. It keeps its own references to the four clickable views so
 * unbind can detach their listeners and clear the fragment's fields; unbind works once per
 * binding.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.EditTextLayout;

public class SignUpFragment_ViewBinding implements Unbinder {

    private SignUpFragment target;

    private View locationClickView;
    private View nextClickView;
    private View backClickView;
    private View avatarClickView;

    public SignUpFragment_ViewBinding(final SignUpFragment target, View source) {
        this.target = target;
        // The description string only feeds the error raised when the id is missing from the
        // layout.
        View view = Utils.findRequiredView(source, R.id.fragment_sign_avatar, "field 'avatarView' and method 'onAvatarClick'");
        // castView raises an error naming the field if the found view is not an ImageView.
        target.avatarView = Utils.castView(view, R.id.fragment_sign_avatar, "field 'avatarView'",
                ImageView.class);
        avatarClickView = view;
        // The debouncing listener drops further clicks until the main thread has handled the
        // first, so one quick double tap cannot open the photo menu twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAvatarClick();
            }
        });

        target.emailInput = Utils.findRequiredViewAsType(source, R.id.fragment_sign_email,
                "field 'emailInput'", EditTextLayout.class);
        target.passwordInput = Utils.findRequiredViewAsType(source, R.id.fragment_sign_password,
                "field 'passwordInput'", EditTextLayout.class);
        view = Utils.findRequiredView(source, R.id.fragment_sign_location, "field 'locationView' and method 'onLocationClick'");
        target.locationView = Utils.castView(view, R.id.fragment_sign_location, "field 'locationView'",
                EditTextLayout.class);
        locationClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocationClick(p0);
            }
        });

        // The same view fills the nextButton field and serves as the click source.
        view = Utils.findRequiredView(source, R.id.fragment_sign_next,
                "field 'nextButton' and method 'onNextButtonClick'");
        target.nextButton = view;
        nextClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextButtonClick(p0);
            }
        });

        // The back arrow is not stored in a fragment field; only its listener is bound.
        view = Utils.findRequiredView(source, R.id.fragment_sign_back, "method 'onBackArrowClick'");
        backClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackArrowClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SignUpFragment target = this.target;
        // A null target means unbind already ran for this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The target is cleared before the fields, so any later call reaches the check above.
        this.target = null;

        target.avatarView = null;
        target.emailInput = null;
        target.passwordInput = null;
        target.locationView = null;
        target.nextButton = null;

        // Detaching listeners stops clicks from reaching a fragment whose view has been destroyed.
        avatarClickView.setOnClickListener(null);
        avatarClickView = null;
        locationClickView.setOnClickListener(null);
        locationClickView = null;
        nextClickView.setOnClickListener(null);
        nextClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
    }
}
