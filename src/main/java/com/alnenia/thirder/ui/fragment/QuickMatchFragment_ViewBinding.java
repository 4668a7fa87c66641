/*
 * Wires a QuickMatchFragment to its layout: the constructor finds each required view under source,
 * casts it where a field needs a specific type, stores it on the target, and attaches debounced
 * click listeners that forward avatar and filter taps to onTopAvatarClick and onFilterClick.
 * unbind() reverses this once, nulling the target's view fields and detaching both listeners so
 * the views stop calling into the fragment.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.alnenia.thirder.R;

public class QuickMatchFragment_ViewBinding implements Unbinder {
    private QuickMatchFragment target;

    /**
     * Held so unbind() can detach the avatar's listener; the same view is also stored in
     * target.topAvatar.
     */
    private View view7f0a035a;

    /**
     * The filter view binds only a method, so this is the one reference kept to it for unbind().
     */
    private View view7f0a0357;

    public QuickMatchFragment_ViewBinding(final QuickMatchFragment target, View source) {
        this.target = target;

        View view;
        target.titleTabs = Utils.findRequiredViewAsType(source, R.id.quick_match_toolbar_tabs, "field 'titleTabs'", TabLayout.class);
        view = Utils.findRequiredView(source, R.id.quick_match_toolbar_avatar, "field 'topAvatar' and method 'onTopAvatarClick'");
        target.topAvatar = Utils.castView(view, R.id.quick_match_toolbar_avatar, "field 'topAvatar'", ImageView.class);
        view7f0a035a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTopAvatarClick(p0);
            }
        });
        target.contentView = Utils.findRequiredViewAsType(source, R.id.quick_match_content, "field 'contentView'", FrameLayout.class);
        target.topAvatarTipView = Utils.findRequiredView(source, R.id.quick_match_top_avatar_tip, "field 'topAvatarTipView'");
        view = Utils.findRequiredView(source, R.id.quick_match_filter, "method 'onFilterClick'");
        view7f0a0357 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilterClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        QuickMatchFragment target = this.target;
        // The target is cleared before anything else, so a second unbind() throws here instead of
        // touching views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTabs = null;
        target.topAvatar = null;
        target.contentView = null;
        target.topAvatarTipView = null;

        view7f0a035a.setOnClickListener(null);
        view7f0a035a = null;
        view7f0a0357.setOnClickListener(null);
        view7f0a0357 = null;
    }
}
