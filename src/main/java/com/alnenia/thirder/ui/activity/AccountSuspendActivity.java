/*
 * Shows the account-suspended screen. Back presses are swallowed, so the only way out is the
 * contact button, which opens FeedbackActivity. The ButterKnife binding is made in onCreate and
 * released in onDestroy.
 */
package com.alnenia.thirder.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.githang.statusbar.StatusBarCompat;
import com.alnenia.thirder.R;

public class AccountSuspendActivity extends BaseActivity {

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after BaseActivity has set its own status bar color, so this call decides the
        // color for this screen.
        StatusBarCompat.setStatusBarColor(this, 0xffffffff, true);
        setContentView(R.layout.activity_account_suspend);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Left empty, so the back key never finishes this activity.
     */
    @Override
    public void onBackPressed() {
    }

    @OnClick(R.id.banned_contact_btn)
    void onContactUs(View ignore) {
        startNextActivity(this, FeedbackActivity.class);
    }
}
