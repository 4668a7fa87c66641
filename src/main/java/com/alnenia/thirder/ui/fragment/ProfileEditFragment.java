/*
 * Edits the signed-in user's profile. The working Profile comes from an activity-scoped
 * ProfileEditViewModel and is drawn into the views. Popups, text listeners and sub-screens then
 * change that object. The save button's colour tracks whether it differs from the stored profile
 * in UserInfoHolder. Leaving the view writes typed text back and posts the profile to the view
 * model, so the edits survive a trip to the album, voice or contact screens. Saving validates
 * nicknames, sends a "user/profile" request and, on success, updates the view model and holder,
 * posts ProfileUpdateEvent and closes the activity.
 */
package com.alnenia.thirder.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.ContactInfo;
import com.alnenia.thirder.data.ContactInfoItem;
import com.alnenia.thirder.data.Profile;
import com.alnenia.thirder.event.ProfileUpdateEvent;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.modal.ProfileEditViewModel;
import com.alnenia.thirder.network.ErrorCode;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.activity.ProfileEditActivity;
import com.alnenia.thirder.ui.image.GlideRoundTransform;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.ui.widget.dialog.PopupMenuFactory;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.ProfileHelper;
import com.alnenia.thirder.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

public class ProfileEditFragment extends Fragment {

    @BindView(R.id.profile_edit_nick_input)
    EditText nickInput;
    @BindView(R.id.profile_edit_partner_nick_input)
    EditText partnerNickInput;
    @BindView(R.id.profile_edit_about_me_input)
    EditText aboutMeInput;
    @BindView(R.id.profile_edit_avatar)
    ImageView avatarView;
    @BindView(R.id.profile_edit_gender_text)
    TextView genderView;
    @BindView(R.id.profile_edit_partner_gender_fr)
    View partnerGenderFrame;
    @BindView(R.id.profile_edit_partner_gender_text)
    TextView partnerGenderView;
    @BindView(R.id.profile_edit_birthday_text)
    TextView birthdayView;
    @BindView(R.id.profile_edit_partner_birthday_text)
    TextView partnerBirthdayView;
    @BindView(R.id.profile_edit_height_text)
    TextView heightView;
    @BindView(R.id.profile_edit_partner_height_text)
    TextView partnerHeightView;
    @BindView(R.id.profile_edit_orientation_text)
    TextView myOrientationView;
    @BindView(R.id.profile_edit_partner_orientation_text)
    TextView partnerOrientationView;
    @BindView(R.id.profile_edit_voice_length)
    TextView voiceLengthView;
    @BindView(R.id.profile_edit_location_text)
    TextView locationView;
    @BindView(R.id.profile_edit_add_voice)
    View addVoiceButton;
    @BindView(R.id.profile_edit_voice_edit)
    View voiceEditView;
    @BindView(R.id.profile_edit_partner_info)
    View partnerInfoView;
    @BindView(R.id.profile_edit_interested_text)
    TextView lookingForView;
    @BindView(R.id.profile_edit_contacts_add)
    View addContactsButton;
    @BindView(R.id.profile_edit_save)
    TextView saveButton;
    @BindView(R.id.profile_edit_contacts_grid)
    GridView contactIconGridView;

    /**
     * Taken from the activity, so this screen and its sub-screens share one edited profile.
     */
    private ProfileEditViewModel mProfileViewModel;
    private Unbinder unbinder;
    /**
     * The profile being edited. It is null until the LiveData first delivers, and every handler
     * below changes it in place.
     */
    private Profile profileEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_edit, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick(R.id.profile_edit_back)
    void onBackClick(View view) {
        // About-me text has no change listener, so it is not in profileEdit yet; it is compared
        // with the stored value separately.
        Profile profile = UserInfoHolder.getInstance().getProfile();
        if (ProfileHelper.isProfileChange(profile, profileEdit) ||
                !Common.isObjectEquals(profile.getAboutMe(), aboutMeInput.getText().toString().trim())) {
            // Save runs the same path as the save button, and leave closes the activity without
            // sending anything.
            DialogFactory.showAlertDialog(getActivity(),
                    getResources().getString(R.string.sure_to_quit_without_save),
                    R.string.save,
                    ProfileEditFragment.this::updateProfile,
                    R.string.leave,
                    ProfileEditFragment.this::backToCenter);
        } else {
            backToCenter();
        }
    }

    @OnClick(R.id.profile_edit_avatar)
    void onAvatarFrameClick(View view) {
        Navigation.findNavController(view).navigate(R.id.action_profileEdit_to_albumManage);
    }

    @OnClick(R.id.profile_edit_gender_frame)
    void onGenderClick(View view) {
        // The option list depends on whether the current gender counts as a couple. Couple choices
        // are shifted by 2, so a couple gender of 3 is passed as 1, and picking item 0 stores 0 +
        // 1 + 2 = 3.
        boolean isCouple = ProfileHelper.isCouple(profileEdit.getGender());
        int selected = profileEdit.getGender();
        PopupMenuFactory.createSingleSelectPopupMenu(getActivity(),
                getResources().getStringArray(isCouple ? R.array.gender_couple : R.array.gender_option),
                selected - (isCouple ? 2 : 0),
                index -> {
                    profileEdit.setGender(index + 1 + (isCouple ? 2 : 0));
                    genderView.setText(ProfileHelper.getProfileFieldText("orientation", profileEdit.getGender()));
                    // A gender change can show or hide the partner section, and the partner gender
                    // row, which appears only for gender 3.
                    renderPartnerInfo(profileEdit);
                    renderSaveButton();
                });
    }

    @OnClick(R.id.profile_edit_my_orientation_frame)
    void onMyOrientationClick(View view) {
        // The stored value is 1-based, since a pick stores index + 1, and the stored value itself
        // is passed as the selection.
        int selected = profileEdit.getMyOrientation();
        PopupMenuFactory.createSingleSelectPopupMenu(getActivity(),
                getResources().getStringArray(R.array.orientation_options),
                selected,
                index -> {
                    profileEdit.setMyOrientation(index + 1);
                    myOrientationView.setText(ProfileHelper.getProfileFieldText("my_orientation", profileEdit.getMyOrientation()));
                    renderSaveButton();
                });
    }

    @OnClick(R.id.profile_edit_birthday_frame)
    void onBirthdayClick(View view) {
        String date = profileEdit.getBirthday();
        PopupMenuFactory.createDateSelector(getActivity(), date, time -> {
            profileEdit.setBirthday(time);
            birthdayView.setText(time);
            renderSaveButton();
        });
    }

    @OnClick(R.id.profile_edit_height_frame)
    void onHeightClick(View view) {
        int height = profileEdit.getHeight();
        PopupMenuFactory.createHeightSelectorPopupMenu(getActivity(), height, val -> {
            profileEdit.setHeight(val);
            // Heights are kept as a number, and 0 or less shows as blank; anything else is
            // formatted by cm2InchFeet.
            heightView.setText(val > 0 ? Common.cm2InchFeet(val) : "");
            renderSaveButton();
        });
    }

    @OnClick(R.id.profile_edit_partner_gender_frame)
    void onPartnerGenderClick(View view) {
        int gender = profileEdit.getPartnerGender();
        PopupMenuFactory.createSingleSelectPopupMenu(getActivity(),
                getResources().getStringArray(R.array.gender_simple),
                gender,
                index -> {
                    profileEdit.setPartnerGender(index + 1);
                    // The partner gender text uses the same "orientation" lookup as the main
                    // gender.
                    partnerGenderView.setText(ProfileHelper.getProfileFieldText("orientation", profileEdit.getPartnerGender()));
                    renderSaveButton();
                });

    }

    @OnClick(R.id.profile_edit_partner_birthday_frame)
    void onPartnerBirthdayClick(View view) {
        String partnerDate = profileEdit.getPartnerBirthday();
        PopupMenuFactory.createDateSelector(getActivity(), partnerDate, partnerTime -> {
            profileEdit.setPartnerBirthday(partnerTime);
            partnerBirthdayView.setText(partnerTime);
            renderSaveButton();
        });

    }

    @OnClick(R.id.profile_edit_partner_height_frame)
    void onPartnerHeightClick(View view) {
        int partnerHeight = profileEdit.getPartnerHeight();
        PopupMenuFactory.createHeightSelectorPopupMenu(getActivity(), partnerHeight, val -> {
            profileEdit.setPartnerHeight(val);
            partnerHeightView.setText(val > 0 ? Common.cm2InchFeet(val) : "");
            renderSaveButton();
        });
    }

    @OnClick(R.id.profile_edit_partner_orientation_frame)
    void onPartnerOrientationClick(View view) {
        int selected = profileEdit.getPartnerOrientation();
        PopupMenuFactory.createSingleSelectPopupMenu(getActivity(),
                getResources().getStringArray(R.array.orientation_options),
                selected,
                index -> {
                    profileEdit.setPartnerOrientation(index + 1);
                    partnerOrientationView.setText(ProfileHelper.getProfileFieldText("my_orientation", profileEdit.getPartnerOrientation()));
                    renderSaveButton();
                });
    }

    @OnClick({R.id.profile_edit_add_voice, R.id.profile_edit_voice_edit})
    void onVoiceClick(View view) {
        Navigation.findNavController(view).navigate(R.id.action_profileEdit_to_voice);
    }

    @OnClick(R.id.profile_edit_location_frame)
    void onLocationClick(View view) {
        // The false flag and the three current values are passed straight through. The callback
        // stores all three parts, but only country and city are shown.
        PopupMenuFactory.createLocationSelector(getActivity(),
                profileEdit.getCountry(),
                profileEdit.getDistrict(),
                profileEdit.getCity(),
                false,
                (country, state, city) -> {
                    profileEdit.setCountry(country);
                    profileEdit.setDistrict(state);
                    profileEdit.setCity(city);
                    renderLocation();
                    renderSaveButton();
                });
    }

    @OnClick(R.id.profile_edit_contacts_frame)
    void onContactClick(View view) {
        ((ProfileEditActivity) getActivity()).setContactInfoCache(profileEdit.getContacts());
        Navigation.findNavController(view).navigate(R.id.action_profileEdit_to_ContactEdit);
    }

    @OnClick(R.id.profile_edit_looking_for_frame)
    void onInterestedInClick(View view) {
        PopupMenuFactory.createMultiSelectPopupMenu(getActivity(),
                getResources().getStringArray(R.array.gender_option),
                profileEdit.getInterestedIn(),
                indexList -> {
                    // Chosen indices are joined with commas, so items 0 and 2 give "0,2", and no
                    // choice gives "".
                    profileEdit.setInterestedIn(indexList.size() == 0 ? "" :
                            StringUtils.toStringBuilder(indexList, ",").toString());
                    renderLookingFor();
                });
    }

    @OnClick(R.id.profile_edit_save)
    void onSave(View view) {
        updateProfile();
    }

    @OnTextChanged(R.id.profile_edit_nick_input)
    void onNickChange(CharSequence s) {
        // Typed names go into profileEdit at once, so change detection sees them.
        if (profileEdit != null) {
            // renderBasicInfo's setText fires this too, so loading a profile writes the same name
            // back.
            profileEdit.setNickname(s.toString());
        }
        renderSaveButton();
    }

    @OnTextChanged(R.id.profile_edit_partner_nick_input)
    void onPartnerNickChange(CharSequence s) {
        if (profileEdit != null) {
            // Partner nickname is kept in profileEdit in the same way as the main nickname.
            profileEdit.setPartnerNickname(s.toString());
        }
        renderSaveButton();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This must run before unbind, because the text fields are still bound here.
        saveInput();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mProfileViewModel = ViewModelProviders.of(getActivity()).get(ProfileEditViewModel.class);
        // Rendering waits for the view model, because profileEdit stays null until the first value
        // arrives.
        syncProfileValues();
    }

    private void syncProfileValues() {
        // Tied to the view lifecycle, so each new view registers again and redraws from the latest
        // posted profile, including text saved by saveInput.
        mProfileViewModel.getProfileEditLiveData().observe(getViewLifecycleOwner(), this::renderProfile);
    }

    private void backToCenter() {
        getActivity().finish();
        AnimationProxy.setNextActivityTransition(getActivity(), AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
    }

    private void renderProfile(Profile profile) {
        // The delivered object is kept as is, so later edits change the instance the view model
        // holds.
        profileEdit = profile;
        renderAvatarImage();
        renderVoiceIntro();
        renderBasicInfo(profileEdit);
        renderPartnerInfo(profileEdit);
        renderLocation();
        renderLookingFor();
        renderContacts(profileEdit);
        // About-me is set last and only read back on save or leave.
        aboutMeInput.setText(profileEdit.getAboutMe());
    }

    private void saveInput() {
        // Guards the case where the view is destroyed before any profile arrived.
        if (profileEdit != null) {
            profileEdit.setNickname(nickInput.getText().toString());
            profileEdit.setPartnerNickname(partnerNickInput.getText().toString());
            profileEdit.setAboutMe(aboutMeInput.getText().toString());
            // Posting here is how typed text survives navigation to a sub-screen and back.
            mProfileViewModel.postProfileEdit(profileEdit);
        }
    }


    private void renderAvatarImage() {
        // The image comes from the stored profile's head image, not from profileEdit, but is keyed
        // by profileEdit's id. It is shown with rounded corners of 10.
        Glide.with(ProfileEditFragment.this)
                .load(MediaUtils.getMediaUrl(UserInfoHolder
                        .getInstance()
                        .getProfile()
                        .getWrappedHeadImage(),
                        MediaUtils.AVATAR,
                        profileEdit.getId()))
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(10)))
                .placeholder(R.drawable.empty_image_c10)
                .into(avatarView);
    }

    private void renderVoiceIntro() {
        // Voice counts only if there is both a non-empty intro and a positive length. A length of
        // 12 shows as 12".
        boolean hasVoice = !Common.empty(profileEdit.getVoiceIntro()) && profileEdit.getVoiceLength() > 0;
        addVoiceButton.setVisibility(hasVoice ? View.GONE : View.VISIBLE);
        voiceEditView.setVisibility(hasVoice ? View.VISIBLE : View.GONE);
        if (hasVoice) {
            voiceLengthView.setText(profileEdit.getVoiceLength() + "\"");
        }
    }

    private void renderBasicInfo(Profile profile) {
        // This setText triggers onNickChange, which also redraws the save button.
        nickInput.setText(profile.getNickname());
        genderView.setText(ProfileHelper.getProfileFieldText("orientation", profile.getGender()));
        birthdayView.setText(profile.getBirthday());
        heightView.setText(profile.getHeight() > 0 ? Common.cm2InchFeet(profile.getHeight()) : "");
        myOrientationView.setText(ProfileHelper.getProfileFieldText("my_orientation", profile.getMyOrientation()));
    }

    private void renderPartnerInfo(Profile profile) {
        boolean isCouple = ProfileHelper.isCouple(profile.getGender());
        partnerInfoView.setVisibility(isCouple ? View.VISIBLE : View.GONE);
        // For non-couples the partner views are hidden and their text is left untouched.
        if (!isCouple) return;

        partnerNickInput.setText(profile.getPartnerNickname());
        partnerGenderFrame.setVisibility(profile.getGender() == 3 ? View.VISIBLE : View.GONE);
        partnerGenderView.setText(ProfileHelper.getProfileFieldText("orientation", profile.getPartnerGender()));
        partnerBirthdayView.setText(profile.getPartnerBirthday());
        partnerHeightView.setText(profile.getPartnerHeight() > 0 ? Common.cm2InchFeet(profile.getPartnerHeight()) : "");
        partnerOrientationView.setText(ProfileHelper.getProfileFieldText("my_orientation", profile.getPartnerOrientation()));
    }

    private void renderLocation() {
        locationView.setText(ProfileHelper.getSimpleLocation(profileEdit.getCountry(), profileEdit.getCity()));
    }

    private void renderLookingFor() {
        lookingForView.setText(ProfileHelper.getProfileItemArrayString(R.array.gender_option, profileEdit.getInterestedIn()));
    }

    private void renderContacts(Profile profile) {
        ContactInfo contacts = profile.getContacts();
        // With no contacts only the add button shows; otherwise the icon grid replaces it.
        boolean hasContact = !contacts.isEmpty();
        addContactsButton.setVisibility(hasContact ? View.GONE : View.VISIBLE);
        contactIconGridView.setVisibility(hasContact ? View.VISIBLE : View.GONE);
        if (hasContact) {
            List<ContactInfoItem> ciList = ProfileHelper.getValidContactItemList(contacts);
            // One column per icon keeps the icons in a single row.
            contactIconGridView.setNumColumns(ciList.size());
            // Width allows 26dp per icon, minus 8dp for the last one, so 3 icons take 26 × 3 − 8 =
            // 70dp.
            contactIconGridView.getLayoutParams().width =
                    Common.dip2px(26) * ciList.size() - Common.dip2px(8);
            contactIconGridView.setAdapter(new ContactIconAdapter(ProfileHelper.getValidContactItemList(contacts)));
        }
    }

    private void renderSaveButton() {
        // Only the colour changes: main colour when the profile differs from the stored one, grey
        // otherwise. Clicking saves in either case.
        saveButton.setTextColor(getResources().getColor(
                ProfileHelper.isProfileChange(UserInfoHolder.getInstance().getProfile(), profileEdit) ?
                        R.color.main_color : R.color.gray_999999));
    }

    private boolean checkInput() {
        // Trimmed nickname length must be 2 to 16. The partner nickname is held to the same rule
        // only when the gender counts as a couple.
        if (nickInput.getText().toString().trim().length() > 16 || nickInput.getText().toString().trim().length() < 2 ||
                (ProfileHelper.isCouple(profileEdit.getGender()) && (partnerNickInput.getText().toString().trim().length() > 16 ||
                        partnerNickInput.getText().toString().trim().length() < 2))) {
            DialogFactory.showAlertDialog(getActivity(), R.string.nick_too_short_or_long);
            return false;
        }

        // Only letters, underscore, ampersand and hyphen are allowed, so "Ann Lee" fails because
        // of the space. An empty partner nickname still matches this pattern.
        if (!nickInput.getText().toString().trim().matches("[A-Za-z_&\\-]*") ||
                !partnerNickInput.getText().toString().trim().matches("[A-Za-z_&\\-]*")) {
            DialogFactory.showAlertDialog(getActivity(), R.string.nick_format_wrong);
            return false;
        }
        return true;
    }

    private void updateProfile() {
        // A failed check has already shown its dialog, so nothing is sent and the fragment stays
        // open.
        if (checkInput()) {
            // Trimmed values are written back before the params are built, so the request and the
            // later local save match.
            profileEdit.setNickname(nickInput.getText().toString().trim());
            profileEdit.setPartnerNickname(partnerNickInput.getText().toString().trim());
            profileEdit.setAboutMe(aboutMeInput.getText().toString().trim());
            HashMap<String, String> params = new HashMap<>();

            // Profile fields are added first and contact fields next; the keys set below overwrite
            // any key of the same name.
            ProfileHelper.fillRequestParams(profileEdit, params);
            if (profileEdit.getContacts() != null) {
                ProfileHelper.fillRequestParams(profileEdit.getContacts(), params);
            }
            // about_me is sent only when it differs from the stored value.
            if (!Common.isObjectEquals(UserInfoHolder.getInstance().getProfile().getAboutMe(),
                    profileEdit.getAboutMe())) {
                params.put("about_me", profileEdit.getAboutMe());
            }
            params.put("uid", profileEdit.getId());
            // Location parts are sent as numeric ids, or "" when unset.
            params.put("country", Common.empty(profileEdit.getCountry()) ? "" : Integer.valueOf(profileEdit.getCountry().getId()).toString());
            params.put("district", Common.empty(profileEdit.getDistrict()) ? "" : Integer.valueOf(profileEdit.getDistrict().getId()).toString());
            params.put("city", Common.empty(profileEdit.getCity()) ? "" : Integer.valueOf(profileEdit.getCity().getId()).toString());

            NetworkService.getInstance().submitRequest(getActivity(), "user/profile", params,
                    new NetworkService.OnResponseCallBack() {
                        @Override
                        public void onFail(JSONObject result) {
                            // A missing error_code reads as 0 and falls back to the generic
                            // failure message.
                            int errorCode = result.optInt("error_code", 0);
                            int errorResId = errorCode > 0 ?
                                    ErrorCode.getErrorMessageResource(errorCode) : R.string.update_profile_failed;
                            // The screen may have gone while the request ran.
                            if (getView() != null) {
                                DialogFactory.showAlertDialog(getActivity(), errorResId);
                            }
                        }

                        @Override
                        public void onSuccess(JSONObject result) {
                            // Success updates every copy in the same order: the view model, then
                            // the holder, then an event for other listeners, then a toast.
                            mProfileViewModel.postProfileEdit(profileEdit);
                            UserInfoHolder.getInstance().saveProfileWithoutAlbum(profileEdit);
                            EventBus.getDefault().post(new ProfileUpdateEvent());
                            ToastUtil.showShort(R.string.profile_updated);
                            // Closing waits until the view is confirmed to still exist, the same
                            // check the failure path uses.
                            if (getView() != null) {
                                backToCenter();
                            }
                        }
                    }, true);
        }
    }

    /**
     * Feeds the contact grid, with one 18dp icon per valid contact item.
     */
    private class ContactIconAdapter extends BaseAdapter {
        List<ContactInfoItem> itemList;

        ContactIconAdapter(List<ContactInfoItem> list) {
            itemList = list;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int i) {
            return itemList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so the grid cannot tell icons apart by id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ContactInfoItem item = itemList.get(i);

            // A fresh ImageView is built for every call, and the passed view is never reused.
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(
                    new AbsListView.LayoutParams(SmartUtil.dp2px(18), SmartUtil.dp2px(18)));

            // Only the item's icon resource is shown, with no text or click handling.
            imageView.setImageResource(item.iconResId);
            return imageView;
        }
    }
}
