/*
 * Lets the user type a reason and send a report. ButterKnife binds the input and the two buttons
 * in onCreate and unbinds them in onDestroy. On submit, the text is trimmed; empty text gets a
 * toast and nothing is sent. Otherwise the request goes through NetworkService: success shows a
 * toast and leaves through onBackPressed, and failure passes the response and a network-error
 * string to UiViewHelper.showErrorToast.
 */
package com.alnenia.thirder.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.thirder.R;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.ToastUtil;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reports the user named by the "uid" extra: the typed reason is posted to "msg/report" with
 * report_uid and content, and the screen closes once the server accepts it.
 */
public class ReportAbuseActivity extends BaseActivity {

    @BindView(R.id.report_abuse_content)
    EditText contentInput;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_abuse);
        // Binding must follow setContentView, because the views are looked up in the window's
        // content.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // The transition is set after the super call. The back key, the back button and a
        // successful submit all end here, so each of these exits uses the same right-to-left
        // transition.
        super.onBackPressed();
        AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
    }

    @OnClick(R.id.report_abuse_back)
    void onBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.report_abuse_submit)
    void onSubmit(View view) {
        // Trimming before the check means input made only of spaces counts as no text and is never
        // sent.
        String content = contentInput.getText().toString().trim();
        if (Common.empty(content)) {
            ToastUtil.showShort(R.string.content_empty);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // getStringExtra gives null when the activity was started without a "uid" extra, and that
        // null goes into the map as is.
        params.put("report_uid", getIntent().getStringExtra("uid"));
        params.put("content", content);
        NetworkService.getInstance().submitRequest(this, "msg/report", params, new NetworkService.OnResponseCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                ToastUtil.showShort(R.string.report_success);
                onBackPressed();
            }

            @Override
            public void onFail(JSONObject json) {
                UiViewHelper.showErrorToast(json, R.string.network_error);
            }
        }, true);
    }
}
