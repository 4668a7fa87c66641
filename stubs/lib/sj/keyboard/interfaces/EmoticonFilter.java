// Stand-in for XhsEmoticonsKeyboard's EmoticonFilter: a filter that EmoticonsEditText runs on every
// text change, e.g. to show emoticons in the typed text as pictures.
package sj.keyboard.interfaces;

import android.widget.EditText;

public abstract class EmoticonFilter {

    /** The arguments of TextView.onTextChanged: start, and the replaced and new lengths there. */
    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);
}
