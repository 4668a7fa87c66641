/*
 * Shares the stored profile through LiveData and writes each change back to UserInfoHolder before
 * posting it.
 */
package com.alnenia.thirder.modal;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.Profile;

public class ProfileViewModel extends ViewModel {
    private MutableLiveData<Profile> profileLiveData;

    public MutableLiveData<Profile> getProfileLiveData() {
        if (profileLiveData == null) {
            profileLiveData = new MutableLiveData<>();
            // postValue sets the value later on the main thread, so getValue can still return null
            // right after creation.
            profileLiveData.postValue(UserInfoHolder.getInstance().getProfile());
        }
        return profileLiveData;
    }

    public Profile getProfile() {
        Profile profile = getProfileLiveData().getValue();
        // With no value yet, the stored profile is posted again and null is returned, and
        // postProfileAvatar then does nothing.
        if (profile == null) {
            profileLiveData.postValue(UserInfoHolder.getInstance().getProfile());
        }
        return profile;
    }

    public void postProfile(Profile profile) {
        if (profile != null) {
            UserInfoHolder.getInstance().saveProfile(profile);
            getProfileLiveData().postValue(profile);
        }
    }

    public void postProfileAvatar(String avatar) {
        Profile profile = getProfile();
        if (profile != null) {
            // The avatar goes into the pending head image field, and the profile is then saved and
            // posted.
            profile.setHeadImagePending(avatar);
            postProfile(profile);
        }
    }
}
