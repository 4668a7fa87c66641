/*
 * Screen that only shows the photo verification layout and, when closed with back, leaves with the
 * right-to-left transition.
 */
package com.alnenia.thirder.ui.activity;

import android.os.Bundle;

import com.alnenia.thirder.R;
import com.alnenia.thirder.util.AnimationProxy;

public class PhotoVerifyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_photo);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
    }
}
