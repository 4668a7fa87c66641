/*
 * Holds search criteria and turns them into request parameters. The static fillRequestParams reads
 * a filter together with the logged-in profile from UserInfoHolder. It sends gender and age for
 * every user, but the place, height, verification, activity and distance criteria only for VIP
 * users. clear resets everything, and clearForNoVip resets exactly the VIP-only criteria plus
 * location.
 */
package com.alnenia.thirder.data;

import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.annotation.SharedStore;
import com.alnenia.thirder.database.entity.City;
import com.alnenia.thirder.database.entity.Country;
import com.alnenia.thirder.database.entity.District;
import com.alnenia.thirder.util.Common;

import java.util.HashMap;

public class SearchFilter {

    public static final String LOCATION = "location";

    public static final String COUNTRY = "country";

    public static final String AREA = "area_1";

    public static final String DISTRICT = "district";

    public static final String CITY = "city";

    public static final String DISTANCE = "distance";

    public static final String GENDER = "gender";

    public static final int MIN_AGE_VALUE = 18;

    public static final int MAX_AGE_VALUE = 99;

    public static final String MIN_AGE = "min_age";

    public static final String MAX_AGE = "max_age";

    /**
     * Height bounds are kept in the unit that Common.footInch2cm takes and are converted only in
     * getHeightRange.
     */
    public static final int MAX_HEIGHT_VALUE = 83;

    public static final int MIN_HEIGHT_VALUE = 48;

    public static final String VERIFIED = "is_verified";

    @SharedStore(key = "minAge", type = "int")
    public int minAge = MIN_AGE_VALUE;

    @SharedStore(key = "maxAge", type = "int")
    public int maxAge = MAX_AGE_VALUE;

    @SharedStore(key = "minHeight", type = "int")
    public int minHeight = MIN_HEIGHT_VALUE;

    @SharedStore(key = "maxHeight", type = "int")
    public int maxHeight = MAX_HEIGHT_VALUE;

    private int location = 0;

    @SharedStore(key = "country", objClass = Country.class, type = "object")
    public Country country;

    @SharedStore(key = "area", objClass = District.class, type = "object")
    public District area;

    @SharedStore(key = "city", objClass = City.class, type = "object")
    public City city;

    /**
     * The default of 100 is never sent: fillRequestParams includes distance only when it is
     * between 1 and 99.
     */
    @SharedStore(key = "distance", type = "int")
    public int distance = 100;

    @SharedStore(key = "isVerified", type = "boolean")
    public boolean isVerified = false;

    @SharedStore(key = "gender")
    public String gender;

    @SharedStore(key = "active", type = "boolean")
    public boolean isActive = false;

    /**
     * True only when the range is narrower than the default 18 to 99 and not inverted. For
     * example, 25 to 40 passes, 18 to 99 fails because nothing would be filtered, and 40 to 25
     * fails because max is below min.
     */
    public boolean isAgeRangeValid() {
        return (minAge > MIN_AGE_VALUE || maxAge < MAX_AGE_VALUE)
                && maxAge >= minAge;
    }

    /**
     * Applies the same rule to height against the 48 to 83 defaults, so the full default range is
     * never sent.
     */
    public boolean isHeightRangeValid() {
        return (minHeight > MIN_HEIGHT_VALUE || maxHeight < MAX_HEIGHT_VALUE)
                && maxHeight >= minHeight;
    }

    public String getAgeRange() {
        return minAge + "," + maxAge;
    }

    public String getHeightRange() {
        return Common.footInch2cm(minHeight) + "," +
                Common.footInch2cm(maxHeight);
    }

    /**
     * Copies every field, including the private location; country, area and city are shared
     * references.
     */
    public SearchFilter clone() {
        SearchFilter filter = new SearchFilter();
        filter.minAge = minAge;
        filter.maxAge = maxAge;
        filter.minHeight = minHeight;
        filter.maxHeight = maxHeight;
        filter.location = location;
        filter.country = country;
        filter.area = area;
        filter.city = city;
        filter.distance = distance;
        filter.isVerified = isVerified;
        filter.gender = gender;
        filter.isActive = isActive;
        return filter;
    }

    /**
     * Resets gender to the interestedIn value of the profile held by UserInfoHolder, resets the
     * ages, and then resets the VIP-only criteria.
     */
    public void clear() {
        gender = UserInfoHolder.getInstance().getProfile().getInterestedIn();
        minAge = SearchFilter.MIN_AGE_VALUE;
        maxAge = SearchFilter.MAX_AGE_VALUE;
        clearForNoVip();
    }

    public void clearForNoVip() {
        location = 0;
        country = null;
        area = null;
        city = null;
        isVerified = false;
        isActive = false;
        distance = 100;
        minHeight = SearchFilter.MIN_HEIGHT_VALUE;
        maxHeight = SearchFilter.MAX_HEIGHT_VALUE;
    }

    /**
     * Adds criteria to parameters and overwrites any entry with the same key; a null filter adds
     * nothing.
     */
    public static void fillRequestParams(SearchFilter filter,
                                         HashMap<String, String> parameters) {
        if (filter == null) {
            return;
        }

        if (!Common.empty(filter.gender)) {
            parameters.put(GENDER, filter.gender);
        }
        if (filter.isAgeRangeValid()) {
            parameters.put("age", filter.getAgeRange());
        }

        // Every criterion below depends on the logged-in profile being VIP. For a non-VIP user,
        // stored place or height settings are skipped here, not cleared.
        Profile hostUser = UserInfoHolder.getInstance().getProfile();
        if (hostUser.isVip()) {
            if (!Common.empty(filter.country) && filter.country.id != 0) {
                parameters.put(COUNTRY, String.valueOf(filter.country.getId()));
            }
            // The area is sent under the district key. For all three place levels, an id of 0
            // means no selection and is skipped.
            if (!Common.empty(filter.area) && filter.area.id != 0) {
                parameters.put(DISTRICT, String.valueOf(filter.area.getId()));
            }
            if (!Common.empty(filter.city) && filter.city.id != 0) {
                parameters.put(CITY, String.valueOf(filter.city.getId()));
            }
            if (filter.isHeightRangeValid()) {
                parameters.put("height", filter.getHeightRange());
            }
            if (filter.isVerified) {
                // A verified-only search sends verify_status with the value of VERIFY_SUCCESS, the
                // same status Profile.isVerified checks.
                parameters.put(Profile.VERIFY_STATUS, String.valueOf(Profile.VERIFY_SUCCESS));
            }
            if (filter.isActive) {
                parameters.put("active", "1");
            }
            if (filter.distance > 0 && filter.distance < 100) {
                parameters.put(DISTANCE, String.valueOf(filter.distance));
            }
        }
    }
}
