/*
 * Hosts the user-centre layout and its navigation host, with a ProfileViewModel scoped to this
 * activity. While the activity is alive it is registered on EventBus. Profile-update and
 * VIP-status events push the current profile from UserInfoHolder into the view model on the main
 * thread. Back navigates within the nav graph, or finishes with a custom slide animation when no
 * earlier destination exists.
 */
package com.alnenia.thirder.ui.activity;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.event.ProfileUpdateEvent;
import com.alnenia.thirder.event.VipStatusChangeEvent;
import com.alnenia.thirder.modal.ProfileViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterActivity extends BaseActivity {

    private ProfileViewModel profileViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_center);
        // Scoped to the activity, so fragments inside the nav host that request the same class
        // from the activity share this instance.
        profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileUpdate(ProfileUpdateEvent event) {
        profileViewModel.getProfileLiveData().postValue(UserInfoHolder.getInstance().getProfile());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStatusChange(VipStatusChangeEvent event) {
        profileViewModel.postProfile(UserInfoHolder.getInstance().getProfile());
    }

    @Override
    public void onBackPressed() {
        NavController controller = Navigation.findNavController(this, R.id.my_nav_host_fragment);
        // When an earlier destination exists, the default back handling pops the navigation stack.
        // Otherwise the activity finishes, and overridePendingTransition must follow finish to
        // replace the exit animation.
        if (controller.getPreviousBackStackEntry() != null) {
            super.onBackPressed();
        } else {
            finish();
            overridePendingTransition(R.anim.enter_left_na, R.anim.exit_left_na);
        }
    }
}
