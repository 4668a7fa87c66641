/*
 * Runs a registered CallBack when its key is released, before the input method handles the key.
 * Each key code holds one callback, and registering it again replaces the earlier one.
 */
package com.alnenia.thirder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.widget.EditText;

import com.alnenia.thirder.CallBack;

public class ListenEditText extends EditText {

    private SparseArray<CallBack> callBackList = new SparseArray<>();

    public ListenEditText(Context context) {
        super(context);
    }

    public ListenEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (callBackList.indexOfKey(keyCode) >= 0 && event.getAction() == KeyEvent.ACTION_UP) {
            callBackList.get(keyCode).process();
            super.onKeyPreIme(keyCode, event);
            // The super call still runs, but false is returned whatever it yields.
            return false;
        } else {
            return super.onKeyPreIme(keyCode, event);
        }
    }

    public void setCallBack(int keyCode, CallBack callBack) {
        callBackList.put(keyCode, callBack);
    }
}
