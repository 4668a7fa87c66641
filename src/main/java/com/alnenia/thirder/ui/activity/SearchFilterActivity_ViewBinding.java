/*
 * Connects SearchFilterActivity's view fields and click handlers to views in a layout, and
 * disconnects them again. The constructor finds each required view by id and, where needed, by
 * type. A missing or mistyped view fails with the given description naming the field or method.
 * Each clickable view gets a DebouncingOnClickListener that forwards to the matching handler and
 * suppresses rapid repeat clicks. unbind must be called at most once; it clears the fields and
 * removes the click listeners.
 */
package com.alnenia.thirder.ui.activity;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.DoubleSeekBar;

public class SearchFilterActivity_ViewBinding implements Unbinder {
    private SearchFilterActivity target;

    /**
     * The five clickable views are kept so that unbind can later remove their listeners.
     */
    private View viewSearch;
    private View viewLocation;
    private View viewClose;
    private View viewPrivacySetting;
    private View viewGender;

    public SearchFilterActivity_ViewBinding(SearchFilterActivity target) {
        // Uses the window's decor view as the search root, so ids are looked up across the whole
        // activity window.
        this(target, target.getWindow().getDecorView());
    }

    public SearchFilterActivity_ViewBinding(final SearchFilterActivity target, View source) {
        this.target = target;

        // Views are assigned straight into the activity's package-visible fields, which is why
        // those fields cannot be private.
        target.ageSeekBar = Utils.findRequiredViewAsType(source, R.id.filter_age_seekbar, "field 'ageSeekBar'", DoubleSeekBar.class);
        target.ageRangeText = Utils.findRequiredViewAsType(source, R.id.filter_age_range, "field 'ageRangeText'", TextView.class);
        target.genderView = Utils.findRequiredViewAsType(source, R.id.filter_gender_text, "field 'genderView'", TextView.class);
        target.locationView = Utils.findRequiredViewAsType(source, R.id.filter_location_text, "field 'locationView'", TextView.class);
        target.distanceView = Utils.findRequiredViewAsType(source, R.id.filter_distance_text, "field 'distanceView'", TextView.class);
        target.distanceFrame = Utils.findRequiredView(source, R.id.filter_distance_fr, "field 'distanceFrame'");
        target.distanceSeekBar = Utils.findRequiredViewAsType(source, R.id.filter_distance_seekbar, "field 'distanceSeekBar'", SeekBar.class);
        target.verifySwitch = Utils.findRequiredViewAsType(source, R.id.filter_verify_sw, "field 'verifySwitch'", Switch.class);
        target.verifyFrame = Utils.findRequiredView(source, R.id.filter_verify_fr, "field 'verifyFrame'");
        target.activeSwitch = Utils.findRequiredViewAsType(source, R.id.filter_active_sw, "field 'activeSwitch'", Switch.class);
        target.activeFrame = Utils.findRequiredView(source, R.id.filter_active_fr, "field 'activeFrame'");
        target.bgView = Utils.findRequiredView(source, R.id.search_filter_bg, "field 'bgView'");

        // Click views are only stored and wired, not written to the activity, since the activity
        // reaches them only through its handler methods.
        viewSearch = Utils.findRequiredView(source, R.id.filter_search, "method 'onSearch'");
        viewSearch.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearch(p0);
            }
        });
        viewLocation = Utils.findRequiredView(source, R.id.filter_location, "method 'onLocationClick'");
        viewLocation.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLocationClick(p0);
            }
        });
        viewClose = Utils.findRequiredView(source, R.id.filter_close, "method 'onClose'");
        viewClose.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClose(p0);
            }
        });
        viewPrivacySetting = Utils.findRequiredView(source, R.id.privacy_let_go, "method 'onPrivacySetting'");
        viewPrivacySetting.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrivacySetting(p0);
            }
        });
        viewGender = Utils.findRequiredView(source, R.id.filter_gender, "method 'onGenderClick'");
        viewGender.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGenderClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied locally and the field is then nulled, so a second call hits the
        // exception instead of clearing things twice.
        SearchFilterActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ageSeekBar = null;
        target.ageRangeText = null;
        target.genderView = null;
        target.locationView = null;
        target.distanceView = null;
        target.distanceFrame = null;
        target.distanceSeekBar = null;
        target.verifySwitch = null;
        target.verifyFrame = null;
        target.activeSwitch = null;
        target.activeFrame = null;
        target.bgView = null;

        // Removing each listener drops the view's reference to the activity through the anonymous
        // listener, in addition to the nulled fields.
        viewSearch.setOnClickListener(null);
        viewSearch = null;
        viewLocation.setOnClickListener(null);
        viewLocation = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewPrivacySetting.setOnClickListener(null);
        viewPrivacySetting = null;
        viewGender.setOnClickListener(null);
        viewGender = null;
    }
}
