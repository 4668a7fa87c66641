/*
 * Binds SignUpInterestFragment's title, gender list and Next button from the inflated layout, and
 * routes Next and back-arrow clicks to the fragment's handlers through debouncing listeners.
 * unbind clears the three fields and detaches both listeners, and it can run only once per
 * binding.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.GridLabelLayout;

public class SignUpInterestFragment_ViewBinding implements Unbinder {

    private SignUpInterestFragment target;

    private View backClickView;
    private View nextClickView;

    public SignUpInterestFragment_ViewBinding(final SignUpInterestFragment target, View source) {
        this.target = target;
        target.titleView = Utils.findRequiredViewAsType(source, R.id.fragment_sign_looking_for, "field 'titleView'",
                TextView.class);
        target.genderListView = Utils.findRequiredViewAsType(source, R.id.fragment_sign_gender_list,
                "field 'genderListView'", GridLabelLayout.class);
        // The Next view fills the nextButton field and is also kept as nextClickView so unbind can
        // detach it.
        View view = Utils.findRequiredView(source, R.id.fragment_sign_next, "field 'nextButton' and method 'onNextButtonClick'");
        target.nextButton = view;
        nextClickView = view;
        // Debouncing drops further clicks until the first is handled, so one quick double tap
        // cannot store and navigate twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNextButtonClick(p0);
            }
        });

        // The back arrow has no field, only a listener.
        view = Utils.findRequiredView(source, R.id.fragment_sign_gender_back, "method 'onBackArrowClick'");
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
        SignUpInterestFragment target = this.target;
        // A null target means this binding was already unbound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The target is cleared first, so a repeated call fails the null check above.
        this.target = null;

        target.titleView = null;
        target.genderListView = null;
        target.nextButton = null;

        nextClickView.setOnClickListener(null);
        nextClickView = null;
        backClickView.setOnClickListener(null);
        backClickView = null;
    }
}
