/*
 * Runs the login screen. The email and password fields are prefilled from stored credentials or
 * intent extras, and the login button's background shows whether both fields hold text. On click,
 * the input is validated, cached data is cleared if the account changed, and the email plus an MD5
 * hash of the password are posted to "user/login". A response carrying a non-empty token fills the
 * profile and badge holders, stores the session and credentials, sends the device token and opens
 * HomeActivity on a fresh task.
 */
package com.alnenia.thirder.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.thirder.R;
import com.alnenia.thirder.SessionManager;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.Badge;
import com.alnenia.thirder.data.Profile;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.notification.DeviceTokenManager;
import com.alnenia.thirder.ui.widget.EditTextLayout;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;
import com.alnenia.thirder.util.MD5Util;
import com.alnenia.thirder.util.ProfileHelper;
import com.alnenia.thirder.util.SharedPreferenceUtils;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements EditTextLayout.OnTextChangeListener {

    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;

    @BindView(R.id.login_email)
    EditTextLayout emailInput;
    @BindView(R.id.login_password)
    EditTextLayout passwordInput;
    @BindView(R.id.login_button)
    View loginButton;

    /**
     * Email stored from the last login, read once in initInputs and compared at login time to
     * detect an account switch.
     */
    private String lastLoginEmail;
    /**
     * Read from the "logout" extra; it makes back navigation restart at WelcomeActivity instead of
     * popping this screen.
     */
    boolean isFromLogout = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must come before initInputs and the listener calls, because they all use the
        // bound view fields.
        unbinder = ButterKnife.bind(this);
        isFromLogout = getIntent().getBooleanExtra("logout", false);
        initInputs();
        emailInput.setTextChangeListener(this);
        passwordInput.setTextChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where onCreate ended before binding ran.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onBackPressed() {
        if (isFromLogout) {
            Intent intent = new Intent(this, WelcomeActivity.class);
            // The cleared task means the user cannot go back from the welcome screen into a
            // logged-out flow.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startNextActivity(intent, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
        } else {
            super.onBackPressed();
            AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
        }
    }

    @Override
    public void onTextChange(String newText) {
        renderLoginButton();
    }

    @OnClick(R.id.login_forget_password)
    void onForgetPassword(View view) {
        startNextActivity(this, ForgetPasswordActivity.class);
    }

    @OnClick(R.id.login_back)
    void onBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.login_button)
    void onLoginButtonClick(View view) {
        if (verifyInput()) {
            // The cache is cleared before the request is sent, so a failed login under a new email
            // still drops the old account's data.
            clearContactForOldAccount();
            doAuthentication();
        }
    }

    private void initInputs() {
        lastLoginEmail = SharedPreferenceUtils.getStringData("auth_token", "email");
        String email = getIntent().getStringExtra("email");
        emailInput.setText(Common.empty(lastLoginEmail)
                ? (Common.empty(email) ? "" : email) : lastLoginEmail);

        String password = SharedPreferenceUtils.getStringData("auth_token", "pwd");
        String pwd = getIntent().getStringExtra("pwd");
        passwordInput.setText(Common.empty(password)
                ? (Common.empty(pwd) ? "" : pwd) : password);

        // The listeners are not attached yet, so the button state is set here once for the
        // prefilled text.
        renderLoginButton();
    }

    /**
     * Checks run in order: empty email, email format, empty password. Only the first failing field
     * gets an error text, and false stops the login.
     */
    private boolean verifyInput() {
        String email = emailInput.getText();
        String pwd = passwordInput.getText();
        if (Common.empty(email)) {
            emailInput.setErrorText(R.string.email_empty);
            return false;
        } else if (!Common.isEmail(email)) {
            emailInput.setErrorText(R.string.email_wrong_format);
            return false;
        }
        if (Common.empty(pwd)) {
            passwordInput.setErrorText(R.string.password_empty);
            return false;
        }
        return true;
    }

    private void clearContactForOldAccount() {
        // With no stored email, as on a first login, nothing is cleared. The entered email is
        // trimmed only for this comparison.
        if (!Common.empty(lastLoginEmail) && !lastLoginEmail.equals(emailInput.getText().trim())) {
            // switch account, clear old data
            ThirderApp.getAuthenManager().clearUserDataCache();
        }
    }

    private void doAuthentication() {
        // The raw email and password are kept for saveAuthToken; only the request parameters carry
        // the hashed password.
        final String email = emailInput.getText();
        final String password = passwordInput.getText();
        HashMap<String, String> params = new HashMap<>();
        params.put("email", emailInput.getText());
        params.put("pwd", MD5Util.getMD5_32(passwordInput.getText()));

        NetworkService.getInstance().submitRequest(this, "user/login",
                params, new NetworkService.OnResponseCallBack() {
                    @Override
                    public void onFail(JSONObject json) {
                        UiViewHelper.showErrorToast(json, R.string.network_error);
                    }

                    @Override
                    public void onSuccess(JSONObject json) {
                        // With an empty or missing token, the callback does nothing at all: no
                        // message and no navigation.
                        String sessionId = json.optString("token");
                        if (!Common.empty(sessionId)) {
                            JSONObject userJson = json.optJSONObject("user");
                            // The profile and badge are filled only when a "user" object is
                            // present. The session steps below run either way.
                            if (!Common.empty(userJson)) {
                                saveUserProfile(userJson);
                                Badge.initData(UserInfoHolder.getInstance().getBadge(), userJson.optJSONObject("badge"));
                            }
                            // Only the first entry of "l_n" is read. "add_time" is scaled by 1000,
                            // so 12 becomes 12000 before DateUtils formats it.
                            JSONArray lastNotification = json.optJSONArray("l_n");
                            if (!Common.empty(lastNotification)) {
                                JSONObject lastObject = lastNotification.optJSONObject(0);
                                if (!Common.empty(lastObject)) {
                                    UserInfoHolder.getInstance().getBadge().setLastNotificationContent(lastObject.optString("content"));
                                    UserInfoHolder.getInstance().getBadge().setLastNotificationTime(
                                            DateUtils.getContactTime(lastObject.optLong("add_time") * 1000L)
                                    );
                                }
                            }
                            SessionManager.setSessionId(sessionId);
                            ThirderApp.getAuthenManager().saveAuthToken(email, password);
                            ThirderApp.getAuthenManager().onAuthenticated();
                            DeviceTokenManager.sendToken();
                            // Defaults to 0 when the response has no "purchase_status";
                            // HomeActivity receives it as an extra.
                            goHomePage(json.optInt("purchase_status", 0));
                        }
                    }
                }, true);
    }

    private void saveUserProfile(JSONObject userJson) {
        Profile profile = new Profile();
        ProfileHelper.initProfileData(profile, userJson);
        UserInfoHolder.getInstance().saveProfile(profile);
    }

    private void goHomePage(int purchaseStatus) {
        Intent intent = new Intent(this, HomeActivity.class);
        // Clearing the task removes this screen, so back from HomeActivity cannot return to the
        // login form.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("purchase_status", purchaseStatus);
        startActivity(intent);
    }

    private void renderLoginButton() {
        // This is only visual: a gradient when both fields have text, gray otherwise. Clicks still
        // go through verifyInput either way.
        loginButton.setBackgroundResource((!Common.empty(emailInput.getText())
                && !Common.empty(passwordInput.getText()))
                ? R.drawable.layout_bg_gradiet_c25 : R.drawable.layout_bg_gray_c25);
    }
}
