/*
 * Drives the verification-code step of the password reset. Six single-character inputs, with focus
 * moving forward and back automatically, are joined into one code and sent with the stored email
 * to user/verify_code. On success the code and a forward flag go into the shared
 * ForgetPwdViewModel, and the screen navigates to the reset step. A 120-second resend countdown
 * runs on countDownHandler; when it ends, the count-down label becomes a link that re-requests the
 * email via user/forgot_pwd and restarts the count. When the view is created, the isForward value
 * in the ViewModel decides whether the countdown starts or the resend link shows at once.
 */
package com.alnenia.thirder.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.ToastUtil;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgetPwdVerifyCodeFragment extends Fragment implements TextWatcher {

    /**
     * Starting value of the countdown, in seconds. Each tick subtracts one before displaying.
     */
    private static final int COUNT_DOWN = 120;

    /**
     * Holds the six code inputs in on-screen order. initCodeInputs fills it, and index order
     * decides both focus movement and how the code is joined.
     */
    private EditText[] codeInputs;
    private Unbinder unbinder;

    @BindView(R.id.fragment_forget_password_tip)
    TextView tipView;

    @BindView(R.id.fragment_forget_password_resend)
    TextView resendView;

    @BindView(R.id.fragment_forget_password_count_down)
    TextView countDownView;

    @BindView(R.id.forget_password_send)
    View sendButton;

    private ForgetPwdViewModel mViewModel;

    private String email;

    private int resendCount = COUNT_DOWN;
    /**
     * False until the countdown finishes or showResendEmail runs. While false, taps on the
     * count-down label do nothing.
     */
    private boolean canResend = false;
    // The countdown runs on this handler: the view is already detached in onDestroyView, where a
    // view's removeCallbacks no longer reaches the queue.
    private final Handler countDownHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password_verify_code, container, false);
        unbinder = ButterKnife.bind(this, view);
        initCodeInputs(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending tick before unbind nulls the view fields the task writes to.
        countDownHandler.removeCallbacks(resendCountDownTask);
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mViewModel = ViewModelProviders.of(getActivity()).get(ForgetPwdViewModel.class);
        syncValues();
    }

    @OnClick(R.id.fragment_forget_password_count_down)
    void onResend(View v) {
        // Also blocks repeated resends while a countdown is running, because startResendCountDown
        // resets this flag to false.
        if (canResend) {
            Map<String, String> params = new HashMap<>();
            params.put("email", email);
            NetworkService.getInstance().submitRequest(getActivity(), "user/forgot_pwd", params, new NetworkService.OnResponseCallBack() {
                @Override
                public void onFail(JSONObject response) {
                    UiViewHelper.showErrorToast(response, R.string.send_email_failed);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    ToastUtil.showLong(R.string.email_resent);
                    // The screen may have gone while the request ran.
                    if (getView() != null) {
                        startResendCountDown();
                    }
                }
            }, true);
        }
    }

    @OnClick(R.id.forget_password_send)
    void onSend(View v) {
        // Sends nothing unless all six inputs hold text. The code is joined in array order, so
        // inputs 1 to 6 give its first to sixth characters.
        if (isAllCodeFill()) {
            StringBuffer code = new StringBuffer();
            for (EditText ed : codeInputs) {
                code.append(ed.getText());
            }
            verifyCode(code.toString());
        }

    }

    @OnClick(R.id.forget_password_back)
    void onBack(View v) {
        Navigation.findNavController(v).popBackStack();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Registered on all six inputs, so any edit re-evaluates the Send button's background.
        renderSendButton();
    }

    private void syncValues() {
        // Observers are tied to the view lifecycle, so they are re-attached each time the view is
        // recreated. They receive the current values again, which restores the email tip, the code
        // and the countdown state after returning from the reset screen.
        mViewModel.getEmail().observe(getViewLifecycleOwner(), s -> {
            this.email = s;
            renderTipView();
        });

        mViewModel.getVerifyCode().observe(getViewLifecycleOwner(), s -> {
            // Only a non-empty six-character code is restored, one character per input; "123456"
            // puts "1" to "6" in the six inputs. Each setText fires the focus watchers and
            // renderSendButton.
            if (!Common.empty(s) && s.length() == 6) {
                for (int i = 0; i < 6; i++) {
                    codeInputs[i].setText(i < 5 ? s.substring(i, i + 1) : s.substring(i));
                }
            }
        });

        mViewModel.getIsForward().observe(getViewLifecycleOwner(), isForward -> {
            // The verify step posts !canResend. Coming back while the countdown had still been
            // running therefore restarts it from 120, and coming back after it had ended shows the
            // resend link.
            if (isForward){
                startResendCountDown();
            }else {
                showResendEmail();
            }
        });
    }

    private void renderTipView() {
        String sentEmail = getString(R.string.have_sent_email, email);
        SpannableStringBuilder styledText = new SpannableStringBuilder(sentEmail);
        // Bolds and blackens the characters from index 42 for the length of email. The formatted
        // string must be at least 42 plus that many characters long, or setSpan throws.
        styledText.setSpan(new StyleSpan(Typeface.BOLD), 42, 42 + email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ForegroundColorSpan(Color.BLACK), 42, 42 + email.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipView.setText(styledText);
    }

    private void initCodeInputs(View parentView) {
        codeInputs = new EditText[6];
        codeInputs[0] = parentView.findViewById(R.id.fragment_forget_password_code_1);
        // Each input gets two watchers: this fragment, for the Send button, and the per-index
        // watcher added in the loop below, for focus.
        codeInputs[0].addTextChangedListener(this);
        codeInputs[1] = parentView.findViewById(R.id.fragment_forget_password_code_2);
        codeInputs[1].addTextChangedListener(this);
        codeInputs[2] = parentView.findViewById(R.id.fragment_forget_password_code_3);
        codeInputs[2].addTextChangedListener(this);
        codeInputs[3] = parentView.findViewById(R.id.fragment_forget_password_code_4);
        codeInputs[3].addTextChangedListener(this);
        codeInputs[4] = parentView.findViewById(R.id.fragment_forget_password_code_5);
        codeInputs[4].addTextChangedListener(this);
        codeInputs[5] = parentView.findViewById(R.id.fragment_forget_password_code_6);
        codeInputs[5].addTextChangedListener(this);

        for (int i=0;i<codeInputs.length;i++) {
            // Copied into a final local so each anonymous watcher keeps its own position, since
            // the loop variable can't be captured.
            final int index = i;
            codeInputs[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // One character moves focus to the next input, except on the last. Clearing an
                    // input moves focus back, except on the first. For example, typing in the
                    // third input (index 2) focuses index 3, and deleting it focuses index 1. Any
                    // other length leaves focus where it is.
                    if (s.length() == 1) {
                        if (index < 5) {
                            codeInputs[index + 1].requestFocus();
                        }
                    } else if (s.length() == 0) {
                        if (index > 0) {
                            codeInputs[index - 1].requestFocus();
                        }
                    }
                }
            });
        }
    }

    private Runnable resendCountDownTask = new Runnable() {
        @Override
        public void run() {
            // Stops the chain if the fragment is no longer attached, since getResources would fail
            // without a host.
            if (!isAdded()){
                return;
            }

            // The first run happens immediately after startResendCountDown and shows 119. Runs
            // repeat every 1000 ms, so the count reaches 0 on the run about 119 seconds later, and
            // that run switches to the resend link instead of reposting.
            resendCount--;
            resendView.setVisibility(View.VISIBLE);
            countDownView.setText(getResources().getString(R.string.format_time_sec, resendCount));
            countDownView.setTextColor(getResources().getColor(R.color.black_333333));
            if (resendCount > 0) {
                countDownHandler.postDelayed(resendCountDownTask, 1000);
            } else {
                showResendEmail();
            }
        }
    };

    private void showResendEmail(){
        resendView.setVisibility(View.GONE);
        countDownView.setText(R.string.get_another_code);
        countDownView.setTextColor(getResources().getColor(R.color.main_color));
        // Set last so the label only becomes clickable after its text and colour have changed.
        canResend = true;
    }

    private void renderSendButton() {
        sendButton.setBackgroundResource(isAllCodeFill() ? R.drawable.layout_bg_gradiet_c25 : R.drawable.layout_bg_gray_c25);
    }

    private void startResendCountDown() {
        // Resets the count and blocks resends before posting. A tick already queued is not removed
        // here.
        resendCount = COUNT_DOWN;
        canResend = false;
        countDownHandler.post(resendCountDownTask);
    }

    private void verifyCode(final String code) {
        Map<String, String> params = new HashMap<>();
        params.put("verify_code", code);
        params.put("email", email);
        NetworkService.getInstance().submitRequest(getActivity(), "user/verify_code", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onFail(JSONObject response) {
                UiViewHelper.showErrorToast(response, R.string.network_error);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // postValue delivers the values to observers later on the main thread. The reset
                // fragment reads the code from the same activity-scoped ViewModel.
                mViewModel.getVerifyCode().postValue(code);
                mViewModel.getIsForward().postValue(!canResend);
                // After unbind, sendButton is null and the view is gone. The check keeps
                // navigation from running on a destroyed screen when the response arrives late.
                if (getView() != null) {
                    Navigation.findNavController(sendButton).navigate(R.id.action_forgetPwdVerifyCode_to_Reset);
                }
            }
        }, true);
    }

    private boolean isAllCodeFill() {
        for (EditText ed : codeInputs) {
            if (ed.getText().length() == 0) {
                return false;
            }
        }
        return true;
    }


}
