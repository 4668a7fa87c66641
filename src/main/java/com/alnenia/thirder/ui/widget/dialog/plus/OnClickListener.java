package com.alnenia.thirder.ui.widget.dialog.plus;

import android.view.View;

/**
 * Told about a click on any view with an id inside a DialogPlus content.
 */
public interface OnClickListener {
    void onClick(DialogPlus dialog, View view);
}
