/*
 * Second sign-up step: shows the gender labels in a GridLabelLayout, and one tap on a label stores
 * that choice as the "gender" value in the activity-scoped SignUpViewModel and moves straight on
 * to the basic-info step, with no Next button. When the user comes back, the observed registration
 * data preselects the saved gender.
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

import java.util.ArrayList;
import java.util.List;

public class SignUpGenderFragment extends Fragment {

    private Unbinder unbinder;
    private SignUpViewModel mViewModel;

    @BindView(R.id.fragment_sign_gender_list)
    GridLabelLayout genderListView;

    public static SignUpGenderFragment newInstance() {
        return new SignUpGenderFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_gender, container, false);
        unbinder = ButterKnife.bind(this, view);
        initGenderListView();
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
        // Same activity-scoped instance as the first step, so the data entered there is kept.
        mViewModel = ViewModelProviders.of(getActivity()).get(SignUpViewModel.class);
        syncRegDataValues();
    }

    @OnClick(R.id.fragment_sign_gender_back)
    void onBackArrowClick(View v) {
        NavController navController = Navigation.findNavController(v);
        // Popping returns to the previous destination in the navigation graph; stored registration
        // data is left as it is.
        navController.popBackStack();
    }

    private boolean isInputValid() {
        List<Integer> selectedList = genderListView.getSelectedList();
        if (selectedList.size() == 0) {
            DialogFactory.showAlertDialog(getActivity(), R.string.gender_empty);
            return false;
        }
        return true;
    }

    private void initGenderListView() {
        // Label order fixes the index each gender gets, and the stored gender value is derived
        // from that index.
        genderListView.setLabels(ProfileHelper.getFullGenderArrayForReg(getActivity()));
        genderListView.setItemSelectListener(index -> {
            // Stored gender values are 1-based, list indices 0-based
            mViewModel.setRegDataValue("gender", index + 1);
            // The NavController is found from the list view because the listener receives only an
            // index.
            NavController navController = Navigation.findNavController(genderListView);
            navController.navigate(R.id.action_signUpGenderFragment_to_signUpBasicInfoFragment);
        });
    }

    private void syncRegDataValues() {
        mViewModel.getRegLiveData().observe(getViewLifecycleOwner(), regData -> {
            if (regData != null) {
                // Zero or less means no gender was chosen yet, so the list stays unselected.
                if (regData.getGender() > 0) {
                    ArrayList<Integer> selected = new ArrayList<>();
                    // Undoes the +1 from the select listener: a stored 3 selects index 2.
                    selected.add(regData.getGender() - 1);
                    genderListView.setSelectedList(selected);
                }
            }
        });
    }
}
