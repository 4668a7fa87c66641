/*
 * Inflates the about layout, binds the version text and the back button, and fills the text with
 * the version name from Common.getAppVersionName. The back button pops the navigation back stack
 * that the tapped view belongs to.
 */
package com.alnenia.thirder.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.thirder.R;
import com.alnenia.thirder.util.Common;

/**
 * Settings' "about" screen: the app name and its version.
 */
public class AboutFragment extends Fragment {

    @BindView(R.id.about_version)
    TextView versionView;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must follow bind, since versionView is null until then.
        versionView.setText(getString(R.string.version_x, Common.getAppVersionName(getContext())));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here rather than in onDestroy clears the view fields when the view is torn
        // down, even if the fragment instance stays on the back stack.
        unbinder.unbind();
    }

    @OnClick(R.id.about_back)
    void onBack(View view) {
        Navigation.findNavController(view).popBackStack();
    }
}
