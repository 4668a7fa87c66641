/*
 * Collects the first sign-up step (email, password, location and avatar photo) and hands it to a
 * SignUpViewModel shared through the hosting activity, so the later steps read and extend the same
 * registration data. Views are bound in onCreateView, while the view model is fetched in
 * onActivityCreated and then observed, which restores earlier values when the user returns to this
 * step. Each edit, location pick or cropped photo repaints the Next button, but only a click runs
 * full validation. After validation passes, the server is asked whether the email is free, and on
 * success every field is saved to the view model and the gender step is opened.
 */
package com.alnenia.thirder.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alnenia.thirder.R;
import com.alnenia.thirder.database.entity.City;
import com.alnenia.thirder.database.entity.Country;
import com.alnenia.thirder.database.entity.District;
import com.alnenia.thirder.modal.SignUpViewModel;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.image.ConfigPickCallback;
import com.alnenia.thirder.ui.image.ImagePickerFix;
import com.alnenia.thirder.ui.image.ImageSelectCallback;
import com.alnenia.thirder.ui.widget.EditTextLayout;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.ui.widget.dialog.PopupMenuFactory;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.ProfileHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SignUpFragment extends Fragment implements ImageSelectCallback, EditTextLayout.OnTextChangeListener {

    /**
     * Returned by ButterKnife.bind and released in onDestroyView, which clears the bound view
     * fields again.
     */
    private Unbinder unbinder;
    /**
     * Runs the camera or gallery flow and reports back through pickerCallback; it depends on
     * onActivityResult being forwarded to it.
     */
    private ImagePickerFix imagePicker = new ImagePickerFix();
    private PickerCallback pickerCallback = new PickerCallback();
    private SignUpViewModel mViewModel;

    @BindView(R.id.fragment_sign_avatar)
    ImageView avatarView;
    @BindView(R.id.fragment_sign_email)
    EditTextLayout emailInput;
    @BindView(R.id.fragment_sign_password)
    EditTextLayout passwordInput;
    @BindView(R.id.fragment_sign_location)
    EditTextLayout locationView;
    @BindView(R.id.fragment_sign_next)
    View nextButton;

    /**
     * Current location choice, null until the selector returns one; of the three, only country is
     * required by validation and by the Next button.
     */
    private Country country;
    private District district;
    private City city;
    /**
     * Set by a crop or restored from the view model; validation rejects the sign-up while it is
     * empty.
     */
    private Uri avatarFileUri;

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Turns on cropping for every later camera or gallery pick; PickerCallback overrides only
        // the crop hook.
        imagePicker.setCropImage(true);
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super nulls the bound views and detaches their click listeners; a second
        // call would throw from the binding's state check.
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to the activity rather than this fragment, so the gender, interest and later
        // steps get the same instance and the entered data survives navigation between them.
        mViewModel = ViewModelProviders.of(getActivity()).get(SignUpViewModel.class);
        // Observation uses getViewLifecycleOwner, which is available here because onCreateView has
        // already run.
        syncRegDataValues();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results come back through the fragment, so they must be passed on for
        // the picker to finish and call pickerCallback.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing results on lets EasyPermissions rerun methods marked with
        // @AfterPermissionGranted, such as pickFromGallery, once their permissions are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @OnClick(R.id.fragment_sign_avatar)
    void onAvatarClick() {
        showPhotoAddPopupMenu();
    }

    @OnClick(R.id.fragment_sign_location)
    void onLocationClick(View v) {
        // The lambda parameters shadow the fields, hence the this. assignments; after storing the
        // choice both the location text and the Next button are redrawn.
        PopupMenuFactory.createLocationSelector(getActivity(), country, district, city, false, (country, district, city) -> {
            this.country = country;
            this.district = district;
            this.city = city;
            renderLocation();
            renderNextButton();
        });
    }

    @OnClick(R.id.fragment_sign_next)
    void onNextButtonClick(View v) {
        // Validation stops at the first bad field and marks only that one, so the email check runs
        // only when every field passes.
        if (isInputValid()) {
            checkIfEmailExists(v);
        }
    }

    @OnClick(R.id.fragment_sign_back)
    void onBackArrowClick(View v) {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onTextChange(String input) {
        renderNextButton();
    }

    @Override
    public void takePhoto() {
        imagePicker.startCamera(this, pickerCallback);
    }

    @Override
    @AfterPermissionGranted(2011)
    public void pickFromGallery() {
        imagePicker.startGallery(this, pickerCallback);
    }

    /**
     * Stores the cropped image's Uri, shows it, and lets the Next button turn active once the
     * other fields are filled.
     */
    private class PickerCallback extends ConfigPickCallback {

        @Override
        public void onCropImage(Uri imageUri) {
            avatarFileUri = imageUri;
            showAvatarImage(imageUri);
            renderNextButton();
        }
    }

    private void syncRegDataValues() {
        // Fires on each change of the shared registration data while this view exists; null data
        // leaves the form untouched.
        mViewModel.getRegLiveData().observe(getViewLifecycleOwner(), regData -> {
            if (regData != null) {
                emailInput.setText(regData.getEmail());
                passwordInput.setText(regData.getPassword());
                renderLocation();
                avatarFileUri = regData.getAvatarImageFile();
                if (avatarFileUri != null) {
                    showAvatarImage(avatarFileUri);
                }
            }
        });
    }

    private void initListeners() {
        // Only the two text fields report typing; location and avatar repaint the button from
        // their own callbacks.
        emailInput.setTextChangeListener(this);
        passwordInput.setTextChangeListener(this);
    }

    private void showPhotoAddPopupMenu() {
        PopupMenuFactory.createPhotoSelectMenu(getActivity(), true, this);
    }

    private void showAvatarImage(Uri imageUri) {
        // Memory and disk caches are both skipped, so the image is decoded from the Uri on every
        // load instead of from a cached copy, then cropped to a circle.
        Glide.with(this)
                .load(imageUri)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .circleCrop()
                .into(avatarView);
    }

    private void renderLocation() {
        // Only country and city go into the label; district is stored but not shown.
        locationView.setText(ProfileHelper.getSimpleLocation(country, city));
    }

    private void checkIfEmailExists(final View view) {
        HashMap<String, String> map = new HashMap<>();
        // The request body holds only the email.
        map.put("email", emailInput.getText());
        // Any onFail result is shown as the email-exists alert, whatever its content.
        NetworkService.getInstance().submitRequest(getActivity(), "user/emailcheck", map, new NetworkService.OnResponseCallBack() {
            @Override
            public void onFail(JSONObject result) {
                // The screen may have gone while the request ran.
                if (getView() != null) {
                    DialogFactory.showAlertDialog(getActivity(), R.string.email_exists);
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (getView() != null) {
                    // Saving comes before navigate, so the next step already finds the complete
                    // first-step data in the shared view model.
                    saveInput();
                    Navigation.findNavController(view).navigate(R.id.action_signUpFragment_to_signUpGenderFragment);
                }
            }
        }, true);
    }

    private void saveInput() {
        // All six values go to the view model in one call, keyed by field name; district and city
        // may still be null here.
        Map<String, Object> changedValues = new HashMap<>();
        changedValues.put("email", emailInput.getText());
        changedValues.put("password", passwordInput.getText());
        changedValues.put("country", country);
        changedValues.put("district", district);
        changedValues.put("city", city);
        changedValues.put("avatarImageFile", avatarFileUri);
        mViewModel.setRegDataValue(changedValues);
    }

    private boolean isInputValid() {
        // Checks run in a fixed order and return at the first failure: with a valid email and
        // password "abc12", strlen gives 5, the < 6 test fails and only the password field shows
        // an error.
        if (Common.empty(emailInput.getText())) {
            emailInput.setErrorText(R.string.email_empty);
            return false;
        }
        if (!Common.isEmail(emailInput.getText())) {
            emailInput.setErrorText(R.string.email_wrong_format);
            return false;
        }
        if (Common.empty(passwordInput.getText())) {
            passwordInput.setErrorText(R.string.password_empty);
            return false;
        }
        if (Common.strlen(passwordInput.getText()) < 6) {
            passwordInput.setErrorText(R.string.password_length_lt_min);
            return false;
        }
        if (Common.empty(country)) {
            locationView.setErrorText(R.string.location_empty);
            return false;
        }
        // The avatar has no input field of its own, so its error is an alert dialog.
        if (Common.empty(avatarFileUri)) {
            DialogFactory.showAlertDialog(getActivity(), R.string.avatar_empty);
            return false;
        }
        return true;
    }

    private void renderNextButton() {
        // A looser test than isInputValid that checks only presence, so a five-character password
        // already turns the button active and the click still rejects it.
        boolean valid = !Common.empty(emailInput.getText()) && !Common.empty(passwordInput.getText())
                && !Common.empty(country) && (avatarFileUri != null);
        // Only the background changes; the button stays clickable in both states.
        nextButton.setBackgroundResource(valid ? R.drawable.layout_bg_gradiet_c25 : R.drawable.layout_bg_gray_c25);
    }
}
