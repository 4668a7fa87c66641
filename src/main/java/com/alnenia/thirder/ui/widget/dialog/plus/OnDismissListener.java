package com.alnenia.thirder.ui.widget.dialog.plus;

/**
 * Told when a DialogPlus is dismissed, with the dialog itself.
 */
public interface OnDismissListener {
    void onDismiss(DialogPlus dialog);
}
