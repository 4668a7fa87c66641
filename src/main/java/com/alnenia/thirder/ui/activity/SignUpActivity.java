/*
 * Sets a fully transparent status bar and then shows the sign-up layout; the activity holds no
 * state or handlers of its own.
 */
package com.alnenia.thirder.ui.activity;

import android.os.Bundle;

import com.alnenia.thirder.R;
import com.alnenia.thirder.util.UiViewHelper;

public class SignUpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiViewHelper.setFullTransparentStatusBar(this);
        setContentView(R.layout.activity_sign_up);
    }

}
