/*
 * Bottom-sheet picker for country, state and city, with one list per tab, each fed by a LiveData
 * query from the location DAO. show seeds the current picks and builds the three adapters. Picking
 * a country reloads the states and empties the cities, picking a state reloads the cities, and
 * each pick moves on to the next tab. The select button hands the picks to ResultHandler, or three
 * nulls when the country's id is -1; in filter mode a non-VIP user gets the upgrade screen
 * instead. The context must be a BaseActivity, because the observers and navigation cast to it.
 */
package com.alnenia.thirder.ui.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.google.android.material.tabs.TabLayout;
import com.alnenia.thirder.R;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.database.AppDatabase;
import com.alnenia.thirder.database.entity.City;
import com.alnenia.thirder.database.entity.Country;
import com.alnenia.thirder.database.entity.District;
import com.alnenia.thirder.database.entity.LocationNode;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.activity.VipUpgradeActivity;
import com.alnenia.thirder.ui.widget.dialog.plus.DialogPlus;
import com.alnenia.thirder.ui.widget.dialog.plus.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LocationSelector implements View.OnClickListener, TabLayout.OnTabSelectedListener{
    private Context context;
    private DialogPlus selectorDialog;
    private ListView countryListView;
    private ListView stateListView;
    private ListView cityListView;
    private TabLayout tabLayout;
    private LocationAdapter countryAdapter;
    private LocationAdapter stateAdapter;
    private LocationAdapter cityAdapter;
    private boolean isFilterMode;

    /**
     * Current picks. The list observers read them to scroll to and highlight the held item, and
     * select passes them to the handler.
     */
    private Country country;
    private District state;
    private City city;
    /**
     * Kept so the next query can drop the old query's observers.
     */
    private LiveData<List<District>> stateList;
    private LiveData<List<City>> cityList;

    private int curShowIndex = 0;

    private ResultHandler handler;

    public LocationSelector(Context context, boolean isFilterMode, ResultHandler handler) {
        this.context = context;
        this.handler = handler;
        this.isFilterMode = isFilterMode;
        initDialog();
        initView();
    }

    private void initDialog() {
        if(selectorDialog == null) {
            selectorDialog = new DialogPlus.Builder(context)
                    .setCancelable(true)
                    .setContentHolder(new ViewHolder(R.layout.popmenu_location_selector))
                    .setGravity(DialogPlus.Gravity.BOTTOM)
                    .create();
        }
    }

    private void initView() {
        // initDialog must run first, because these views come from the dialog's holder view.
        countryListView = selectorDialog.getHolderView().findViewById(R.id.tv_country_list);
        stateListView = selectorDialog.getHolderView().findViewById(R.id.tv_state_list);
        cityListView = selectorDialog.getHolderView().findViewById(R.id.tv_city_list);
        tabLayout = selectorDialog.getHolderView().findViewById(R.id.tv_tabs);
        selectorDialog.getHolderView().findViewById(R.id.tv_select).setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(this);
        // Starts on the country list; tab positions 0, 1 and 2 map to country, state and city.
        showList(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_select:
                // A country with id -1 clears the location, so the handler gets three nulls
                // whatever the VIP status.
                if (country != null && country.id == -1)
                    handler.handle(null, null, null);
                else {
                    // In filter mode a non-VIP user gets the upgrade screen and the handler is not
                    // called, so no pick is delivered.
                    if (isFilterMode && !UserInfoHolder.getInstance().getProfile().isVip())
                        ((BaseActivity)context).startNextActivity(context, VipUpgradeActivity.class, 2);
                    else
                        handler.handle(country, state, city);
                }
                // Reached in every branch, so the sheet closes after select even when the upgrade
                // screen opens.
                selectorDialog.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showList(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Call after construction. Each call rebuilds all three adapters and attaches fresh observers;
     * a null country or state makes the query use id -1.
     */
    public void show(Country country, District state, City city) {
        this.country = country;
        this.state = state;
        this.city = city;
        selectorDialog.show();
        initCountryList();
        initStateList(country == null ? -1 : country.id);
        initCityList(state == null ? -1 : state.id);
    }

    private void showList(int pos) {
        // INVISIBLE rather than GONE keeps the hidden lists laid out in place; a position outside
        // 0 to 2 hides all three.
        countryListView.setVisibility(pos == 0 ? View.VISIBLE : View.INVISIBLE);
        stateListView.setVisibility(pos == 1 ? View.VISIBLE : View.INVISIBLE);
        cityListView.setVisibility(pos == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    private void initCountryList() {
        // The adapter highlights the held country before the user taps anything.
        countryAdapter = new LocationAdapter(country);
        countryListView.setAdapter(countryAdapter);
        countryListView.setOnItemClickListener((parent, view, position, id) -> {
            country = (Country) countryAdapter.getItem(position);
            countryAdapter.setCurNode(country);
            countryAdapter.notifyDataSetChanged();

            updateStateList(country.id);
            // Depends on show having built cityAdapter already; the old state's cities are cleared
            // at once, before the new state query delivers.
            cityAdapter.setValueList(new ArrayList());
            // Only ids above 0 move on to the state tab, so entries with id -1 or 0 stay on the
            // country tab.
            if (country.id > 0)
                tabLayout.getTabAt(1).select();
            // Cleared after the state query starts, so state and city must be picked again from
            // the new lists.
            state = null;
            city = null;
        });

        LiveData<List<Country>> countryList = isFilterMode ? AppDatabase.getInstance().getLocationDao().getAllCountriesWithNA() :
                AppDatabase.getInstance().getLocationDao().getAllCountries();

        // Observed for the activity's lifecycle, so deliveries stop once the activity is
        // destroyed.
        countryList.observe((BaseActivity) context, list -> {
            this.countryAdapter.setValueList(list);
            // indexOf relies on the entity's equals and gives -1 when the held country is null or
            // not in the list.
            countryListView.setSelection(list.indexOf(country));
        });
    }

    private void initStateList(int countryId) {
        stateAdapter = new LocationAdapter(state);
        stateListView.setAdapter(stateAdapter);
        stateListView.setOnItemClickListener((parent, view, position, id) -> {
            state = (District) stateAdapter.getItem(position);
            stateAdapter.setCurNode(state);
            stateAdapter.notifyDataSetChanged();

            // A state pick always moves to the city tab, unlike a country pick, which checks the
            // id first.
            updateCityList(state.id);
            tabLayout.getTabAt(2).select();
            city = null;
        });

        updateStateList(countryId);
    }

    /**
     * Each call observes a fresh query, bound to the activity's lifecycle, and stops observing the
     * one before it.
     */
    private void updateStateList(int countryId) {
        // Without this, a query for an earlier country could still push its states into the shared
        // adapter.
        if (stateList != null)
            stateList.removeObservers((BaseActivity) context);
        stateList = AppDatabase.getInstance().getLocationDao().getStates(countryId);
        stateList.observe((BaseActivity) context, list -> {
            this.stateAdapter.setValueList(list);
            // The observer reads the state field at each delivery, so it scrolls to whatever is
            // held at that moment.
            stateListView.setSelection(list.indexOf(state));
        });
    }


    private void initCityList(int stateId) {
        cityAdapter = new LocationAdapter(city);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener((parent, view, position, id) -> {
            city = (City) cityAdapter.getItem(position);
            cityAdapter.setCurNode(city);
            cityAdapter.notifyDataSetChanged();
        });
        updateCityList(stateId);
    }

    /**
     * Same swap as updateStateList: drops the last city query's observers so only the newest
     * state's cities reach cityAdapter.
     */
    private void updateCityList(int stateId) {
        if (cityList != null)
            cityList.removeObservers((BaseActivity) context);
        cityList = AppDatabase.getInstance().getLocationDao().getCities(stateId);
        cityList.observe((BaseActivity) context, list -> {
            this.cityAdapter.setValueList(list);
            cityListView.setSelection(list.indexOf(city));
        });
    }

    public interface ResultHandler {
        public void handle(Country country, District state, City city);
    }

    /**
     * One list adapter shared by all three levels; it shows names and marks the row whose id
     * equals curNode's.
     */
    public static class LocationAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount is 0 until the first query delivers.
         */
        private List<? extends LocationNode> valueList = new ArrayList();
        private LocationNode curNode;

        public LocationAdapter(LocationNode curNode) {
            this.curNode = curNode;
        }

        public void setValueList(List<? extends LocationNode> v) {
            valueList = v;
            notifyDataSetChanged();
        }

        /**
         * Does not refresh the list; callers follow it with notifyDataSetChanged.
         */
        public void setCurNode(LocationNode node) {
            curNode = node;
        }

        @Override
        public int getCount() {
            return valueList.size();
        }

        @Override
        public Object getItem(int position) {
            return valueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift whenever the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LocationViewHolder holder;
            if (convertView == null) {
                holder = new LocationViewHolder();
                // A row is inflated only when no recycled view is given, using the app context and
                // no parent; after that the holder in the tag is reused.
                convertView = LayoutInflater.from(ThirderApp.getContext()).inflate(R.layout.layout_location_item, null);
                holder.labelText = convertView.findViewById(R.id.location_item_text);
                holder.selectedIcon = convertView.findViewById(R.id.location_item_selected);
                convertView.setTag(holder);
            } else {
                holder = (LocationViewHolder) convertView.getTag();
            }

            LocationNode node = valueList.get(position);
            // Compares ids, not references, so an entity freshly loaded by a new query still
            // matches the pick; a null curNode marks no row.
            boolean isSelected = curNode != null && curNode.getId() == node.getId();
            holder.labelText.setText(node.getName());
            holder.labelText.setTextColor(ThirderApp.getContext().getResources().getColor(isSelected ? R.color.main_color : R.color.gray_666666));
            holder.selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    private static class LocationViewHolder {
        TextView labelText;
        View selectedIcon;
    }
}
