/*
 * Lets the user change the account password from two text inputs and a done button. The fragment
 * watches both inputs and recolors the done button as they change. Tapping done validates the
 * inputs, then sends MD5 digests of the old and new passwords to the server. ButterKnife binds the
 * views and click handlers in onCreateView and releases them in onDestroyView, so the bound fields
 * are usable only between those calls. On success the stored auth token is refreshed and the
 * screen pops itself off the back stack; on failure a toast shows a mapped server error or a
 * generic message.
 */
package com.alnenia.thirder.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.network.ErrorCode;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.MD5Util;
import com.alnenia.thirder.util.ToastUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ResetPasswordFragment extends Fragment implements TextWatcher {

    @BindView(R.id.old_password_input)
    EditText oldPasswordInput;
    @BindView(R.id.new_password_input)
    EditText newPasswordInput;
    @BindView(R.id.reset_password_done)
    View doneButton;

    /**
     * Handle returned by ButterKnife.bind; unbinding it in onDestroyView nulls the three bound
     * fields and removes the click listeners.
     */
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reset_password, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        // The fragment itself is the watcher for both inputs, so an edit in either one reruns
        // renderDoneButton.
        oldPasswordInput.addTextChangedListener(this);
        newPasswordInput.addTextChangedListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, so no code may touch them once the view is gone;
        // the success callback in resetPassword checks getView for this reason.
        unbinder.unbind();
    }

    @OnClick(R.id.rest_password_back)
    void onBack(View view) {
        Navigation.findNavController(view).popBackStack();
    }

    @OnClick(R.id.reset_password_done)
    void onDone(View view) {
        if(checkInput()) {
            resetPassword();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        renderDoneButton();
    }

    /**
     * Only changes the button's look: the gradient background appears when both inputs hold at
     * least one character, so old "a" with an empty new box stays gray. The button is clickable
     * either way, which is why checkInput still guards submission.
     */
    private void renderDoneButton() {
        int oldPasswordLength = oldPasswordInput.getText().toString().length();
        int newPasswordLength = newPasswordInput.getText().toString().length();

        int background = (oldPasswordLength > 0 && newPasswordLength > 0) ? R.drawable.layout_bg_gradiet_c25 :
                R.drawable.layout_bg_gray_c25;
        doneButton.setBackgroundResource(background);
    }

    /**
     * Shows an alert and returns false on the first failed rule. Either input being empty fails
     * first; otherwise a new password whose Common.strlen is below 6, such as a 5-character entry,
     * fails and moves focus to the new-password box.
     */
    private boolean checkInput() {
        if(Common.empty(oldPasswordInput.getText().toString()) || Common.empty(newPasswordInput.getText().toString())) {
            DialogFactory.showAlertDialog(getActivity(), R.string.password_empty);
            return false;
        }
        if(Common.strlen(newPasswordInput.getText().toString()) < 6) {
            DialogFactory.showAlertDialog(getActivity(), R.string.password_length_lt_min);
            newPasswordInput.requestFocus();
            return false;
        }

        return true;
    }

    private void resetPassword() {
        String newPassword = newPasswordInput.getText().toString();
        // Only MD5Util.getMD5_32 digests go into the request; the plain new password stays in
        // newPassword for the success callback.
        String oldVal = MD5Util.getMD5_32(oldPasswordInput.getText().toString());
        String newVal = MD5Util.getMD5_32(newPassword);
        HashMap<String,String> params = new HashMap<>();
        params.put("old_pwd", oldVal);
        params.put("new_pwd", newVal);

        NetworkService.getInstance().submitRequest(getActivity(), "setting/resetpwd", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onFail(JSONObject response) {
                // A missing or non-positive error_code falls back to the generic failure string;
                // any positive code is mapped through ErrorCode.
                int code = response.optInt("error_code", 0);
                ToastUtil.showLong(code > 0 ? ErrorCode.getErrorMessageResource(code) : R.string.reset_password_failed);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // Re-saves the auth token under the email already stored in it, now paired with
                // the new plain password.
                ThirderApp.getAuthenManager().saveAuthToken(ThirderApp.getAuthenManager().getAuthToken().getEmail(),
                        newPassword);
                ToastUtil.showLong(R.string.reset_password_success);
                // The screen may have gone while the request ran.
                if (getView() != null) {
                    // newPasswordInput is passed only as a view from which onBack finds the nav
                    // controller, so this pops the screen just as the back button does.
                    onBack(newPasswordInput);
                }
            }
        }, true);
    }
}
