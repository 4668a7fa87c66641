/*
 * Runs the last step of the password reset: the user types a new password twice, and the email and
 * verification code already held in the shared ForgetPwdViewModel are sent with it to
 * user/set_pwd. The Done button turns from gray to a gradient once both fields hold text. Tapping
 * it runs checkInput, and the request is submitted only when every check passes. On success a
 * toast is shown and the host activity is finished.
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
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.MD5Util;
import com.alnenia.thirder.util.ToastUtil;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPwdResetFragment extends Fragment implements EditTextLayout.OnTextChangeListener {

    private Unbinder unbinder;

    @BindView(R.id.fragment_forget_password_new_password)
    EditTextLayout newPasswordInput;

    @BindView(R.id.fragment_forget_password_confirm_password)
    EditTextLayout confirmPasswordInput;

    @BindView(R.id.forget_password_done)
    View doneButton;

    private ForgetPwdViewModel mViewModel;

    /**
     * Filled by the observers set up in syncValues. Each stays null until the matching LiveData
     * has a value, and onDone sends whatever each holds at that moment.
     */
    private String email;
    private String verifyCode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password_reset, container, false);
        unbinder = ButterKnife.bind(this, view);
        newPasswordInput.setTextChangeListener(this);
        confirmPasswordInput.setTextChangeListener(this);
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
        // Scoped to the activity, not the fragment, so this is the same ViewModel instance that
        // ForgetPwdVerifyCodeFragment posts the accepted code into before navigating here.
        mViewModel = ViewModelProviders.of(getActivity()).get(ForgetPwdViewModel.class);
        syncValues();
    }

    @Override
    public void onTextChange(String text) {
        renderDoneButton();
    }

    @OnClick(R.id.forget_password_back)
    void onBack(View v) {
        Navigation.findNavController(v).popBackStack();
    }

    @OnClick(R.id.forget_password_done)
    void onDone(View v) {
        // Any failed check sets an error on a field and returns without a request. A passing check
        // builds the three request parameters from the stored email and code plus the typed
        // password.
        if (checkInput()) {
            Map<String, String> params = new HashMap<>();
            params.put("verify_code", verifyCode);
            params.put("email", email);
            // Only the result of MD5Util.getMD5_32 applied to the new-password text is sent. The
            // confirm field serves only the equality check in checkInput.
            params.put("new_pwd", MD5Util.getMD5_32(newPasswordInput.getText()));
            NetworkService.getInstance().submitRequest(getActivity(), "user/set_pwd", params, new NetworkService.OnResponseCallBack() {
                @Override
                public void onFail(JSONObject response) {
                    UiViewHelper.showErrorToast(response, R.string.network_error);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    ToastUtil.showLong(R.string.password_reset);
                    // Success ends the whole activity rather than popping back through the
                    // navigation graph. The transition is set on the same activity right after
                    // finish is called.
                    getActivity().finish();
                    AnimationProxy.setNextActivityTransition(getActivity(), AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
                }
            }, true);
        }
    }

    private void syncValues() {
        // Observes with the fragment itself as lifecycle owner, so the fields update while the
        // fragment is active, even across view re-creation.
        mViewModel.getEmail().observe(this, s -> email = s);
        mViewModel.getVerifyCode().observe(this, s -> verifyCode = s);
    }

    private void renderDoneButton() {
        // Changes only the button's background: gradient when both fields are non-empty, gray
        // otherwise. Clicks still reach onDone, where checkInput decides.
        boolean readyToNext = newPasswordInput.getText().length() > 0 && confirmPasswordInput.getText().length() > 0;
        doneButton.setBackgroundResource(readyToNext ? R.drawable.layout_bg_gradiet_c25 : R.drawable.layout_bg_gray_c25);
    }

    /**
     * Checks run in order and stop at the first failure, marking only the field at fault. For
     * example, "abc" gets the length error on the new-password field. "abcdef" with a confirmation
     * of "abcdeg" passes the first two checks and gets the inconsistency error on the confirm
     * field.
     */
    private boolean checkInput() {
        if (Common.empty(newPasswordInput.getText())) {
            newPasswordInput.setErrorText(R.string.password_empty);
            return false;
        }

        if (newPasswordInput.getText().length() < 6) {
            newPasswordInput.setErrorText(R.string.password_length_lt_min);
            return false;
        }

        if (!Common.isObjectEquals(confirmPasswordInput.getText(), newPasswordInput.getText())) {
            confirmPasswordInput.setErrorText(R.string.password_inconsistent);
            return false;
        }

        return true;
    }

}
