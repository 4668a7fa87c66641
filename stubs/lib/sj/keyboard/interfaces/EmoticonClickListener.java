// Stand-in for XhsEmoticonsKeyboard's EmoticonClickListener: told when an emoticon, or the delete
// key, of an emoticon page is clicked.
package sj.keyboard.interfaces;

public interface EmoticonClickListener<T> {

    /** emoticon is null for the delete key. */
    void onEmoticonClick(T emoticon, boolean isDelBtn);
}
