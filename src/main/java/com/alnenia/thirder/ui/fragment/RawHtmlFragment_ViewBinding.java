/*
 * Attaches a RawHtmlFragment's web view and title view from source, and forwards debounced taps on
 * the back view to onBack; unbind() clears both fields and the listener, and throws if called
 * twice.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class RawHtmlFragment_ViewBinding implements Unbinder {
    private RawHtmlFragment target;

    /**
     * Back view reference, kept only so unbind() can remove its click listener; the fragment has
     * no field for it.
     */
    private View view7f0a020d;

    public RawHtmlFragment_ViewBinding(final RawHtmlFragment target, View source) {
        this.target = target;

        View view;
        target.htmlView = Utils.findRequiredViewAsType(source, R.id.html_web_view, "field 'htmlView'", WebView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.html_title, "field 'titleView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.html_back, "method 'onBack'");
        view7f0a020d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RawHtmlFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.htmlView = null;
        target.titleView = null;

        // Detaching the listener stops later taps from reaching a fragment whose views are gone.
        view7f0a020d.setOnClickListener(null);
        view7f0a020d = null;
    }
}
