package com.alnenia.thirder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The single-choice wheel: the same wheel as the date selector's (setData, setSelected,
 * setIsLoop, setOnSelectListener reporting the centred item's text).
 */
public class PickerView extends org.feezu.liuli.timeselector.view.PickerView {

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
