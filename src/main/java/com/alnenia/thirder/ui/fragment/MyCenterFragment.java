/*
 * Shows the signed-in user's own page: avatar, nickname with age, photo-verification state, a VIP
 * badge and a rotating VIP promotion pager, plus entries that open other screens. Views are bound
 * in onCreateView and released in onDestroyView. Once the activity exists, an activity-scoped
 * ProfileViewModel is fetched, its profile LiveData is observed, and every profile it emits is
 * pushed through the four render methods. The click handlers read the current profile from
 * UserInfoHolder and cast the host to BaseActivity, so this fragment must live in a BaseActivity.
 */
package com.alnenia.thirder.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.Profile;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.modal.ProfileViewModel;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.activity.PhotoVerifyActivity;
import com.alnenia.thirder.ui.activity.PrivacySettingActivity;
import com.alnenia.thirder.ui.activity.ProfileEditActivity;
import com.alnenia.thirder.ui.activity.UserMomentListActivity;
import com.alnenia.thirder.ui.adapter.SimplePagerAdapter;
import com.alnenia.thirder.ui.widget.CircleIndicator;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.ProfileHelper;
import com.alnenia.thirder.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCenterFragment extends Fragment {

    /**
     * Milliseconds the promotion pager waits on a page before it advances on its own.
     */
    private static final long SCROLL_DELAY = 7000;

    private Unbinder unbinder;

    @BindView(R.id.fragment_center_avatar)
    ImageView avatarView;
    @BindView(R.id.fragment_center_nick_age)
    TextView nickAgeView;
    @BindView(R.id.fragment_center_verify_status)
    TextView verifyStatus;
    @BindView(R.id.fragment_center_verify_arrow)
    View verifyArrow;
    @BindView(R.id.setting_privacy_pop_tip)
    View privacyPopTipView;

    @BindView(R.id.fragment_center_vip_vp)
    ViewPager vipIntroViewPager;
    @BindView(R.id.fragment_center_vp_indicator)
    CircleIndicator vipIntroIndicator;
    @BindView(R.id.fragment_center_vip_icon)
    View vipIcon;
    @BindView(R.id.fragment_center_vip)
    View vipIntroFrame;


    private ProfileViewModel profileViewModel;
    /**
     * Index of the page the promotion pager last reported as selected; the auto-advance task steps
     * forward from it.
     */
    private int curGuideIndex = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_my_center, container, false);
        // Binding must come before initVipIntroPager, which uses the bound pager and indicator.
        unbinder = ButterKnife.bind(this, rootView);

        initVipIntroPager();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views together with the view hierarchy; the fragment instance can
        // outlive its view and be given a new one later.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The ViewModel is scoped to the activity, so the same instance and its profile data are
        // shared with the other fragments of that activity.
        profileViewModel = ViewModelProviders.of(getActivity()).get(ProfileViewModel.class);
        // This runs after the view exists, so getViewLifecycleOwner inside syncProfileStatus is
        // valid at this point.
        syncProfileStatus();
    }

    @OnClick(R.id.fragment_center_back)
    void onBackClick(View view) {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.fragment_center_my_moments_fr)
    void onMyMomentClick(View view) {
        Intent intent = new Intent(getActivity(), UserMomentListActivity.class);
        // Opens the moment list for the current user's own id, passed under the uid extra.
        intent.putExtra("uid", UserInfoHolder.getInstance().getProfile().getId());
        ((BaseActivity)getActivity()).startNextActivity(intent);
    }

    @OnClick(R.id.fragment_center_verify_fr)
    void onVerifyClick(View view) {
        // While verification is pending the tap does nothing, matching renderVerification, which
        // hides the arrow in that state.
        int verifyStatus = UserInfoHolder.getInstance().getProfile().getVerifyStatus();
        // status 2: verification pending
        if (verifyStatus != Profile.VERIFY_PENDING) {
            ((BaseActivity)getActivity()).startNextActivity(getActivity(), PhotoVerifyActivity.class);
        }
    }

    @OnClick(R.id.fragment_center_feedback_fr)
    void onFeedbackClick(View view) {
        // Feedback and settings are destinations of the navigation graph, reached through the
        // controller found from the clicked view; the other entries start activities.
        Navigation.findNavController(view).navigate(R.id.action_myCenter_to_feedback);
    }

    @OnClick(R.id.fragment_center_privacy_fr)
    void onPrivacyClick(View view) {
        ((BaseActivity)getActivity()).startNextActivity(getActivity(), PrivacySettingActivity.class);
    }

    @OnClick(R.id.fragment_center_settings_fr)
    void onSettingClick(View view) {
        Navigation.findNavController(view).navigate(R.id.action_myCenter_to_setting);
    }

    @OnClick(R.id.fragment_center_profile_edit_icon)
    void onProfileEdit(View view) {
        ((BaseActivity)getActivity()).startNextActivity(getActivity(), ProfileEditActivity.class);
    }

    @OnClick(R.id.fragment_center_vip_fr)
    void onUpgrade(View view) {
        BusiLogic.openVipUpgrade((BaseActivity) getActivity());
    }

    //////////////////////////////////////////////////////////////////
    //
    // private methods
    //
    //////////////////////////////////////////////////////////////////

    private void syncProfileStatus() {
        // Observing with the view lifecycle owner stops updates once the view is destroyed, so the
        // render methods do not touch views that unbind has cleared.
        profileViewModel.getProfileLiveData().observe(getViewLifecycleOwner(), profile -> {
            renderAvatar(profile);
            renderNickAge(profile);
            renderVerification(profile);
            renderVipStatus(profile);
        });
    }

    private void renderAvatar(Profile profile) {
        // The Glide request is tied to this fragment's lifecycle. If loading the avatar URL fails,
        // the empty avatar drawable is shown, and the result is cropped to a circle.
        Glide.with(this)
                .load(MediaUtils.getMediaUrl(profile.getWrappedHeadImage(), MediaUtils.AVATAR, profile.getId()))
                .error(R.drawable.empty_avatar)
                .circleCrop()
                .into(avatarView);
    }

    private void renderNickAge(Profile profile) {
        nickAgeView.setText(Common.joinStringArray(profile.getNickname(),
                ProfileHelper.getAge(profile.getBirthday())));
    }

    private void renderVerification(Profile profile) {
        // The arrow marks the row as tappable, so it is hidden in the pending state, where
        // onVerifyClick ignores taps.
        verifyArrow.setVisibility(profile.getVerifyStatus() == Profile.VERIFY_PENDING ? View.GONE : View.VISIBLE);
        // 2: pending, 3: unverified, 4: verified, anything else: not yet submitted
        switch (profile.getVerifyStatus()) {
            case Profile.VERIFY_PENDING:
                verifyStatus.setText(R.string.pending);
                verifyStatus.setTextColor(Color.parseColor("#59C5FD"));
                break;
            case Profile.VERIFY_SUCCESS:
                verifyStatus.setText(R.string.verified);
                verifyStatus.setTextColor(Color.parseColor("#B3B1AF"));
                break;
            case Profile.VERIFY_FAILED:
                verifyStatus.setText(R.string.unverified);
                verifyStatus.setTextColor(getResources().getColor(R.color.reply));
                break;
            // Any status that matches none of the three constants lands here and shows the
            // verify-now prompt.
            default:
                verifyStatus.setText(R.string.verify_now);
                verifyStatus.setTextColor(getResources().getColor(R.color.brown));
        }
    }

    private void renderVipStatus(Profile profile) {
        // VIP users get the badge and the VIP name color and lose the promotion pager; everyone
        // else sees the pager and the default color.
        vipIcon.setVisibility(profile.isVip() ? View.VISIBLE : View.GONE);
        nickAgeView.setTextColor(getResources().getColor(
                profile.isVip() ? R.color.vip_text : R.color.black_333333));
        vipIntroFrame.setVisibility(profile.isVip() ? View.GONE : View.VISIBLE);
    }

    private void initVipIntroPager() {
        // Keeps up to three pages on each side of the current one attached instead of destroying
        // them.
        vipIntroViewPager.setOffscreenPageLimit(3);
        List<View> introPagerViews = new ArrayList();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        introPagerViews.add(inflater.inflate(R.layout.layout_vip_intro_small_1, null));
        introPagerViews.add(inflater.inflate(R.layout.layout_vip_intro_small_2, null));
        introPagerViews.add(inflater.inflate(R.layout.layout_vip_intro_small_3, null));
        introPagerViews.add(inflater.inflate(R.layout.layout_vip_intro_small_4, null));
        introPagerViews.add(inflater.inflate(R.layout.layout_vip_intro_small_5, null));
        introPagerViews.add(inflater.inflate(R.layout.layout_vip_intro_small_6, null));

        // The adapter receives the six inflated pages. The auto-advance wraps by this list's size,
        // so adding or removing a layout here needs no other change.
        SimplePagerAdapter adapter = new SimplePagerAdapter(introPagerViews);
        vipIntroViewPager.setAdapter(adapter);
        vipIntroIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            private Runnable turnAroundTask;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Syncing the index here means a manual swipe also moves the point from which the
                // next automatic step is counted.
                curGuideIndex = position;
                turnAroundTask = () -> {
                    // Steps forward and wraps: with six pages, index 5 becomes (5 + 1) % 6 = 0,
                    // which returns to the first page.
                    curGuideIndex = (curGuideIndex + 1) % introPagerViews.size();
                    try {
                        vipIntroViewPager.setCurrentItem(curGuideIndex, true);
                    } catch (Exception e) { }
                };
                // The pager runs the task on the UI thread after SCROLL_DELAY. If the resulting
                // page change is reported back here as a selection, the next step is scheduled in
                // turn, so the rotation keeps going by itself.
                vipIntroViewPager.postDelayed(turnAroundTask, SCROLL_DELAY);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When the user starts dragging, the pending step is removed so an automatic
                // scroll does not fight the gesture; turnAroundTask holds only the most recently
                // scheduled task.
                if (state == ViewPager.SCROLL_STATE_DRAGGING && turnAroundTask != null) {
                    vipIntroViewPager.removeCallbacks(turnAroundTask);
                    turnAroundTask = null;
                }
            }
        });
        vipIntroIndicator.setViewPager(vipIntroViewPager);
    }

    private void showPrivacyPopTipView() {
        boolean tipShown = SharedPreferenceUtils.getIntData("sp_flag",
                "show_setting_privacy_tip") == 1;
        privacyPopTipView.setVisibility(tipShown ? View.GONE : View.VISIBLE);
        if (!tipShown) {
            SharedPreferenceUtils.updatePreference("sp_flag",
                    "show_setting_privacy_tip", 1);
            privacyPopTipView.postDelayed(() -> {
                if (privacyPopTipView != null) {
                    privacyPopTipView.animate().alpha(0.0f).setDuration(500).start();
                }
            }, 3000);
        }
    }
}
