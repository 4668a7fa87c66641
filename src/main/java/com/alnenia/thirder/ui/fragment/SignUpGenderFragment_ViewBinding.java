/*
 * Binds the gender list view into SignUpGenderFragment and routes back-arrow clicks to its
 * onBackArrowClick, keeping the back view so unbind can remove its listener and clear the
 * fragment's field.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.GridLabelLayout;

public class SignUpGenderFragment_ViewBinding implements Unbinder {

    private SignUpGenderFragment target;

    private View backClickView;

    public SignUpGenderFragment_ViewBinding(final SignUpGenderFragment target, View source) {
        this.target = target;
        target.genderListView = Utils.findRequiredViewAsType(source, R.id.fragment_sign_gender_list,
                "field 'genderListView'", GridLabelLayout.class);

        // Only a listener is bound for the back arrow; the fragment holds no field for it.
        View view = Utils.findRequiredView(source, R.id.fragment_sign_gender_back, "method 'onBackArrowClick'");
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
        SignUpGenderFragment target = this.target;
        // A second call to unbind fails here, since the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.genderListView = null;

        // Removing the listener keeps a destroyed fragment from receiving back clicks.
        backClickView.setOnClickListener(null);
        backClickView = null;
    }
}
