/*
 * Holds an email, a verification code and a forward flag as LiveData. Each getter creates its
 * LiveData on the first call and returns that same instance afterwards. None of them has a value
 * until a caller sets one.
 */
package com.alnenia.thirder.modal;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ForgetPwdViewModel extends ViewModel {
    private MutableLiveData<String> email;
    private MutableLiveData<String>verifyCode;
    private MutableLiveData<Boolean>isForward;

    public MutableLiveData<String> getEmail() {
        if (email == null) {
            email = new MutableLiveData<>();
        }

        return email;
    }

    public MutableLiveData<String> getVerifyCode() {
        if (verifyCode == null) {
            verifyCode = new MutableLiveData<>();
        }

        return verifyCode;
    }

    public MutableLiveData<Boolean> getIsForward() {
        if (isForward == null) {
            isForward = new MutableLiveData<>();
        }

        return isForward;
    }
}
