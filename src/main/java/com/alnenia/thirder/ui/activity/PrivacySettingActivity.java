/*
 * Loads the held profile and shows both settings, then attaches the switch listener. The
 * block-genders row opens a multi-select popup whose callback rewrites the profile's list, redraws
 * the label and saves. Every change goes through saveSetting, which stores the whole profile
 * locally and then sends only the key that changed.
 */
package com.alnenia.thirder.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.Profile;
import com.alnenia.thirder.ui.widget.dialog.PopupMenuFactory;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.ProfileHelper;

import org.jivesoftware.smack.util.StringUtils;

/**
 * The own profile's privacy: the genders blocked from contacting this user (comma list of 1-based
 * gender codes, sent as "privacy") and stealth mode (0 or 1, sent as "stealth"). Each change is
 * kept in the held profile and sent to "user/profile" at once.
 */
public class PrivacySettingActivity extends BaseActivity {

    @BindView(R.id.privacy_setting_block_gender_text)
    TextView blockGenderView;
    @BindView(R.id.privacy_setting_stealth)
    Switch stealthSwitch;

    private Unbinder unbinder;
    private Profile profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_setting);
        unbinder = ButterKnife.bind(this);

        profile = UserInfoHolder.getInstance().getProfile();
        renderBlockGenders();
        // Set before the listener, so showing the stored value sends nothing.
        stealthSwitch.setChecked(profile.stealth == 1);
        stealthSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The listener fires only on toggles after setup, and each toggle sends a request of
            // its own.
            profile.stealth = isChecked ? 1 : 0;
            // The value goes out as the text "0" or "1".
            saveSetting(Profile.STEALTH, Integer.valueOf(profile.stealth).toString());
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
    }

    @OnClick(R.id.privacy_setting_back)
    void onBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.privacy_setting_block_gender)
    void onBlockGenderClick(View view) {
        PopupMenuFactory.createMultiSelectPopupMenu(this, getResources().getStringArray(R.array.gender_option),
                profile.blockGenders, selected -> {
                    // An empty selection is stored as "", otherwise the codes are joined with
                    // commas: selecting codes 1 and 3 gives "1,3".
                    profile.blockGenders = selected.size() == 0 ? "" : StringUtils.toStringBuilder(selected, ",").toString();
                    // The label is redrawn from the new value before the request is sent.
                    renderBlockGenders();
                    saveSetting(Profile.BLOCK_GENDERS, profile.blockGenders);
                });
    }

    private void renderBlockGenders() {
        blockGenderView.setText(ProfileHelper.getProfileItemArrayString(R.array.gender_option, profile.blockGenders));
    }

    private void saveSetting(String key, String value) {
        // The local profile is saved first, then the single changed key and its value go to the
        // server.
        UserInfoHolder.getInstance().saveProfile(profile);
        BusiLogic.updatePrivacySetting(this, key, value);
    }
}
