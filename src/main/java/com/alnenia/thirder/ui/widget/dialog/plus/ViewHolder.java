package com.alnenia.thirder.ui.widget.dialog.plus;

/**
 * The content of a DialogPlus: a layout, inflated when the dialog is built.
 */
public class ViewHolder {
    final int layoutRes;

    public ViewHolder(int layoutRes) {
        this.layoutRes = layoutRes;
    }
}
