/*
 * Lets the user pick a country, then a state, then a city from three stacked ListViews, with a
 * TabLayout showing one at a time. The starting choices come from intent extras, and each list is
 * filled from a LiveData query on the location DAO. A tap stores the choice, queries the next
 * level and moves to its tab. onDone finishes and posts a LocationSelectEvent with the current
 * three values.
 */
package com.alnenia.thirder.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.lifecycle.LiveData;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.alnenia.thirder.R;
import com.alnenia.thirder.database.AppDatabase;
import com.alnenia.thirder.database.entity.City;
import com.alnenia.thirder.database.entity.Country;
import com.alnenia.thirder.database.entity.District;
import com.alnenia.thirder.event.LocationSelectEvent;
import com.alnenia.thirder.ui.widget.dialog.LocationSelector;
import com.alnenia.thirder.util.AnimationProxy;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationSelectActivity extends BaseActivity {
    @BindView(R.id.tv_country_list)
    ListView countryListView;
    @BindView(R.id.tv_state_list)
    ListView stateListView;
    @BindView(R.id.tv_city_list)
    ListView cityListView;
    @BindView(R.id.tv_tabs)
    TabLayout tabLayout;
    /**
     * The current choice at each level; any of them may be null, and a null is sent as is in the
     * event.
     */
    private Country country;
    private District state;
    private City city;
    private Unbinder unbinder;

    private LocationSelector.LocationAdapter countryAdapter;
    private LocationSelector.LocationAdapter cityAdapter;
    private LocationSelector.LocationAdapter stateAdapter;
    /**
     * The query each level currently observes; it is replaced on every re-query so that only one
     * observer stays active.
     */
    private LiveData<List<District>> stateData;
    private LiveData<List<City>> cityData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_select);
        unbinder = ButterKnife.bind(this);

        country = (Country) getIntent().getSerializableExtra("country");
        state = (District) getIntent().getSerializableExtra("district");
        city = (City) getIntent().getSerializableExtra("city");

        initTabs();
        // Shows only the country list at first; tab taps switch the list later.
        showList(0);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        finish();
        AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_DOWN_UP);
    }

    @OnClick(R.id.tv_select)
    void onDone(View view) {
        onBackPressed();
        // Posted after finish, carrying whatever country, state and city hold at that moment.
        EventBus.getDefault().post(new LocationSelectEvent(country, state, city));
    }

    private void initTabs() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showList(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
        });
    }

    private void showList(int curShowIndex) {
        // INVISIBLE keeps all three lists laid out; index 0 is country, 1 state, 2 city.
        countryListView.setVisibility(curShowIndex == 0 ? View.VISIBLE : View.INVISIBLE);
        stateListView.setVisibility(curShowIndex == 1 ? View.VISIBLE : View.INVISIBLE);
        cityListView.setVisibility(curShowIndex == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    private void initData() {
        // Sets up all three adapters before any tap. The country click handler uses stateAdapter
        // and cityAdapter, and the state handler calls updateCityList.
        initCountryList();
        // An id of -1 is queried when no choice was passed in.
        initStateList(country == null ? -1 : country.id);
        initCityList(state == null ? -1 : state.id);
    }

    private void initCountryList() {
        countryAdapter = new LocationSelector.LocationAdapter(country);
        countryListView.setAdapter(countryAdapter);
        countryListView.setOnItemClickListener((parent, view, position, id) -> {
            country = (Country) countryAdapter.getItem(position);
            countryAdapter.setCurNode(country);
            countryAdapter.notifyDataSetChanged();
            updateStateList(country.id);
            // The old state's cities no longer apply, so their observer is dropped and the list
            // emptied.
            if (cityData != null) cityData.removeObservers(this);
            cityAdapter.setValueList(new ArrayList<>());
            // Moves to the state tab only for an id above 0; otherwise the country tab stays
            // shown.
            if (country.id > 0) tabLayout.getTabAt(1).select();
            // A new country clears the lower levels, so a stale state or city is never sent.
            state = null;
            city = null;
        });

        // Observed with the activity's lifecycle, so the list refills whenever the data changes.
        AppDatabase.getInstance().getLocationDao().getAllCountriesWithNA().observe(this, countries -> {
            countryAdapter.setValueList(countries);
            // indexOf matches the current country with equals and scrolls the list to it.
            countryListView.setSelection(countries.indexOf(country));
        });
    }

    private void initStateList(int countryId) {
        stateAdapter = new LocationSelector.LocationAdapter(state);
        stateListView.setAdapter(stateAdapter);
        stateListView.setOnItemClickListener((parent, view, position, id) -> {
            state = (District) stateAdapter.getItem(position);
            stateAdapter.setCurNode(state);
            stateAdapter.notifyDataSetChanged();
            // Re-queries the cities for the chosen state, then shows the city tab.
            updateCityList(state.id);
            tabLayout.getTabAt(2).select();
            city = null;
        });
        // Starts the first query for the country that was passed in, or -1.
        updateStateList(countryId);
    }

    private void updateStateList(int countryId) {
        // Only the latest country's states are observed, so an earlier query cannot overwrite them.
        if (stateData != null) stateData.removeObservers(this);
        stateData = AppDatabase.getInstance().getLocationDao().getStates(countryId);
        stateData.observe(this, states -> {
            stateAdapter.setValueList(states);
            stateListView.setSelection(states.indexOf(state));
        });
    }

    private void initCityList(int stateId) {
        cityAdapter = new LocationSelector.LocationAdapter(city);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener((parent, view, position, id) -> {
            city = (City) cityAdapter.getItem(position);
            cityAdapter.setCurNode(city);
            cityAdapter.notifyDataSetChanged();
        });
        updateCityList(stateId);
    }

    private void updateCityList(int stateId) {
        // Removing the old observer first keeps an earlier state's cities from overwriting the new
        // ones.
        if (cityData != null) cityData.removeObservers(this);
        cityData = AppDatabase.getInstance().getLocationDao().getCities(stateId);
        cityData.observe(this, cities -> {
            cityAdapter.setValueList(cities);
            cityListView.setSelection(cities.indexOf(city));
        });
    }
}
