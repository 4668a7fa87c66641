package com.alnenia.thirder.ui.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Clickable text span that runs the given listener. It leaves the text's look to the other spans
 * the caller sets (no link colour, no underline of its own).
 */
public class ClickableSpanListener extends ClickableSpan {
    private final View.OnClickListener listener;

    public ClickableSpanListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
    }
}
