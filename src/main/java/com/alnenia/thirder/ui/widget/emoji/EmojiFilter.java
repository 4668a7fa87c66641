package com.alnenia.thirder.ui.widget.emoji;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.widget.EditText;

import sj.keyboard.interfaces.EmoticonFilter;

/**
 * Shows the panel's emoji in the typed text as their pictures (at the text size), where the app
 * has a picture. The text itself keeps the Unicode characters.
 */
public class EmojiFilter extends EmoticonFilter {

    @Override
    public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {
        Editable editable = editText.getText();
        int end = Math.min(start + lengthAfter, editable.length());
        int size = (int) editText.getTextSize();
        for (int i = start; i < end; ) {
            int code = Character.codePointAt(editable, i);
            int next = i + Character.charCount(code);
            if (EmojiHelper.getEmojiCodes().contains(code)) {
                int picture = EmojiHelper.getPicture(editText.getContext(), code);
                if (picture != 0) {
                    Drawable drawable = editText.getContext().getResources().getDrawable(picture, null);
                    drawable.setBounds(0, 0, size, size);
                    editable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), i, next,
                            Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            i = next;
        }
    }
}
