package com.alnenia.thirder.ui.activity;

import android.os.Bundle;

import com.alnenia.thirder.R;
import com.alnenia.thirder.util.AnimationProxy;

/**
 * Hosts the three password reset steps (email, code, new password) in its navigation graph. The
 * steps share the activity-scoped ForgetPwdViewModel.
 */
public class ForgetPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
    }
}
