/*
 * Shows a right-side filter panel that edits a copy of the stored search filter for one filter
 * type, then saves it and broadcasts a change event when Done is tapped. The constructor clones
 * the stored filter and registers on EventBus, and init() then binds the views and draws them from
 * that copy. Each control's listener writes straight into newFilter and redraws its label. Non-VIP
 * users get the distance, height, verify and active controls locked behind a touch listener that
 * opens the upgrade flow instead. The "search_filter" type hides those four rows entirely.
 */
package com.alnenia.thirder.ui.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.SearchFilter;
import com.alnenia.thirder.event.LocationSelectEvent;
import com.alnenia.thirder.event.UserFilterEvent;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.activity.LocationSelectActivity;
import com.alnenia.thirder.ui.widget.DoubleSeekBar;
import com.alnenia.thirder.ui.widget.GridLabelLayout;
import com.alnenia.thirder.ui.widget.dialog.plus.DialogPlus;
import com.alnenia.thirder.ui.widget.dialog.plus.ViewHolder;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.ProfileHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFilterMenu extends DialogPlus {
    private Context context;

    private TextView ageRangeText;
    private DoubleSeekBar ageSeekBar;
    private GridLabelLayout genderSelector;
    private TextView locationView;
    private TextView distanceView;
    private SeekBar distanceSeekBar;
    private TextView heightView;
    private DoubleSeekBar heightSeekBar;
    private Switch verifySwitch;
    private Switch activeSwitch;

    private String filterType;
    private SearchFilter newFilter;

    private View.OnTouchListener vipTouchListener;

    /**
     * Works on a clone so that edits stay local until Done saves them; closing any other way
     * leaves the stored filter as it was.
     */
    protected SearchFilterMenu(final Builder builder) {
        super(builder);
        this.context = builder.getContext();
        this.filterType = ((SearchFilterMenuBuilder) builder).filterType;
        this.newFilter = UserInfoHolder.getInstance().getSearchFilter(filterType).clone();
        // Returning true consumes every touch event, so a locked control never moves or toggles.
        // Only ACTION_DOWN triggers the upgrade, so it fires once per gesture.
        this.vipTouchListener = (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showVipUpgrade();
            }
            return true;
        };

        // The guard avoids registering twice; the dismiss listener set in showFilterMenu
        // unregisters the dialog again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread, so the label update is safe. The chosen country, state and
     * city are copied into the working filter and shown right away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationSelect(LocationSelectEvent event) {
        newFilter.country = event.country;
        newFilter.area = event.state;
        newFilter.city = event.city;
        renderLocation();
    }

    /**
     * Must run after the content holder is inflated, because every field comes from findViewById;
     * SearchFilterMenuBuilder.create calls it straight after the constructor.
     */
    public void init() {
        // display view binding
        ageRangeText = findViewById(R.id.filter_age_range);
        ageSeekBar = findViewById(R.id.filter_age_seekbar);
        genderSelector = findViewById(R.id.filter_gender_selector);
        locationView = findViewById(R.id.filter_location_text);
        distanceView = findViewById(R.id.filter_distance_text);
        distanceSeekBar = findViewById(R.id.filter_distance_seekbar);
        heightView = findViewById(R.id.filter_height_text);
        heightSeekBar = findViewById(R.id.filter_height_seekbar);
        verifySwitch = findViewById(R.id.filter_verify_sw);
        activeSwitch = findViewById(R.id.filter_active_sw);

        // init and render view
        initGenderSelector();
        initAgeRangeSelector();
        renderAgeRange();

        initLocationSelector();
        renderLocation();

        // For "search_filter" the distance, height, verify and active selectors are never
        // initialised. Only their rows and seek bars are hidden.
        if (filterType.equals("search_filter")) {
            findViewById(R.id.filter_distance_fr).setVisibility(View.GONE);
            findViewById(R.id.filter_height_fr).setVisibility(View.GONE);
            findViewById(R.id.filter_verify_fr).setVisibility(View.GONE);
            findViewById(R.id.filter_active_fr).setVisibility(View.GONE);
            distanceSeekBar.setVisibility(View.GONE);
            heightSeekBar.setVisibility(View.GONE);
        } else {

            initDistanceSelector();
            renderDistance();

            initHeightSelector();
            renderHeight();

            initVerifySelector();

            initActiveSelector();
        }

        // Reset clears the working copy and redraws every control from it. Nothing is saved until
        // Done.
        findViewById(R.id.filter_reset).setOnClickListener(view -> {
            newFilter.clear();
            renderAgeRange();
            ageSeekBar.reset();

            initGenderSelector();
            renderLocation();
            renderDistance();
            distanceSeekBar.setProgress(newFilter.distance);

            renderHeight();
            heightSeekBar.reset();

            verifySwitch.setChecked(false);
            activeSwitch.setChecked(false);
        });

        // Gender indices are zero-based in the selector but stored one-based. For example,
        // selecting [0, 2] gives "1,3". If nothing is selected, the previous gender string is
        // kept.
        findViewById(R.id.filter_done).setOnClickListener(view -> {
            dismiss();

            if (genderSelector.getSelectedList().size() > 0) {
                ArrayList<Integer> genderList = new ArrayList<>();
                for (Integer g : genderSelector.getSelectedList()) {
                    genderList.add(g + 1);
                }
                newFilter.gender = TextUtils.join(",", genderList);
            }

            // The filter is saved before the event is posted, so subscribers that read it back see
            // the new values.
            UserInfoHolder.getInstance().saveSearchFilter(filterType, newFilter);
            EventBus.getDefault().post(new UserFilterEvent(filterType));
        });

        findViewById(R.id.filter_left).setOnClickListener(view -> dismiss());
    }

    /**
     * Reverses the Done mapping: "1,3" becomes selected indices [0, 2]. An empty string leaves the
     * selection as it is. Labels come from the gender_option_s array.
     */
    private void initGenderSelector() {
        String genderOption = newFilter.gender;
        if (!Common.empty(genderOption)) {
            String[] genders = genderOption.split(",");
            ArrayList<Integer> genderList = new ArrayList<Integer>();
            for (String gender : genders) {
                genderList.add(Integer.parseInt(gender) - 1);
            }
            genderSelector.setSelectedList(genderList);
        }
        genderSelector.setLabels(context.getResources().getStringArray(R.array.gender_option_s));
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

    private void renderAgeRange() {ageRangeText.setText(newFilter.minAge + "-" + newFilter.maxAge);}

    /**
     * Both the row and its text open the picker. The current country, area and city go in as
     * extras so the picker can start from them. Non-VIP users get the upgrade flow instead.
     */
    private void initLocationSelector() {
        View.OnClickListener onClickListener = view -> {
            if (UserInfoHolder.getInstance().getProfile().isVip()) {
                Intent intent = new Intent(this.context, LocationSelectActivity.class);
                intent.putExtra("country", newFilter.country);
                intent.putExtra("district", newFilter.area);
                intent.putExtra("city", newFilter.city);
                ((BaseActivity) context).startNextActivity(intent, 2);
            } else {
                showVipUpgrade();
            }
        };
        findViewById(R.id.filter_location).setOnClickListener(onClickListener);
        findViewById(R.id.filter_location_text).setOnClickListener(onClickListener);
    }

    /**
     * Falls back to the current-position string unless at least one of country, area or city is
     * non-empty with a non-zero id.
     */
    private void renderLocation() {
        String location = this.context.getString(R.string.current_position);
        if (!Common.empty(newFilter.country) && newFilter.country.id != 0 ||
                !Common.empty(newFilter.area) && newFilter.area.id != 0 ||
                !Common.empty(newFilter.city) && newFilter.city.id != 0) {
            location = ProfileHelper.getFullLocation(newFilter.country, newFilter.area, newFilter.city);
        }
        locationView.setText(location);
    }

    /**
     * For non-VIP users no change listener is attached, so newFilter.distance is never changed
     * from the bar. They also see the disabled thumb and track drawables.
     */
    private void initDistanceSelector() {
        if (!UserInfoHolder.getInstance().getProfile().isVip()) {
            distanceSeekBar.setOnTouchListener(vipTouchListener);

            distanceSeekBar.setThumb(context.getResources().getDrawable(R.drawable.seekbar_thumb_disable));
            distanceSeekBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.seekbar_bg_disable));
        } else {
            distanceSeekBar.setThumb(context.getResources().getDrawable(R.drawable.seekbar_thumb));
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

    /**
     * A value of 100 is shown as "100km+" and 25 as "25km".
     */
    private void renderDistanceText() {
        StringBuffer distanceText = new StringBuffer();
        distanceText.append(newFilter.distance);
        distanceText.append("km");
        if (newFilter.distance == 100) {
            distanceText.append("+");
        }
        distanceView.setText(distanceText.toString());
    }

    /**
     * The starting range is applied for everyone so the locked bar still shows the saved values.
     */
    private void initHeightSelector() {
        heightSeekBar.setStartingMinMax(newFilter.minHeight, newFilter.maxHeight);
        if (!UserInfoHolder.getInstance().getProfile().isVip()) {
            heightSeekBar.setOnTouchListener(vipTouchListener);
            heightSeekBar.enable(false);
        } else {
            heightSeekBar.setRangeSliderListener(new DoubleSeekBar.RangeSliderListener() {
                @Override
                public void onMaxChanged(int newValue) {
                    newFilter.maxHeight = newValue;
                    renderHeight();
                }

                @Override
                public void onMinChanged(int newValue) {
                    newFilter.minHeight = newValue;
                    renderHeight();
                }
            });
        }
    }

    /**
     * Each bound is formatted by Common.inch2FeetInch and joined with " - ".
     */
    private void renderHeight() {
        StringBuffer heightText = new StringBuffer();
        heightText.append(Common.inch2FeetInch(newFilter.minHeight)).append(" - ").append(Common.inch2FeetInch(newFilter.maxHeight));
        heightView.setText(heightText.toString());
    }

    /**
     * The switch shows the saved value for everyone, but only VIP users get a listener that writes
     * changes back.
     */
    private void initVerifySelector() {
        verifySwitch.setChecked(newFilter.isVerified);
        if (!UserInfoHolder.getInstance().getProfile().isVip()) {
            verifySwitch.setOnTouchListener(vipTouchListener);
        } else {
            verifySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> newFilter.isVerified = isChecked);
        }
    }

    private void initActiveSelector() {
        activeSwitch.setChecked(newFilter.isActive);
        if (!UserInfoHolder.getInstance().getProfile().isVip()) {
            activeSwitch.setOnTouchListener(vipTouchListener);
        } else {
            activeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> newFilter.isActive = isChecked);
        }
    }

    /**
     * The panel is dismissed first, then the upgrade screen opens 300 ms later through a message
     * posted on verifySwitch.
     */
    private void showVipUpgrade() {
        dismiss();
        verifySwitch.postDelayed(() -> {
            BusiLogic.openVipUpgrade((BaseActivity) context);
        }, 300L);
    }

    /**
     * Carries filterType into the constructor, which casts the builder to read it.
     */
    private static class SearchFilterMenuBuilder extends Builder {
        String filterType;

        SearchFilterMenuBuilder(Context context) {
            super(context);
        }

        SearchFilterMenuBuilder setFilterType(String filterType) {
            this.filterType = filterType;
            return this;
        }

        /**
         * Returns a menu whose views are already bound and rendered.
         */
        @Override
        public DialogPlus create() {
            SearchFilterMenu filterMenu = new SearchFilterMenu(this);
            filterMenu.init();
            return filterMenu;
        }
    }

    /**
     * Builds, shows and returns a cancelable panel aligned right that uses the
     * popmenu_search_filter layout.
     */
    public static SearchFilterMenu showFilterMenu(Context context, String filterType) {
        SearchFilterMenu menu = (SearchFilterMenu) new SearchFilterMenu.SearchFilterMenuBuilder(context)
                .setFilterType(filterType)
                .setCancelable(true)
                .setContentHolder(new ViewHolder(R.layout.popmenu_search_filter))
                .setOnDismissListener(dialog -> {
                    if (EventBus.getDefault().isRegistered(dialog)) {
                        EventBus.getDefault().unregister(dialog);
                    }
                })
                .setGravity(Gravity.RIGHT)
                .create();
        menu.show();
        return menu;
    }
}
