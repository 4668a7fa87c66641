/*
 * Lets the user edit one stored search filter, picked by the intent's "type" extra, and apply it.
 * The screen edits a clone of that filter: each control writes into the clone and then redraws its
 * own label. Only onSearch saves the clone back to UserInfoHolder and posts a UserFilterEvent;
 * closing or pressing back drops the edits. For the "search_filter" type the distance, verified
 * and active rows are hidden. For other types, users without VIP get a touch listener on those
 * controls that opens the VIP upgrade screen instead of changing values.
 */
package com.alnenia.thirder.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.SearchFilter;
import com.alnenia.thirder.event.UserFilterEvent;
import com.alnenia.thirder.ui.widget.DoubleSeekBar;
import com.alnenia.thirder.ui.widget.dialog.PopupMenuFactory;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.ProfileHelper;
import com.alnenia.thirder.util.UiViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.util.StringUtils;

public class SearchFilterActivity extends BaseActivity {

    @BindView(R.id.filter_age_seekbar)
    DoubleSeekBar ageSeekBar;
    @BindView(R.id.filter_age_range)
    TextView ageRangeText;
    @BindView(R.id.filter_gender_text)
    TextView genderView;
    @BindView(R.id.filter_location_text)
    TextView locationView;
    @BindView(R.id.filter_distance_text)
    TextView distanceView;
    @BindView(R.id.filter_distance_fr)
    View distanceFrame;
    @BindView(R.id.filter_distance_seekbar)
    SeekBar distanceSeekBar;
    @BindView(R.id.filter_verify_sw)
    Switch verifySwitch;
    @BindView(R.id.filter_verify_fr)
    View verifyFrame;
    @BindView(R.id.filter_active_sw)
    Switch activeSwitch;
    @BindView(R.id.filter_active_fr)
    View activeFrame;

    @BindView(R.id.search_filter_bg)
    View bgView;

    /**
     * Working copy of the stored filter; every control writes here and nothing is saved until
     * onSearch.
     */
    private SearchFilter newFilter;
    private Unbinder unbinder;
    private String filterType;
    private View.OnTouchListener vipTouchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiViewHelper.setFullTransparentStatusBar(this);
        setContentView(R.layout.activity_search_filter);
        filterType = getIntent().getStringExtra("type");
        // Cloned so that edits and a later cancel leave the stored filter untouched until Search
        // is pressed.
        newFilter = UserInfoHolder.getInstance().getSearchFilter(filterType).clone();
        unbinder = ButterKnife.bind(this);
        // Returns true for every event, so the touched control never reacts. The upgrade screen
        // opens only on ACTION_DOWN, so one gesture opens it once.
        vipTouchListener = (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showVipUpgrade();
            }
            return true;
        };
        // Runs last because it needs both the bound views and vipTouchListener, which the non-VIP
        // branches attach.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // Replaces the dim colour that initView set on the background with the layout_bg_trans
        // drawable before the activity finishes and its exit transition starts.
        bgView.setBackgroundResource(R.drawable.layout_bg_trans);
        super.onBackPressed();
        AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_DOWN_UP);
    }

    @OnClick(R.id.filter_search)
    void onSearch(View v) {
        // Leaving first does not touch newFilter, so the save below still stores the edited copy.
        // The event carries filterType so subscribers can tell which filter changed.
        onBackPressed();
        UserInfoHolder.getInstance().saveSearchFilter(filterType, newFilter);
        EventBus.getDefault().post(new UserFilterEvent(filterType));
    }

    @OnClick(R.id.filter_location)
    void onLocationClick(View v) {
        // The selector opens on the filter's current country, area and city; its callback writes
        // the chosen state into area and redraws the label.
        PopupMenuFactory.createLocationSelector(this, newFilter.country, newFilter.area, newFilter.city, true, (country, state, city) -> {
            newFilter.country = country;
            newFilter.area = state;
            newFilter.city = city;
            renderLocation();
        });
    }

    @OnClick(R.id.filter_close)
    void onClose(View v) {
        onBackPressed();

    }

    @OnClick(R.id.privacy_let_go)
    void onPrivacySetting(View v) {
        startNextActivity(new Intent(this, PrivacySettingActivity.class));
    }

    @OnClick(R.id.filter_gender)
    void onGenderClick(View v) {
        PopupMenuFactory.createMultiSelectPopupMenu(this, getResources().getStringArray(R.array.gender_option),
                newFilter.gender, selected -> {
                    // An empty selection is stored as an empty string; otherwise the items are
                    // joined with commas, so selections x and y become "x,y".
                    newFilter.gender = selected.size() == 0 ? "" : StringUtils.toStringBuilder(selected, ",").toString();
                    renderGenderView();
                });
    }

    private void initView() {
        renderGenderView();
        initAgeRangeSelector();
        renderAgeRange();
        renderLocation();
        // For the plain search filter the distance, verified and active options are hidden and
        // never wired, so those fields in the copy keep their stored values.
        if (filterType.equals("search_filter")) {
            distanceFrame.setVisibility(View.GONE);
            verifyFrame.setVisibility(View.GONE);
            activeFrame.setVisibility(View.GONE);
            distanceSeekBar.setVisibility(View.GONE);
        } else {
            initDistanceSelector();
            renderDistance();
            initVerifySelector();
            initActiveSelector();
        }
        // Posted through genderView so the dim background is applied once the view is attached and
        // the message queue reaches it, not during onCreate.
        genderView.post(() -> bgView.setBackgroundColor(Color.parseColor("#66000000")));
    }

    private void renderGenderView() {
        genderView.setText(ProfileHelper.getProfileItemArrayString(R.array.gender_option, newFilter.gender));
    }

    private void initAgeRangeSelector() {
        ageSeekBar.setStartingMinMax(newFilter.minAge, newFilter.maxAge);
        ageSeekBar.setRangeSliderListener(new DoubleSeekBar.RangeSliderListener() {
            @Override
            public void onMaxChanged(int newValue) {
                newFilter.maxAge = newValue;
                renderAgeRange();
            }

            @Override
            public void onMinChanged(int newValue) {
                newFilter.minAge = newValue;
                renderAgeRange();
            }
        });
    }

    private void renderAgeRange() {
        ageRangeText.setText(getString(R.string.age_range_t, newFilter.minAge, newFilter.maxAge));
    }

    private void renderLocation() {
        // The location counts as unset only when country, area and city are each empty by
        // Common.empty or have id 0; then the "current location" text is shown.
        if ((Common.empty(newFilter.country) || newFilter.country.id == 0)
                && (Common.empty(newFilter.area) || newFilter.area.id == 0)
                && (Common.empty(newFilter.city) || newFilter.city.id == 0)) {
            locationView.setText(getString(R.string.current_location));
        } else {
            locationView.setText(ProfileHelper.getFullLocation(newFilter.country, newFilter.area, newFilter.city));
        }
    }

    private void initDistanceSelector() {
        // Without VIP the seek bar gets a grey thumb and a disabled track, and the touch listener
        // blocks dragging. With VIP a change listener copies progress into distance.
        // renderDistance still sets the stored progress in both cases.
        if (!UserInfoHolder.getInstance().getProfile().isVip()) {
            distanceSeekBar.setOnTouchListener(vipTouchListener);
            distanceSeekBar.setThumb(getResources().getDrawable(R.drawable.circle_gray_20));
            distanceSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_bg_disable));
        } else {
            distanceSeekBar.setThumb(getResources().getDrawable(R.drawable.circle_main_20));
            distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    newFilter.distance = progress;
                    renderDistanceText();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
    }

    private void renderDistance() {
        renderDistanceText();
        distanceSeekBar.setProgress(newFilter.distance);
    }

    private void renderDistanceText() {
        // Values of 100 and above collapse to one label: 35 shows "35km", while 100 or 120 both
        // show "100km+".
        distanceView.setText(newFilter.distance >= 100 ? "100km+" : newFilter.distance + "km");
    }

    private void initVerifySelector() {
        // Set before any change listener is attached, so the initial state does not write back
        // into the filter. Without VIP the switch shows the stored value but cannot be toggled.
        verifySwitch.setChecked(newFilter.isVerified);
        if (!UserInfoHolder.getInstance().getProfile().isVip()) {
            verifySwitch.setOnTouchListener(vipTouchListener);
        } else {
            verifySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> newFilter.isVerified = isChecked);
        }
    }

    private void initActiveSelector() {
        // Same pattern as the verified switch: the stored value is shown first, and only VIP users
        // get a listener that updates isActive.
        activeSwitch.setChecked(newFilter.isActive);
        if (!UserInfoHolder.getInstance().getProfile().isVip()) {
            activeSwitch.setOnTouchListener(vipTouchListener);
        } else {
            activeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> newFilter.isActive = isChecked);
        }
    }

    private void showVipUpgrade() {
        startNextActivity(this, VipUpgradeActivity.class, AnimationProxy.ANIMATOR_ORIENTATION_UP_DOWN);
    }
}
