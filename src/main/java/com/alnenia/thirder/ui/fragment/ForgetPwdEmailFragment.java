/*
 * Runs the first step of a password reset: the user enters an email, it is checked, and it is
 * posted to "user/forgot_pwd". On success the email is stored in the activity-scoped
 * ForgetPwdViewModel and the navigation controller moves to the verify-code step. The field is
 * prefilled from the same view model, so coming back to this screen shows the address entered
 * earlier, and the send button's background follows whether the field has text.
 */
package com.alnenia.thirder.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.thirder.R;
import com.alnenia.thirder.modal.ForgetPwdViewModel;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.widget.EditTextLayout;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgetPwdEmailFragment extends Fragment implements EditTextLayout.OnTextChangeListener {
    @BindView(R.id.forget_password_email_input)
    EditTextLayout emailInput;
    @BindView(R.id.forget_password_send)
    View sendButton;

    private ForgetPwdViewModel mViewModel;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password_email, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Each text change recolours the send button through onTextChange.
        emailInput.setTextChangeListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is scoped to the activity, so the other reset steps read the same email.
        mViewModel = ViewModelProviders.of(getActivity()).get(ForgetPwdViewModel.class);
        syncValues();
    }

    @Override
    public void onTextChange(String text) {
        renderSendButton();
    }

    @OnClick(R.id.forget_password_send)
    void onSend(View button) {
        if (checkInput()) {
            sendEmail();
        }
    }

    @OnClick(R.id.forget_password_back)
    void onBack(View button) {
        getActivity().onBackPressed();
    }


    private void syncValues() {
        // The observer is tied to this fragment's lifecycle; an empty stored email leaves the
        // field untouched.
        mViewModel.getEmail().observe(this, emailData -> {
            if (!Common.empty(emailData)) {
                emailInput.setText(emailData);
            }
        });
    }

    private void renderSendButton() {
        // Any text gives the gradient background; an empty field gives the gray one, while the
        // button can still be clicked.
        sendButton.setBackgroundResource(emailInput.getText().length() > 0 ? R.drawable.layout_bg_gradiet_c25 : R.drawable.layout_bg_gray_c25);
    }

    private boolean checkInput() {
        // Emptiness is checked first so an empty field shows the "email empty" error rather than
        // the format error.
        if (Common.empty(emailInput.getText())) {
            emailInput.setErrorText(R.string.email_empty);
            return false;
        }

        if (!Common.isEmail(emailInput.getText())) {
            emailInput.setErrorText(R.string.email_wrong_format);
            return false;
        }

        return true;
    }

    private void sendEmail() {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", emailInput.getText());
        NetworkService.getInstance().submitRequest(getActivity(), "user/forgot_pwd", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onFail(JSONObject jsonObject) {
                UiViewHelper.showErrorToast(jsonObject, R.string.send_email_failed);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                toVerifyCodePage();
            }
        }, true);
    }

    private void toVerifyCodePage() {
        // The email is stored before navigating, so the verify-code step can read it from the
        // shared view model.
        mViewModel.getEmail().postValue(emailInput.getText());
        mViewModel.getIsForward().postValue(true);
        Navigation.findNavController(emailInput).navigate(R.id.action_forgetPwdEmail_to_VerifyCode);
    }

}
