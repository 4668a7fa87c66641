/*
 * Shows a web page in a screen with its own title bar. onCreateView inflates the layout, binds the
 * views, sets the title and loads the url taken from the arguments. The back button pops the
 * navigation stack, and onDestroyView releases the bindings.
 */
package com.alnenia.thirder.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.thirder.R;

/**
 * Settings' web page screen. Its navigation arguments are "title" (a string resource id) and "url".
 */
public class RawHtmlFragment extends Fragment {

    @BindView(R.id.html_web_view)
    WebView htmlView;
    @BindView(R.id.html_title)
    TextView titleView;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_raw_html, container, false);
        unbinder = ButterKnife.bind(this, view);

        // Without arguments no page is loaded, and the web view and title stay as the layout left
        // them.
        if (getArguments() != null) {
            // Zero, the default for a missing title, leaves the layout's own title text untouched.
            int title = getArguments().getInt("title", 0);
            if (title != 0) {
                titleView.setText(title);
            }
            // Keeps links inside this screen instead of handing them to a browser.
            htmlView.setWebViewClient(new WebViewClient());
            htmlView.loadUrl(getArguments().getString("url"));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears titleView and htmlView so the fragment keeps neither after its view is
        // destroyed.
        unbinder.unbind();
    }

    @OnClick(R.id.html_back)
    void onBack(View view) {
        Navigation.findNavController(view).popBackStack();
    }
}
