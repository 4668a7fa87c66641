package com.alnenia.thirder.modal;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alnenia.thirder.data.RegData;

import java.util.Map;

public class SignUpViewModel extends ViewModel {
    private MutableLiveData<RegData> regLiveData;

    public MutableLiveData<RegData> getRegLiveData() {
        if (regLiveData == null) {
            regLiveData = new MutableLiveData<>();
        }
        return regLiveData;
    }

    /**
     * With no value yet, a new empty RegData is created and set at once, so a second call finds it.
     * The caller's changes then go onto that same object.
     */
    private RegData getRegData() {
        RegData data = getRegLiveData().getValue();
        if (data == null) {
            data = new RegData();
            getRegLiveData().setValue(data);
        }
        return data;
    }

    public void setRegDataValue(String key, Object value) {
        RegData data = getRegData();
        data.setValue(key, value);
        getRegLiveData().postValue(data);
    }

    public void setRegDataValue(Map<String, Object> values) {
        RegData data = getRegData();
        // All keys are applied before a single post, so observers see one update.
        for (String key: values.keySet()) {
            data.setValue(key, values.get(key));
        }
        getRegLiveData().postValue(data);
    }
}
