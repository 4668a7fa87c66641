/*
 * Shows the feedback layout with a status bar color set after BaseActivity's own, and on back it
 * finishes with AnimationProxy's right-out transition.
 */
package com.alnenia.thirder.ui.activity;

import android.os.Bundle;

import com.githang.statusbar.StatusBarCompat;
import com.alnenia.thirder.R;
import com.alnenia.thirder.util.AnimationProxy;

public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarColor(this, 0xFFFFFFFF, true);
        setContentView(R.layout.activity_feedback);
    }

    @Override
    public void onBackPressed() {
        // The transition is set after super.onBackPressed so it applies to this finish.
        super.onBackPressed();
        AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_OUT);
    }
}
