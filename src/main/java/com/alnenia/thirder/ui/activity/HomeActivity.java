/*
 * Runs the signed-in home screen: a bottom TabLayout with custom icon views drives a
 * NoScrollViewPager of three fragments held in fragmentList. If no session id is stored, onCreate
 * and onNewIntent send the user to WelcomeActivity on a fresh task and finish. Otherwise onCreate
 * registers with EventBus, builds the view model, tabs and badge dots, and may show a notification
 * prompt. EventBus events arriving on the main thread re-render the dots, switch tabs or repost
 * the profile. Location updates run only between onResume and onPause.
 */
package com.alnenia.thirder.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.alnenia.thirder.R;
import com.alnenia.thirder.SessionManager;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.event.BadgeChangeEvent;
import com.alnenia.thirder.event.ContactUpdateEvent;
import com.alnenia.thirder.event.MarkUnreadEvent;
import com.alnenia.thirder.event.ProfileUpdateEvent;
import com.alnenia.thirder.event.ShowPageEvent;
import com.alnenia.thirder.event.SubscriptionStatusEvent;
import com.alnenia.thirder.event.VipStatusChangeEvent;
import com.alnenia.thirder.location.LocalLocationManager;
import com.alnenia.thirder.modal.ProfileViewModel;
import com.alnenia.thirder.ui.fragment.ContactListFragment;
import com.alnenia.thirder.ui.fragment.MomentListFragment;
import com.alnenia.thirder.ui.fragment.QuickMatchFragment;
import com.alnenia.thirder.ui.widget.NoScrollViewPager;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.SharedPreferenceUtils;
import com.alnenia.thirder.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity {
    @BindView(R.id.home_bottom_navigator)
    TabLayout bottomNavView;
    @BindView(R.id.home_view_pager)
    NoScrollViewPager viewPager;
    private Unbinder unbinder;
    /**
     * Icons for unselected tabs, indexed by tab position; getTabView and onTabUnselected read
     * them, so there must be one entry per fragment.
     */
    private int[] tabIcons = {
            R.drawable.icon_meet_nor,
            R.drawable.icon_message_nor,
            R.drawable.icon_moments_nor
    };
    /**
     * Icons for the selected tab, indexed the same way as tabIcons; onTabSelected reads them.
     */
    private int[] tabSelectIcons = {
            R.drawable.icon_meet_sel,
            R.drawable.icon_message_sel,
            R.drawable.icon_moments_sel
    };
    /**
     * True for 5 seconds after a first back press; a second press inside that window exits the
     * app.
     */
    private boolean backPressed = false;
    /**
     * Order defines tab positions: 0 is the quick-match fragment, 1 the contact list, 2 the
     * moments list. renderBottomIndicator relies on positions 1 and 2, and the pager adapter and
     * getActiveFragment read this list by index.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    private ProfileViewModel profileViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must run before any use of bottomNavView or viewPager, which stay null until bound.
        unbinder = ButterKnife.bind(this);

        // in case the app is abnormal exit, and session lose.
        if (Common.empty(SessionManager.getSessionId())) {
            logoutWhenSessionLose();
        } else {
            // The check keeps the activity from being registered twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            initProfileViewModel();
            initBottomNavigation();
            // Has to follow initBottomNavigation, because it calls getTabAt(1) and getTabAt(2),
            // which do not exist before the tabs are added.
            renderBottomIndicator();
            // check user's setting, whether user has opened the push notification.
            checkNotificationOpened();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the bound view fields and ends the binding.
        unbinder.unbind();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Common.checkIfNewVersionAvailable(this);
        // When the billing helper's purchase check completes, the callback reposts the held
        // profile so observers of the view model refresh.
        ThirderApp.getBillingHelper().checkPurchaseStatus(() ->
                profileViewModel.postProfile(UserInfoHolder.getInstance().getProfile()));
        // Reads the current intent; a missing purchase_status passes 0.
        BusiLogic.subscriptionStatusNotify(this, getIntent().getIntExtra("purchase_status", 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so updates are requested only while the screen is
        // in front.
        LocalLocationManager.getInstance().registerLocationUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalLocationManager.getInstance().unregisterLocationUpdate();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same session check as onCreate: with no session id, the user is redirected and no page
        // switch happens.
        if (Common.empty(SessionManager.getSessionId())) {
            logoutWhenSessionLose();
            return;
        }
        // Replaces the stored intent so that onStart's getIntent() reads the new purchase_status
        // extra.
        setIntent(intent);
        int page = intent.getIntExtra("init_page", 0);
        Log.i("HomeActivity", "turn to page: " + page);
        // Only pages 0 to 2 are honoured: init_page 5 is ignored, and a missing extra gives 0.
        // Selecting a tab fires onTabSelected, which moves the pager.
        if (page >= 0 & bottomNavView != null && page <= 2) bottomNavView.getTabAt(page).select();
    }

    @Override
    public void onBackPressed() {
        if (!backPressed) {
            ToastUtil.showLong(R.string.press_back_to_exit);
            backPressed = true;
            // The Handler is created on the main thread and clears the flag after 5000 ms.
            new Handler().postDelayed(() -> backPressed = false, 5000);
        } else {
            ThirderApp.getInstance().exit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileUpdate(ProfileUpdateEvent event) {
        // Pushes the holder's current profile straight into the view model's live data so
        // observers re-render.
        profileViewModel.getProfileLiveData().postValue(UserInfoHolder.getInstance().getProfile());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBadgeUpdate(BadgeChangeEvent event) {
        renderBottomIndicator();
    }

    private void initProfileViewModel() {
        profileViewModel = ViewModelProviders.of(this).get(ProfileViewModel.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowPage(ShowPageEvent event) {
        // Selecting the tab runs onTabSelected, which swaps the icon and the pager page.
        bottomNavView.getTabAt(event.pageIndex).select();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStatusChange(VipStatusChangeEvent event) {
        profileViewModel.postProfile(UserInfoHolder.getInstance().getProfile());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactUpdate(ContactUpdateEvent event) {
        renderBottomIndicator();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarkUnread(MarkUnreadEvent event) {
        renderBottomIndicator();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubStatusChange(SubscriptionStatusEvent event) {
        BusiLogic.subscriptionStatusNotify(this, event.status);
    }

    /**
     * Init bottom navigation bar
     */
    private void initBottomNavigation() {
        // fragment
        fragmentList.add(new QuickMatchFragment());
        fragmentList.add(new ContactListFragment());
        fragmentList.add(new MomentListFragment());

        // The limit equals the fragment count (3), so every page stays created while switching.
        viewPager.setOffscreenPageLimit(fragmentList.size());
        // With this behaviour, pages get setUserVisibleHint calls as the pager switches between
        // them.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT));

        // The listener must be in place before the tabs are added. Adding the selected tab fires
        // onTabSelected, which sets its highlighted icon and the pager page.
        bottomNavView.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // getCustomView is set in addTab before the tab is added, so every tab here has
                // one.
                ImageView iconView = tab.getCustomView().findViewById(R.id.bottom_nav_item_icon);
                iconView.setImageResource(tabSelectIcons[tab.getPosition()]);
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ImageView iconView = tab.getCustomView().findViewById(R.id.bottom_nav_item_icon);
                iconView.setImageResource(tabIcons[tab.getPosition()]);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // One tab per fragment, and only the launch intent's init_page (0 when absent) starts
        // selected, so a tapped push opens its tab on a cold start too.
        for (int i = 0; i < fragmentList.size(); i++) {
            addTab(i, i == getIntent().getIntExtra("init_page", 0));
        }
    }

    private void addTab(int position, boolean selected) {
        TabLayout.Tab tab = bottomNavView.newTab();
        tab.setCustomView(getTabView(position));
        // The tag holds the position; the listener itself uses getPosition.
        tab.setTag(position);
        // Adding with selected true fires onTabSelected for that tab.
        bottomNavView.addTab(tab, selected);
    }

    private View getTabView(int position) {
        // Inflated without a parent; the TabLayout sizes it once it is set as the custom view.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_bottom_nav_item, null);
        ImageView iconView = view.findViewById(R.id.bottom_nav_item_icon);
        iconView.setImageResource(tabIcons[position]);
        return view;
    }

    public Fragment getActiveFragment() {
        // Tab i maps to fragment i, so the selected position indexes fragmentList directly.
        return fragmentList.get(bottomNavView.getSelectedTabPosition());
    }

    private void renderBottomIndicator() {
        // contacts: new relations and unread messages
        renderIndicator(1, UserInfoHolder.getInstance().getBadge().getNewRelationCount() +
                UserInfoHolder.getInstance().getAllUnreadCount());
        // moment
        renderIndicator(2, UserInfoHolder.getInstance().getBadge().getNewMomentCount());
    }

    private void renderIndicator(int pos, int count) {
        // Only a positive count shows the dot; 0 hides it with GONE, so it takes no space.
        bottomNavView.getTabAt(pos).getCustomView()
                .findViewById(R.id.bottom_nav_item_indicator)
                .setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    private void logoutWhenSessionLose() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to this
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startNextActivity(intent);
        finish();
    }

    // Check the push notification opening state.
    private void checkNotificationOpened() {
        boolean isOpened = ThirderApp.getNotificationManager().isNotificationEnabled();
        // Prompts only when notifications are off and the last prompt was more than two days ago.
        if (!isOpened && isMoreThanTwoDays()) {
            DialogFactory.showNotificationOpenDialog(this);
            // Records the prompt time, so the next prompt waits another two days.
            SharedPreferenceUtils.updatePreference("sp_flag", "show_notification_tip", System.currentTimeMillis());
        }
    }

    private boolean isMoreThanTwoDays() {
        long time = System.currentTimeMillis() - SharedPreferenceUtils
                .getLongData("sp_flag", "show_notification_tip");
        // 2*24*3600*1000 = 172,800,000 ms, which fits in an int. A prompt shown one day ago gives
        // 86,400,000, which is not greater, so the result is false.
        return time > 2 * 24 * 3600 * 1000;
    }

    /**
     * Non-static inner class, so getItem and getCount read the activity's fragmentList.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        ViewPagerAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
