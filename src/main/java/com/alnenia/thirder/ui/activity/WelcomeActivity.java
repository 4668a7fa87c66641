/*
 * Runs the entry screen: a looping background video scaled to cover its view, an agreement
 * checkbox, and sign-up and login buttons. The agreement state is read from shared preferences at
 * creation, toggled and saved again on each checkbox tap, and checked before either button opens
 * its next screen. Links inside the agreement text open HtmlActivity pages. Video playback is
 * stopped in onStop and set up again in onRestart. The back button does nothing on this screen.
 */
package com.alnenia.thirder.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.ClickableSpanListener;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.SharedPreferenceUtils;
import com.alnenia.thirder.util.UiViewHelper;

public class WelcomeActivity
        extends BaseActivity {

    /**
     * True when the stored flag equals 1; it gates onSignUp and onLogin.
     */
    private boolean isAgree;

    @BindView(R.id.welcome_bg_mov) VideoView viewBgView;
    @BindView(R.id.welcome_agreement_icon) ImageView agreementIcon;
    @BindView(R.id.welcome_agreement) TextView agreementView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiViewHelper.showFullScreenWithTransparentStatusBar(this);
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        // Any stored value other than 1, including none stored yet, counts as not agreed.
        isAgree = SharedPreferenceUtils.getIntData(
                "sp_flag",
                "flag_agreement") == 1;
        initAgreementView();
        renderAgreement();

        initBackgroundMovPlaying();
        // Runs on every creation, independent of whether the user has agreed.
        Common.checkIfNewVersionAvailable(this);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onRestart() {
        // onStop's stopPlayback releases the player, so the video URI and listeners must be set
        // again before playback resumes.
        initBackgroundMovPlaying();
        super.onRestart();
    }

    @Override
    protected void onStop() {
        if (viewBgView != null) {
            viewBgView.stopPlayback();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewBgView != null) {
            viewBgView.suspend();
        }
    }

    @OnClick(R.id.welcome_agreement_icon)
    void onAgreementClick(View view) {
        // Each tap flips the flag and saves it immediately as 1 or 0, so the choice survives
        // restarts; renderAgreement then updates the checkbox icon.
        isAgree = !isAgree;
        SharedPreferenceUtils.updatePreference(
                "sp_flag",
                "flag_agreement",
                isAgree ? 1 : 0);
        renderAgreement();
    }

    private void initAgreementView() {
        // The spans use fixed character ranges (33–45 and 48–62) of agreement_tip, so every
        // translation must keep the link text at those offsets and be at least 62 characters long.
        SpannableStringBuilder builder = new SpannableStringBuilder(
                getResources().getString(R.string.agreement_tip));
        builder.setSpan(new ClickableSpanListener(v -> {
            Intent intent = new Intent(WelcomeActivity.this, HtmlActivity.class);
            intent.putExtra("url", "https://www.app-site.example/terms.html");
            // The title is sent as a string resource id, as in the VIP screen's terms link.
            intent.putExtra("title", R.string.term_of_use);
            startNextActivity(intent);
        }), 33, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.white)),
                33,45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), 33, 45, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpanListener(v -> {
            Intent intent = new Intent(WelcomeActivity.this, HtmlActivity.class);
            intent.putExtra("url", "https://www.app-site.example/policy.html");
            startNextActivity(intent);
        }), 48, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(
                getResources().getColor(R.color.white)),
                48,62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new UnderlineSpan(), 48, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementView.setText(builder);
        // Needed so taps on the clickable spans reach their listeners.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void renderAgreement() {
        agreementIcon.setImageResource(isAgree ? R.drawable.check_w_sel: R.drawable.check_w);
    }

    private void initBackgroundMovPlaying() {
        String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.welcome_mov;
        Uri uri = Uri.parse(uriPath);
        viewBgView.setVideoURI(uri);
        // Runs once the video size is known, and sizes the view by the larger of the two ratios so
        // the video covers the view and overflows one side. Example: a 720x1280 video in a
        // 1080x2340 view gives ratios 1.5 and 1.828125, so the view becomes 1316x2340.
        viewBgView.setOnPreparedListener(mp -> {
            int width = mp.getVideoWidth();
            int height = mp.getVideoHeight();

            float screenWidth = viewBgView.getWidth();
            float screenHeight = viewBgView.getHeight();
            float widthRatio = screenWidth / width;
            float heightRatio = screenHeight / height;

            // Scale the video so that it covers the whole view
            float globalScale = Math.max(widthRatio, heightRatio);

            ViewGroup.LayoutParams lp = viewBgView.getLayoutParams();
            lp.width = (int) (width * globalScale);
            lp.height = (int) (globalScale * height);
            viewBgView.setLayoutParams(lp);
        });
        viewBgView.start();
        // Restarting on completion makes the background loop indefinitely.
        viewBgView.setOnCompletionListener(mp -> viewBgView.start());
    }

    @OnClick(R.id.welcome_btn_signup)
    public void onSignUp() {
        // Without agreement, both buttons only show a warning and stay on this screen.
        if (isAgree) {
            Intent intent = new Intent(this, SignUpActivity.class);
            startNextActivity(intent);
        } else {
            DialogFactory.showTipMsg(this, R.string.agreement_warn);
        }
    }

    @OnClick(R.id.welcome_btn_login)
    public void onLogin() {
        if (isAgree) {
            Intent intent = new Intent(this, LoginActivity.class);
            startNextActivity(intent);
        } else {
            DialogFactory.showTipMsg(this, R.string.agreement_warn);
        }
    }
}
