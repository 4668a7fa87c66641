/*
 * In-memory store of the signed-in user's data: profile, badge, search filters, contact and online
 * statuses, blocked ids, risk words and a moment gender filter. Most values are loaded lazily from
 * preferences or resources on first use and written back when saved. Contact statuses instead come
 * from a database LiveData that is observed after initContactList runs. ThirderApp.initUser calls
 * the getters and init methods at start-up; getSearchFilter reads the profile field and clear uses
 * the badge field without null checks, so both depend on that.
 */
package com.alnenia.thirder;

import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alnenia.thirder.data.Badge;
import com.alnenia.thirder.data.ContactOnlineStatus;
import com.alnenia.thirder.data.Profile;
import com.alnenia.thirder.data.SearchFilter;
import com.alnenia.thirder.database.AppDatabase;
import com.alnenia.thirder.database.entity.ContactStatus;
import com.alnenia.thirder.event.MarkUnreadEvent;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.util.StringUtils;

public class UserInfoHolder {

    private static UserInfoHolder instance;
    private Profile profile;
    private Badge badge;
    private Map<String, SearchFilter> filterMap;

    private List<ContactStatus> contactList;

    //block user list
    private List<String> blockUserList;

    private String[] riskWords;
    private int momentGenderFilter = 0;

    private boolean isHoldOnline;

    private List<ContactOnlineStatus> contactOnlineStatusList;

    /**
     * The constructor is also public, and a holder built with it keeps state separate from this
     * shared instance.
     */
    public static UserInfoHolder getInstance() {
        if (instance == null)
            instance = new UserInfoHolder();
        return instance;
    }

    public UserInfoHolder() {
        filterMap = new HashMap<>();
        contactList = new ArrayList<>();
        blockUserList = new ArrayList<>();
        contactOnlineStatusList = new ArrayList<>();
        isHoldOnline = false;
    }

    /**
     * Later getProfile calls return this same object without reading preferences again.
     */
    public void saveProfile(Profile profile) {
        this.profile = profile;
        SharedPreferenceUtils.savePreference(Constants.SP_PROFILE, profile);
    }

    public void saveProfileWithoutAlbum(Profile p) {
        // Keeps the head image and album fields from the current profile and takes everything else
        // from p, then writes it to preferences as saveProfile does. Needs a non-null current
        // profile to clone.
        Profile tmp = profile.clone();
        profile = p;
        profile.setHeadImage(tmp.getHeadImage());
        profile.setHeadImagePending(tmp.getHeadImagePending());
        profile.setUserAlbumImageList(tmp.getUserAlbumImageList());
        profile.setUserPendingAlbumList(tmp.getUserPendingAlbumList());
        SharedPreferenceUtils.savePreference(Constants.SP_PROFILE, profile);
    }

    public Profile getProfile() {
        // Loaded once and then cached, even if the stored preferences change later; clear() swaps
        // in an empty Profile that is not reloaded.
        if (profile == null) {
            profile = new Profile();
            SharedPreferenceUtils.loadPreference(Constants.SP_PROFILE, profile);
        }
        return profile;
    }

    public SearchFilter getSearchFilter(String type) {

        // The first request for a type builds a SearchFilter from the preferences of that name
        // and, if its gender is empty, fills it from the profile's interestedIn; later calls reuse
        // the cached object. For example, the first getSearchFilter(MATCH_FILTER) reads the
        // "match_Filter" preferences.
        if (!filterMap.containsKey(type)) {
            SearchFilter filter = new SearchFilter();
            SharedPreferenceUtils.loadPreference(type, filter);
            if(Common.empty(filter.gender)){
                filter.gender = profile.getInterestedIn();
            }
            filterMap.put(type, filter);
        }
        SearchFilter filter = filterMap.get(type);
        // For a non-VIP profile, clearForNoVip runs on the cached filter itself on every call, so
        // the map entry stays cleared for later callers.
        if(!profile.isVip() && filter!=null){
            filter.clearForNoVip();
        }
        return filterMap.get(type);
    }

    public void saveSearchFilter(String type, SearchFilter searchFilter) {
        filterMap.put(type, searchFilter);
        SharedPreferenceUtils.savePreference(type, searchFilter);
    }

    public void getSearchFilters() {
        getSearchFilter(Constants.MATCH_FILTER);
        getSearchFilter(Constants.SEARCH_FILTER);
    }

    /**
     * Clear search filter
     */
    public void clearSearchFilter(){
        // Only stored data is removed; filterMap still holds the old filters, so getSearchFilter
        // keeps returning them until clear() empties the map.
        SharedPreferenceUtils.clearPreferences(Constants.MATCH_FILTER);
        SharedPreferenceUtils.clearPreferences(Constants.SEARCH_FILTER);

        SharedPreferenceUtils.clearObjectPreference(Constants.MATCH_FILTER, SearchFilter.class);
        SharedPreferenceUtils.clearObjectPreference(Constants.SEARCH_FILTER, SearchFilter.class);
    }

    public Badge getBadge() {
        if (badge == null) {
            badge = new Badge();
        }
        return badge;
    }

    public void initContactList() {
        LiveData<List<ContactStatus>> contactStatusData = AppDatabase.getInstance().getMessageDao().getContactStatus();
        // The observer is never removed. Each database change replaces contactList with a new list
        // instead of mutating it, and tells the screens that show unread counts.
        contactStatusData.observeForever(new Observer<List<ContactStatus>>() {
            @Override
            public void onChanged(@Nullable List<ContactStatus> contactStatuses) {
                contactList = contactStatuses;
                EventBus.getDefault().post(new MarkUnreadEvent());
            }
        });
    }

    /**
     * hasContact and isContact have identical bodies: a linear scan that stops at the first entry
     * with a matching uid.
     */
    public boolean hasContact(Long uid) {
        for (ContactStatus cs : contactList) {
            if (cs.uid == uid)
                return true;
        }
        return false;
    }

    public List<ContactStatus> getContactList() {
        return contactList;
    }

    public boolean isContactUnlock(Long uid) {
        // Returns true when any entry for the uid has a status above 0; an entry with status 0 or
        // below does not stop the scan.
        for (ContactStatus cs : contactList) {
            if (cs.uid == uid) {
                if (cs.status > 0) return true;
            }
        }
        return false;
    }

    public boolean isContact(Long uid) {
        for (ContactStatus cs : contactList) {
            if (cs.uid == uid) {
                return true;
            }
        }
        return false;
    }

    public void setContactOnlineStatusList(List<ContactOnlineStatus> contactOnlineStatusList) {
        this.contactOnlineStatusList = contactOnlineStatusList;
    }

    public List<ContactOnlineStatus> getContactOnlineStatusList() {
        return contactOnlineStatusList;
    }

    public boolean isContactOnline(String uid) {
        // Matches ids by String equality; a user listed more than once counts as online if any of
        // its entries is online.
        for (ContactOnlineStatus status : contactOnlineStatusList) {
            if (status.getUserId().equals(uid) && status.isOnline()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get status of given user id
     */
    public int getContactStatus(Long uid) {
        // Scans the whole list and keeps the last match, defaulting to 0. Entries for the uid with
        // statuses 1 then 2 give 2, and no entry gives 0.
        int status = 0;
        for (ContactStatus cs : contactList) {
            if (cs.uid == uid) {
                status = cs.status;
            }
        }
        return status;
    }

    public void logContact() {
        for (ContactStatus cs : contactList) {
            Log.i("ContactStatus", "Contact Status(uid=" + cs.uid + " status=" + cs.status + ")");
        }
    }

    public int getAllUnreadCount() {
        // Sums unreadCount over every contact; an empty list gives 0.
        int sum = 0;
        for (ContactStatus cs : contactList) {
            sum += cs.unreadCount;
        }
        return sum;
    }

    public String[] getRiskWords() {
        if (riskWords == null) {
            // Read once from the risk_words string-array resource through ThirderApp's context, so
            // ThirderApp.onCreate must have run first.
            riskWords = ThirderApp.getContext().getResources().getStringArray(R.array.risk_words);
        }
        return riskWords;
    }

    public void initMomentGenderFilter() {
        // Reads the same key that setMomentGenderFilter writes, so the value survives restarts.
        this.momentGenderFilter = SharedPreferenceUtils.getIntData(Constants.SP_MOMENT_FILTER, "orientation");
    }

    public int getMomentGenderFilter() {
        return momentGenderFilter;
    }

    public void setMomentGenderFilter(int gender) {
        this.momentGenderFilter = gender;
        SharedPreferenceUtils.updatePreference(Constants.SP_MOMENT_FILTER, "orientation", gender);
    }

    /**
     * Clear the user data held in memory
     */
    public void clear() {
        // Resets only the profile, badge counts and filter cache; contacts, blocked ids, online
        // statuses, risk words and the moment filter are kept. The badge must already exist
        // through getBadge.
        profile = new Profile();
        badge.clear();
        filterMap.clear();
    }

    public boolean isBlock(String uid) {
        return blockUserList.contains(uid);
    }

    public void addBlockUser(String uid) {
        // Duplicates are ignored. Otherwise the whole list is saved again as one comma-joined
        // string, so ids "12" and "34" are stored as "12,34", and an id containing a comma would
        // come back as two ids on reload.
        if (!blockUserList.contains(uid)) {
            blockUserList.add(uid);
            String list = StringUtils.toStringBuilder(blockUserList, ",").toString();
            SharedPreferenceUtils.updatePreference(Constants.SP_BLOCKED_USER, "data", list);
        }
    }

    public void removeBlockUser(String uid) {
        // remove(Object) drops only the first equal id and reports whether it removed one;
        // preferences are rewritten only in that case.
        boolean hasRemoved = blockUserList.remove(uid);
        if (hasRemoved) {
            String list = StringUtils.toStringBuilder(blockUserList, ",").toString();
            SharedPreferenceUtils.updatePreference(Constants.SP_BLOCKED_USER, "data", list);
        }
    }

    public void initBlockUserList() {
        String list = SharedPreferenceUtils.getStringData(Constants.SP_BLOCKED_USER, "data");
        // Splits the stored string on commas and appends the ids to the current list without
        // clearing it first.
        if (!Common.empty(list)) {
            String[] users = list.split(",");
            blockUserList.addAll(Arrays.asList(users));
        }
    }

    /**
     * Keep the status of online request after user leaving the activity.
     */
    public boolean isHoldOnline() {
        return isHoldOnline;
    }

    public void setHoldOnline(boolean holdOnline) {
        isHoldOnline = holdOnline;
    }
}
