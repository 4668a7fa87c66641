/*
 * Shows the signed-in user's email and handles three taps. Back pops the navigation stack, the
 * password row navigates to the reset-password destination, and delete asks for confirmation
 * before deleting the account and signing out. Views are bound in onCreateView and unbound in
 * onDestroyView, so the bound fields are usable only between those calls.
 */
package com.alnenia.thirder.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.util.BusiLogic;

public class AccountFragment extends Fragment {
    @BindView(R.id.account_email)
    TextView emailView;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls emailView and removes the click listeners, so nothing here may touch the
        // views after this point.
        unbinder.unbind();
    }

    @OnClick(R.id.account_back)
    void onBack(View v) {
        NavController nav = Navigation.findNavController(v);
        nav.popBackStack();
    }

    @OnClick(R.id.account_password_fr)
    void onPasswordClick(View v) {
        NavController nav = Navigation.findNavController(v);
        nav.navigate(R.id.action_account_to_resetPassword);
    }

    @OnClick(R.id.account_delete_fr)
    void onDeleteAccount(View v) {
        DialogFactory.showAlertDialog(getActivity(), getResources().getString(R.string.sure_delete_account), R.string.delete, () -> {
            // Logout and cache clearing run only from the callback passed to deleteAccount; the
            // cancel action does nothing.
            BusiLogic.deleteAccount(getActivity(), () -> {
                ThirderApp.getAuthenManager().onLogout(getActivity(), false, null);
                ThirderApp.getAuthenManager().clearUserDataCache();
            });
        }, R.string.cancel, () -> {
        });
    }


    private void initView() {
        // Reads the email from the stored auth token, so a token must be present whenever this
        // view is created.
        emailView.setText(ThirderApp.getAuthenManager().getAuthToken().getEmail());
    }

}
