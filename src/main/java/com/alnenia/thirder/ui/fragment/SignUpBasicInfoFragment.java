/*
 * Collects the signup step's basic profile details for the user and, when ProfileHelper.isCouple
 * says so, for a partner, then moves on to the interest step. Values are shared through the
 * activity-scoped SignUpViewModel. The observer in syncRegDataValues copies the registration data
 * into local fields and redraws every view, while each picker callback writes its one value
 * straight back to the view model. Nicknames live only in the text inputs and are written by
 * saveInput once Next passes isInputValid. onCreateView must bind the views before
 * onActivityCreated starts observing, because the observer touches them.
 */
package com.alnenia.thirder.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.thirder.R;
import com.alnenia.thirder.modal.SignUpViewModel;
import com.alnenia.thirder.ui.widget.EditTextLayout;
import com.alnenia.thirder.ui.widget.dialog.PopupMenuFactory;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;
import com.alnenia.thirder.util.ProfileHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the text-change listener of both nickname inputs, so the Next button's look follows the
 * typing.
 */
public class SignUpBasicInfoFragment extends Fragment implements EditTextLayout.OnTextChangeListener {
    @BindView(R.id.fragment_sign_nickname)
    EditTextLayout nickInput;
    @BindView(R.id.fragment_sign_birthday)
    EditTextLayout birthdayView;
    @BindView(R.id.fragment_sign_height)
    EditTextLayout heightView;
    @BindView(R.id.fragment_sign_my_gender)
    EditTextLayout myGenderView;
    @BindView(R.id.fragment_sign_orientation)
    EditTextLayout myOrientationView;

    @BindView(R.id.fragment_sign_partner_basic_info)
    View partnerInfoView;
    @BindView(R.id.fragment_sign_partner_nickname)
    EditTextLayout partnerNickInput;
    @BindView(R.id.fragment_sign_partner_gender)
    EditTextLayout partnerGenderView;
    @BindView(R.id.fragment_sign_partner_birthday)
    EditTextLayout partnerBirthdayView;
    @BindView(R.id.fragment_sign_partner_height)
    EditTextLayout partnerHeightView;
    @BindView(R.id.fragment_sign_partner_orientation)
    EditTextLayout partnerOrientationView;


    @BindView(R.id.fragment_sign_next)
    View nextButton;

    /**
     * Scoped to the host activity rather than to this fragment, so the registration data outlives
     * this fragment's view.
     */
    private SignUpViewModel mViewModel;
    private Unbinder unbinder;

    /**
     * Local copies of registration values, refreshed by the observer and by picker callbacks. For
     * the int fields 0 means not chosen, and gender and orientation hold the 1-based codes that
     * are written to the view model.
     */
    private String birthday;
    private int height;
    private int myGender;
    private int myOrientation;
    private String partnerBirthday;
    private int partnerHeight;
    private int partnerGender;
    private int partnerOrientation;

    public static SignUpBasicInfoFragment getInstance() {
        return new SignUpBasicInfoFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity() as the scope makes every fragment of the same activity get the same
        // SignUpViewModel instance.
        mViewModel = ViewModelProviders.of(getActivity()).get(SignUpViewModel.class);
        // Runs after onCreateView, so the bound views already exist when the first data arrives.
        syncRegDataValues();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sign_up_basic_info, container, false);
        // Fills every @BindView field and wires the @OnClick handlers; the returned Unbinder is
        // kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        // Nicknames are not mirrored into fields, so the button state is recomputed on each edit
        // instead.
        nickInput.setTextChangeListener(this);
        partnerNickInput.setTextChangeListener(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; the observer is tied to getViewLifecycleOwner, so it stops
        // firing once this view is destroyed.
        unbinder.unbind();
    }

    @OnClick(R.id.fragment_sign_birthday)
    void onBirthdayClick() {
        birthdayView.requestFocus();
        // The default seeds the picker only. The birthday is set only after a date is picked.
        String date = birthday;
        if (Common.empty(date)) {
            date = "1983-01-01";
        }

        // The callback updates both the local field and the view model, so isInputValid and the
        // saved data see the same date.
        PopupMenuFactory.createDateSelector(getActivity(), date, time -> {
            birthday = time;
            mViewModel.setRegDataValue("birthday", time);
        });
    }

    @OnClick(R.id.fragment_sign_partner_birthday)
    void onPartnerBirthdayClick() {
        partnerBirthdayView.requestFocus();
        // Seeded the same way as the own birthday picker.
        String date = partnerBirthday;
        if (Common.empty(date)) {
            date = "1983-01-01";
        }

        PopupMenuFactory.createDateSelector(getActivity(), date, time -> {
            partnerBirthday = time;
            mViewModel.setRegDataValue("partnerBirthday", time);
        });
    }

    @OnClick(R.id.fragment_sign_height)
    void onHeightClick() {
        heightView.requestFocus();
        // The current height preselects the picker; it is 0 until a height has been chosen.
        PopupMenuFactory.createHeightSelectorPopupMenu(getActivity(), height, value -> {
            height = value;
            mViewModel.setRegDataValue("height", value);
        });
    }

    @OnClick(R.id.fragment_sign_partner_height)
    void onPartnerHeightClick() {
        partnerHeightView.requestFocus();
        PopupMenuFactory.createHeightSelectorPopupMenu(getActivity(), partnerHeight, value -> {
            partnerHeight = value;
            mViewModel.setRegDataValue("partnerHeight", value);
        });
    }

    @OnClick(R.id.fragment_sign_my_gender)
    void onGenderClick(View view) {
        myGenderView.requestFocus();
        // The chosen own gender is stored as the partner's opposite gender
        PopupMenuFactory.createSingleSelectPopupMenu(getActivity(), getResources().getStringArray(R.array.gender_simple), partnerGender, value -> {
            // Index 0 stores partner gender 2 and index 1 stores 1; renderGender reverses this to
            // show the own gender.
            partnerGender = value == 0 ? 2 : 1;
            mViewModel.setRegDataValue("partnerGender", partnerGender);
        });
    }

    @OnClick(R.id.fragment_sign_partner_gender)
    void onPartnerGenderClick() {
        partnerGenderView.requestFocus();
        PopupMenuFactory.createSingleSelectPopupMenu(getActivity(), getResources().getStringArray(R.array.gender_simple), partnerGender, value -> {
            // Shifts the 0-based menu index by one so 0 keeps meaning not chosen; index 0 stores
            // 1.
            partnerGender = value + 1;
            mViewModel.setRegDataValue("partnerGender", partnerGender);
        });
    }

    @OnClick(R.id.fragment_sign_orientation)
    void onOrientationClick(View view) {
        myOrientationView.requestFocus();
        PopupMenuFactory.createSingleSelectPopupMenu(getActivity(), getResources().getStringArray(R.array.orientation_options), myOrientation, value -> {
            // Same +1 shift, so a stored 0 is caught by isInputValid as a missing orientation.
            myOrientation = value + 1;
            mViewModel.setRegDataValue("myOrientation", myOrientation);
        });
    }

    @OnClick(R.id.fragment_sign_partner_orientation)
    void onPartnerOrientationClick(View view) {
        partnerOrientationView.requestFocus();
        PopupMenuFactory.createSingleSelectPopupMenu(getActivity(), getResources().getStringArray(R.array.orientation_options), partnerOrientation, value -> {
            partnerOrientation = value + 1;
            mViewModel.setRegDataValue("partnerOrientation", partnerOrientation);
        });
    }

    @Override
    public void onTextChange(String text) {
        // Called for edits in either nickname input.
        renderNextButton();
    }

    @OnClick(R.id.fragment_sign_next)
    void onNextButtonClick(View view) {
        // The button's colour is only a hint; every click still runs the full checks, and only the
        // first failing field gets an error.
        if (isInputValid()) {
            saveInput();
            // Saving first puts the nicknames into the view model before the next step is shown.
            Navigation.findNavController(view).navigate(R.id.action_signUpBasicInfoFragment_to_signUpInterestFragment);
        }
    }

    @OnClick(R.id.fragment_sign_back)
    void onBackArrowClick(View view) {
        Navigation.findNavController(view).popBackStack();
    }

    private void syncRegDataValues() {
        // Null data is ignored and leaves the fields and views as they are.
        mViewModel.getRegLiveData().observe(getViewLifecycleOwner(), regData -> {
            if (regData != null) {
                myGender = regData.getGender();
                partnerInfoView.setVisibility(ProfileHelper.isCouple(myGender)? View.VISIBLE:View.GONE);
                // Both gender pickers are shown only when myGender is 3, matching the
                // partner-gender check in isInputValid and renderNextButton.
                myGenderView.setVisibility(myGender == 3 ? View.VISIBLE : View.GONE);
                partnerGenderView.setVisibility(myGender == 3 ? View.VISIBLE : View.GONE);

                // Every emission overwrites the local fields, so a value survives only once it has
                // reached the view model.
                birthday = regData.getBirthday();
                height = regData.getHeight();
                myOrientation = regData.getMyOrientation();
                partnerBirthday = regData.getPartnerBirthday();
                partnerHeight = regData.getPartnerHeight();
                partnerGender = regData.getPartnerGender();
                partnerOrientation = regData.getPartnerOrientation();

                renderGender(partnerGender);
                renderOrientation();
                renderBirthdayView(birthdayView, birthday);
                renderBirthdayView(partnerBirthdayView, partnerBirthday);
                renderHeightView(heightView, height);
                renderHeightView(partnerHeightView, partnerHeight);

                renderNextButton();
            }
        });
    }

    private boolean isInputValid() {
        // Checks run in a fixed order and stop at the first failure, which sets that view's error
        // text and returns false.
        if (Common.empty(nickInput.getText())) {
            nickInput.setErrorText(R.string.nick_empty);
            return false;
        } else if (nickInput.hasBlank()) {
            nickInput.setErrorText(R.string.nick_include_blank);
            return false;
        } else if (!nickInput.getText().matches("[A-Za-z_&\\-]*")) {
            nickInput.setErrorText(R.string.nick_format_wrong);
            return false;
        }
        if (Common.empty(birthday)) {
            birthdayView.setErrorText(R.string.birthday_empty);
            return false;
        }
        // Values below 120 fail, which also catches 0 when no height has been picked.
        if (height < 120) {
            heightView.setErrorText(R.string.height_empty);
            return false;
        }
        if (myOrientation == 0) {
            myOrientationView.setErrorText(R.string.orientation_empty);
            return false;
        }
        // Partner fields are required only for a couple; otherwise they are skipped.
        if (ProfileHelper.isCouple(myGender)) {
            if (Common.empty(partnerNickInput.getText())) {
                partnerNickInput.setErrorText(R.string.nick_empty);
                return false;
            } else if (partnerNickInput.hasBlank()) {
                partnerNickInput.setErrorText(R.string.nick_include_blank);
                return false;
            } else if (!partnerNickInput.getText().matches("[A-Za-z_&\\-]*")) {
                partnerNickInput.setErrorText(R.string.nick_format_wrong);
                return false;
            }
            if (Common.empty(partnerBirthday)) {
                partnerBirthdayView.setErrorText(R.string.birthday_empty);
                return false;
            }
            if (partnerHeight < 120) {
                partnerHeightView.setErrorText(R.string.height_empty);
                return false;
            }
            if (partnerOrientation == 0) {
                partnerOrientationView.setErrorText(R.string.orientation_empty);
                return false;
            }
            // Partner gender is required only when the gender pickers are visible, that is when
            // myGender is 3.
            if (myGender == 3 && partnerGender == 0) {
                partnerGenderView.setErrorText(R.string.gender_empty);
                return false;
            }
        }
        return true;
    }

    private void saveInput() {
        // Partner keys are written even without a partner section, carrying whatever the fields
        // hold.
        Map<String, Object> fieldMap = new HashMap<>();
        fieldMap.put("nickname", nickInput.getText());
        fieldMap.put("birthday", birthday);
        fieldMap.put("height", height);
        fieldMap.put("myOrientation", myOrientation);

        fieldMap.put("partnerNick",partnerNickInput.getText());
        fieldMap.put("partnerGender", partnerGender);
        fieldMap.put("partnerHeight", partnerHeight);
        fieldMap.put("partnerBirthday", partnerBirthday);
        fieldMap.put("partnerOrientation", partnerOrientation);

        mViewModel.setRegDataValue(fieldMap);
    }

    private void renderGender(int gender) {
        // Own gender is shown as the opposite of the stored partner gender
        int actualGender = gender == 0 ? 0 : (gender == 1 ? 2 : 1);
        myGenderView.setText(ProfileHelper.getProfileFieldText("orientation", actualGender));
        partnerGenderView.setText(ProfileHelper.getProfileFieldText("orientation", gender));
    }

    private void renderOrientation() {
        myOrientationView.setText(ProfileHelper.getProfileFieldText("my_orientation", myOrientation));
        partnerOrientationView.setText(ProfileHelper.getProfileFieldText("my_orientation", partnerOrientation));
    }

    private void renderBirthdayView(EditTextLayout view, String birthday) {
        // An empty birthday leaves the view's current text unchanged.
        if (!Common.empty(birthday)) {
            view.setText(DateUtils.getSimpleDate(birthday));
        }
    }

    private void renderHeightView(EditTextLayout view, int height) {
        // A height of 0 leaves the view untouched; any positive value is passed to
        // Common.cm2InchFeet.
        if (height > 0)
            view.setText(Common.cm2InchFeet(height));
    }

    private void renderNextButton() {
        // Covers nicknames, birthdays, heights of at least 120 and the partner gender rule, but
        // not orientation, so a highlighted button can still be rejected on click.
        boolean valid = !Common.empty(nickInput.getText()) && !Common.empty(birthday) && height >= 120
                && (!ProfileHelper.isCouple(myGender) || (!Common.empty(partnerNickInput.getText())
                        && !Common.empty(partnerBirthday) && partnerHeight >= 120))
                && (myGender != 3 || partnerGender > 0);
        // Only the background changes; the button stays clickable in both states.
        nextButton.setBackgroundResource(valid ? R.drawable.layout_bg_gradiet_c25 : R.drawable.layout_bg_gray_c25);
    }
}
