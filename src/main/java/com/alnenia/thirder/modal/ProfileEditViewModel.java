/*
 * Keeps an editable clone of the stored profile in LiveData, separate from the object held by
 * UserInfoHolder. Each post method changes one group of fields on that clone and posts the same
 * object again, so observers see the change.
 */
package com.alnenia.thirder.modal;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.ContactInfo;
import com.alnenia.thirder.data.Profile;

import java.util.ArrayList;

public class ProfileEditViewModel extends ViewModel {

    private MutableLiveData<Profile> profileEditLiveData;

    public MutableLiveData<Profile> getProfileEditLiveData() {
        if (profileEditLiveData == null) {
            profileEditLiveData = new MutableLiveData<>();
            // Set at once, so getProfileEdit() has the copy before any observer runs.
            profileEditLiveData.setValue(UserInfoHolder.getInstance().getProfile().clone());
        }
        return profileEditLiveData;
    }

    /**
     * Returns the working copy; the first call creates the LiveData and fills it.
     */
    public Profile getProfileEdit() {
        return getProfileEditLiveData().getValue();
    }

    /**
     * postValue delivers the value later on the main thread; until then getValue keeps returning
     * the current object.
     */
    public void postProfileEdit(Profile profile) {
        getProfileEditLiveData().postValue(profile);
    }

    public void postProfileNick(String nick) {
        // The copy is changed in place before posting, so getProfileEdit sees the change at once,
        // even before observers are notified.
        Profile profile = getProfileEdit();
        profile.setNickname(nick);
        postProfileEdit(profile);
    }

    public void postAlbumList(ArrayList<String> albumList) {
        Profile profile = getProfileEdit();
        profile.setUserAlbumImageList(albumList);
        postProfileEdit(profile);
    }

    public void postProfileVoice(String file, int len) {
        Profile profile = getProfileEdit();
        profile.setVoiceIntro(file);
        profile.setVoiceLength(len);
        postProfileEdit(profile);
    }

    public void postProfileContacts(ContactInfo contacts) {
        Profile profile = getProfileEdit();
        profile.setContacts(contacts);
        postProfileEdit(profile);
    }
}
