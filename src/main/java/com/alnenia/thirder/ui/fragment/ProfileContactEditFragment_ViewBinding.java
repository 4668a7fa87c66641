/*
 * Connects a ProfileContactEditFragment to its inflated view. The constructor looks up six
 * required EditText views by id and stores each in the matching field of the target. It then
 * attaches debounced click listeners that forward the done and back views to target.onDone and
 * target.onBack. unbind undoes all of this once and throws if called again.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class ProfileContactEditFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled; unbind sets it to null, which marks the binding as
     * cleared.
     */
    private ProfileContactEditFragment target;
    /**
     * Done view, kept so unbind can remove its listener.
     */
    private View view7f0a02f5;
    /**
     * Back view, kept for the same reason as the done view.
     */
    private View view7f0a02f4;

    public ProfileContactEditFragment_ViewBinding(final ProfileContactEditFragment target, View source) {
        this.target = target;

        View view;
        target.facebookInput = Utils.findRequiredViewAsType(source, R.id.profile_contact_facebook_ed, "field 'facebookInput'", EditText.class);
        target.snapchatInput = Utils.findRequiredViewAsType(source, R.id.profile_contact_snapchat_ed, "field 'snapchatInput'", EditText.class);
        target.instagramInput = Utils.findRequiredViewAsType(source, R.id.profile_contact_instagram_ed, "field 'instagramInput'", EditText.class);
        target.kikInput = Utils.findRequiredViewAsType(source, R.id.profile_contact_kik_ed, "field 'kikInput'", EditText.class);
        target.wechatInput = Utils.findRequiredViewAsType(source, R.id.profile_contact_wechat_ed, "field 'wechatInput'", EditText.class);
        target.whatsappInput = Utils.findRequiredViewAsType(source, R.id.profile_contact_whatsapp_ed, "field 'whatsappInput'", EditText.class);
        // A required lookup, so a layout without this id fails here instead of leaving a null
        // view.
        view = Utils.findRequiredView(source, R.id.profile_contact_edit_done, "method 'onDone'");
        view7f0a02f5 = view;
        // Debouncing means a quick double tap runs onDone only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDone(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.profile_contact_edit_back, "method 'onBack'");
        view7f0a02f4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ProfileContactEditFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.facebookInput = null;
        target.snapchatInput = null;
        target.instagramInput = null;
        target.kikInput = null;
        target.wechatInput = null;
        target.whatsappInput = null;

        // Removing the listeners stops later clicks from reaching a fragment whose views are gone.
        view7f0a02f5.setOnClickListener(null);
        view7f0a02f5 = null;
        view7f0a02f4.setOnClickListener(null);
        view7f0a02f4 = null;
    }
}
