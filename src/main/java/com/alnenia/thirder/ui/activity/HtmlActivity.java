package com.alnenia.thirder.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.thirder.R;
import com.alnenia.thirder.util.AnimationProxy;

/**
 * Shows the web page named by the "url" extra. The optional "title" extra is a string resource id;
 * without it the title stays empty.
 */
public class HtmlActivity extends BaseActivity {

    @BindView(R.id.html_title)
    TextView titleView;
    @BindView(R.id.html_web_view)
    WebView webView;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        unbinder = ButterKnife.bind(this);

        int title = getIntent().getIntExtra("title", 0);
        if (title != 0) {
            titleView.setText(title);
        }
        // Keeps links inside this screen instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
    }

    @OnClick(R.id.html_back)
    void onBack(View view) {
        onBackPressed();
    }
}
