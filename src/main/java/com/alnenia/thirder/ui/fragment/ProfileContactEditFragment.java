/*
 * Lets the user edit six messaging and social handles of their profile in text fields. Once the
 * activity exists, the fragment observes the activity-scoped ProfileEditViewModel, and each
 * profile emitted fills the inputs and replaces the ContactInfo held here. On done, the trimmed
 * inputs are copied into that object and checked. Only a valid object is posted to the ViewModel
 * before navigating back; invalid input shows an alert and keeps the user on the screen.
 */
package com.alnenia.thirder.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.thirder.R;
import com.alnenia.thirder.data.ContactInfo;
import com.alnenia.thirder.data.Profile;
import com.alnenia.thirder.modal.ProfileEditViewModel;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.util.ObjectValidate;

public class ProfileContactEditFragment extends Fragment {

    private Unbinder unbinder;

    @BindView(R.id.profile_contact_facebook_ed)
    EditText facebookInput;
    @BindView(R.id.profile_contact_snapchat_ed)
    EditText snapchatInput;
    @BindView(R.id.profile_contact_instagram_ed)
    EditText instagramInput;
    @BindView(R.id.profile_contact_kik_ed)
    EditText kikInput;
    @BindView(R.id.profile_contact_wechat_ed)
    EditText wechatInput;
    @BindView(R.id.profile_contact_whatsapp_ed)
    EditText whatsappInput;

    private ProfileEditViewModel mProfileViewModel;
    /**
     * Starts as an empty object but is replaced by whatever the profile holds, which may be null,
     * so saving must check it again.
     */
    private ContactInfo contactInfo = new ContactInfo();


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_contacts_edit, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mProfileViewModel = ViewModelProviders.of(getActivity()).get(ProfileEditViewModel.class);
        syncProfileValues();
    }

    @OnClick(R.id.profile_contact_done)
    void onDone(View view) {
        saveInputsAndCheck();
    }

    @OnClick(R.id.profile_contact_back)
    void onBack(View view) {
        Navigation.findNavController(view).popBackStack();
    }

    /////////////////////////////////////////////////////////////////////
    //
    // private methods
    //
    /////////////////////////////////////////////////////////////////////

    private void syncProfileValues() {
        // Observed with the fragment itself as owner, so each emission, including the current
        // value when the observer becomes active, rewrites the inputs and the held ContactInfo.
        mProfileViewModel.getProfileEditLiveData().observe(this, this::renderContactInfo);
    }

    private void renderContactInfo(Profile profile) {
        contactInfo = profile.getContacts();
        // When the profile has no contacts, the inputs keep their current text and contactInfo
        // stays null until save.
        if (contactInfo != null) {
            facebookInput.setText(contactInfo.getFacebook());
            snapchatInput.setText(contactInfo.getSnapchat());
            instagramInput.setText(contactInfo.getInstragram());
            kikInput.setText(contactInfo.getKik());
            wechatInput.setText(contactInfo.getWechat());
            whatsappInput.setText(contactInfo.getWhatsapp());
        }
    }

    private void saveInputsAndCheck() {
        // the profile may have had no contacts yet
        if (contactInfo == null) {
            contactInfo = new ContactInfo();
        }
        // Inputs are trimmed, so a field holding only spaces is saved as an empty string.
        contactInfo.setFacebook(facebookInput.getText().toString().trim());
        contactInfo.setSnapchat(snapchatInput.getText().toString().trim());
        contactInfo.setInstragram(instagramInput.getText().toString().trim());
        contactInfo.setKik(kikInput.getText().toString().trim());
        contactInfo.setWechat(wechatInput.getText().toString().trim());
        contactInfo.setWhatsapp(whatsappInput.getText().toString().trim());
        // A zero result means valid; any other value is the code handed to the alert dialog.
        int validateCode = ObjectValidate.validate(contactInfo);
        if (validateCode != 0) {
            DialogFactory.showAlertDialog(getActivity(), validateCode);
        }
        else {
            mProfileViewModel.postProfileContacts(contactInfo);
            // Pops back only after a successful post. Any bound view can locate the navigation
            // controller; the Facebook field is the one used here.
            Navigation.findNavController(facebookInput).popBackStack();
        }
    }
}
