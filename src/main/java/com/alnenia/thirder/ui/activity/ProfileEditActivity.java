package com.alnenia.thirder.ui.activity;

import android.os.Bundle;

import com.alnenia.thirder.R;
import com.alnenia.thirder.data.ContactInfo;
import com.alnenia.thirder.util.AnimationProxy;

/**
 * Hosts profile editing in its navigation graph: ProfileEditFragment first, then the album, voice
 * and contact editors. They share the activity-scoped ProfileEditViewModel.
 */
public class ProfileEditActivity extends BaseActivity {

    /**
     * The contacts ProfileEditFragment hands over before it opens the contact editor.
     */
    private ContactInfo contactInfoCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
    }

    public void setContactInfoCache(ContactInfo contactInfo) {
        contactInfoCache = contactInfo;
    }
}
