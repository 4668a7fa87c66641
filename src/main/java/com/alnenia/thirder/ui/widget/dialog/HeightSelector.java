/*
 * Height picker built on SingleSelector: it lists 121 heights from 120 to 240 cm, each with its
 * Common.cm2InchFeet form, and maps between a height in cm and its list position by an offset of
 * 120.
 */
package com.alnenia.thirder.ui.widget.dialog;

import android.content.Context;

import com.alnenia.thirder.R;
import com.alnenia.thirder.util.Common;

public class HeightSelector extends SingleSelector{

    private final static int DEFAULT_HEIGHT_INDEX = 50;

    public HeightSelector(Context context, ResultHandler handler) {
        super(context, handler);

    }

    @Override
    public void setSelectedIndex(int index) {
        // Takes a height in cm: 175 gives index 55, and anything below 120 falls back to index 50,
        // which is 170 cm.
        if(index >= 120) {
            selectedIndex = index - 120;
        } else {
            selectedIndex = DEFAULT_HEIGHT_INDEX;
        }
    }

    @Override
    protected void initValues(String[] array) {
        for(int i=120; i<=240; i++) {
            valueList.add(mContext.getResources().getString(R.string.format_cm_ft_inch, i, Common.cm2InchFeet(i)));
        }
    }

    @Override
    protected void handleResult() {
        // Reverses the offset, so index 55 reports 175.
        handler.handle(selectedIndex + 120);
    }
}
