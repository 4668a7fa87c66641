/*
 * Connects LocationSelectActivity's three lists and its tab layout to views found by id, and sends
 * clicks on the tv_select view to onDone through a debouncing listener. unbind nulls the four
 * fields and detaches the click listener, and can run only once.
 */
package com.alnenia.thirder.ui.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.alnenia.thirder.R;

public class LocationSelectActivity_ViewBinding implements Unbinder {
  private LocationSelectActivity target;

  /**
   * Holds the tv_select view so unbind can clear its listener.
   */
  private View view7f0a042c;

  public LocationSelectActivity_ViewBinding(LocationSelectActivity target) {
    // The window's decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  public LocationSelectActivity_ViewBinding(final LocationSelectActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws if its id is missing or the view has another type.
    target.countryListView = Utils.findRequiredViewAsType(source, R.id.tv_country_list, "field 'countryListView'", ListView.class);
    target.stateListView = Utils.findRequiredViewAsType(source, R.id.tv_state_list, "field 'stateListView'", ListView.class);
    target.cityListView = Utils.findRequiredViewAsType(source, R.id.tv_city_list, "field 'cityListView'", ListView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tv_tabs, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_select, "method 'onDone'");
    view7f0a042c = view;
    // Rapid repeated taps give one onDone call, so one event is posted per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LocationSelectActivity target = this.target;
    // After the first unbind, target is null and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryListView = null;
    target.stateListView = null;
    target.cityListView = null;
    target.tabLayout = null;

    // Dropping the listener releases the reference to the activity that the listener holds.
    view7f0a042c.setOnClickListener(null);
    view7f0a042c = null;
  }
}
