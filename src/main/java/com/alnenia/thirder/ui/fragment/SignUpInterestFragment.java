/*
 * Third sign-up step: the user picks any number of genders they are interested in from a
 * GridLabelLayout. Next turns the selected indexes into a single interestedIn value through
 * ProfileHelper, stores it in the activity-scoped SignUpViewModel and opens the about step.
 * Observed registration data turns a stored interestedIn value back into selected indexes, so the
 * selection is restored when the user returns.
 */
package com.alnenia.thirder.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.thirder.R;
import com.alnenia.thirder.modal.SignUpViewModel;
import com.alnenia.thirder.ui.widget.GridLabelLayout;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.util.ProfileHelper;

import java.util.List;

public class SignUpInterestFragment extends Fragment {

    private Unbinder unbinder;
    private SignUpViewModel mViewModel;

    @BindView(R.id.fragment_sign_looking_for)
    TextView titleView;
    @BindView(R.id.fragment_sign_gender_list)
    GridLabelLayout genderListView;
    @BindView(R.id.fragment_sign_next)
    View nextButton;

    public SignUpInterestFragment newInstance() {
        return new SignUpInterestFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_interested_in, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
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
        mViewModel = ViewModelProviders.of(getActivity()).get(SignUpViewModel.class);
        syncRegDataValues();
    }

    private void syncRegDataValues() {
        // Runs while this view is alive and on each change to the shared data; the stored string
        // is converted with ProfileHelper.getIntegerIndexList, while Next builds it with
        // generateInterestedIn.
        mViewModel.getRegLiveData().observe(getViewLifecycleOwner(), regData -> {
            if (regData != null) {
                String interestedIn = regData.getInterestedIn();
                genderListView.setSelectedList(ProfileHelper.getIntegerIndexList(interestedIn));
            }
        });
    }

    @OnClick(R.id.fragment_sign_gender_back)
    void onBackArrowClick(View v) {
        NavController navController = Navigation.findNavController(v);
        navController.popBackStack();
    }

    @OnClick(R.id.fragment_sign_next)
    void onNextButtonClick(final View v) {
        // Nothing is stored and no navigation happens unless at least one label is selected.
        if (isInputValid()) {
            String interestedIn = ProfileHelper.generateInterestedIn(genderListView.getSelectedList());
            mViewModel.setRegDataValue("interestedIn", interestedIn);
            NavController navController = Navigation.findNavController(v);
            navController.navigate(R.id.action_signUpInterest_to_About);
        }
    }

    private void initView() {
        // Uses the same label list as the gender step, so an index names the same gender on both
        // screens.
        genderListView.setLabels(ProfileHelper.getFullGenderArrayForReg(getActivity()));
        // The index is ignored; any selection change repaints the button from the whole selected
        // list.
        genderListView.setItemSelectListener(index -> renderNextButton());
    }

    private boolean isInputValid() {
        List<Integer> selectedList = genderListView.getSelectedList();
        if (selectedList.size() == 0) {
            DialogFactory.showAlertDialog(getActivity(), R.string.interested_empty);
            return false;
        }
        return true;
    }

    private void renderNextButton() {
        // Only the background changes; with no selection the click still reaches isInputValid,
        // which shows the alert.
        nextButton.setBackgroundResource(genderListView.getSelectedList().size() > 0 ?
                R.drawable.layout_bg_gradiet_c25 : R.drawable.layout_bg_gray_c25);
    }
}
