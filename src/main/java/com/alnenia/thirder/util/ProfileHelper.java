/*
 * Fills a Profile from the server's JSON and turns profile data into display text, mostly by
 * mapping numeric codes to labels through dictRef and Dictionary. Gender codes drive several
 * methods: 1 and 2 are single users, 3 to 5 are couples per isCouple, and partner data only joins
 * the text for couples. Multi-choice fields travel as comma-separated 1-based codes, which
 * getIntegerList parses and the index helpers shift to 0-based. The reflection helpers walk
 * annotated fields to list contacts, detect edits and build request parameters.
 */
package com.alnenia.thirder.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.annotation.ContactItem;
import com.alnenia.thirder.annotation.SharedStore;
import com.alnenia.thirder.data.ContactInfo;
import com.alnenia.thirder.data.ContactInfoItem;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.data.Profile;
import com.alnenia.thirder.database.entity.City;
import com.alnenia.thirder.database.entity.Country;
import com.alnenia.thirder.database.entity.District;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileHelper {
    /**
     * Maps a profile field name to the string-array resource that labels its codes;
     * getProfileFieldText consults only this map, so an unlisted field always gives "".
     */
    public static final Map<String, Integer> dictRef = new HashMap<String, Integer>();

    static {
        dictRef.put("orientation", R.array.gender_option);
        dictRef.put("my_orientation", R.array.orientation_options);
    }

    /**
     * Every key is read with opt*, so a missing key yields "" or the given default (gender 1,
     * verify status 1) instead of throwing; country, district, city, hobbies, partner and contacts
     * are set only when present, so absent keys leave earlier values untouched.
     */
    public static void initProfileData(Profile profile, JSONObject object) {
        profile.setId(object.optString("uid"));
        profile.setNickname(object.optString("nickname"));
        profile.setGender(object.optInt("orientation", 1));
        profile.setMyOrientation(object.optInt("my_orientation", 0));
        profile.setInterestedIn(object.optString("interested_in"));
        profile.setHeadImage(object.optString("headimg"));
        profile.setHeadImagePending(object.optString("headimg_tmp"));
        profile.setBirthday(object.optString("birthday"));
        profile.setHeight(object.optInt("height", 0));
        profile.setAboutMe(object.optString("about_me"));
        profile.setVipStatus(object.optInt("vip_status", 0));
        profile.setVerifyStatus(object.optInt("verify_status", 1));
        profile.setVoiceIntro(object.optString("voice"));
        profile.setVoiceLength(object.optInt("voice_time", 0));
        profile.setAlbumImageList(object.optJSONArray("common_album"));
        profile.setPendingAlbumList(object.optJSONArray("common_album_tmp"));
        profile.blockGenders = object.optString("privacy");
        profile.stealth = object.optInt("stealth", 0);

        JSONObject countryJO = object.optJSONObject("country");
        if (countryJO != null) {
            Country country = new Country(countryJO.optInt("id"), countryJO.optString("name"), null);
            // The ISO code kept here is what getFullLocation shows after a city or district.
            country.iso = countryJO.optString("iso");
            profile.setCountry(country);
        }
        JSONObject districtJO = object.optJSONObject("district");
        if (districtJO != null) {
            profile.setDistrict(new District(districtJO.optInt("id"), districtJO.optString("name"),
                    districtJO.optInt("country_id")));
        }
        JSONObject cityJO = object.optJSONObject("city");
        if (cityJO != null) {
            profile.setCity(new City(cityJO.optInt("id"), cityJO.optString("name"), cityJO.optInt("state_id")));
        }
        JSONArray hobbies = object.optJSONArray("hobbies");
        if ((hobbies != null) && (hobbies.length() > 0)) {
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < hobbies.length(); i++) {
                list.add(hobbies.optString(i));
            }
            // Hobbies are stored as one comma-joined string, for example "music,travel".
            profile.setHobbies(StringUtils.toStringBuilder(list, ",").toString());
        }
        JSONObject partner = object.optJSONObject("partner");
        if (!Common.empty(partner)) {
            profile.setPartnerNickname(partner.optString("nickname"));
            int gender = partner.optInt("gender", 1);
            // A partner gender outside 1..2 is forced to 1, so 5 or 0 becomes 1.
            if (gender > 2 || gender < 1) gender = 1;
            profile.setPartnerGender(gender);
            profile.setPartnerBirthday(partner.optString("birthday"));
            profile.setPartnerHeight(partner.optInt("height", 0));
            profile.setPartnerOrientation(partner.optInt("orientation", 0));
        }
        JSONObject contacts = object.optJSONObject("social_contact");
        if (!Common.empty(contacts)) {
            ContactInfo contact = new ContactInfo();
            contact.setFacebook(contacts.optString("facebook", ""));
            contact.setSnapchat(contacts.optString("snapchat", ""));
            contact.setInstragram(contacts.optString("instagram", ""));
            contact.setKik(contacts.optString("kik", ""));
            contact.setWechat(contacts.optString("wechat", ""));
            contact.setWhatsapp(contacts.optString("whatsapp", ""));

            profile.setContacts(contact);
        }
    }

    /**
     * A value of 0 or below gives "" without consulting Dictionary.
     */
    public static String getProfileFieldText(String fName, int value) {
        if (value > 0 && dictRef.containsKey(fName)) {
            return Dictionary.getItem(dictRef.get(fName), value);
        }
        return "";
    }

    public static SpannableStringBuilder[] getFullGenderArrayForReg(Context ctx) {
        String genders[] = ctx.getResources().getStringArray(R.array.gender_option_full);
        List<SpannableStringBuilder> list = new ArrayList<SpannableStringBuilder>();
        for (String str : genders) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(str);
            int slashIndex = str.indexOf(" / ");
            // Text before the first " / " is bolded, as "Male" in "Male / Man"; with no separator,
            // or one at index 0, the whole string is bold.
            ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, slashIndex > 0 ? slashIndex : str.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            list.add(ssb);
        }
        return list.toArray(new SpannableStringBuilder[0]);
    }

    /**
     * Parsing stops at the first non-number but keeps what came before, so "1,x,3" gives [1];
     * input that Common.empty rejects gives an empty list.
     */
    public static List<Integer> getIntegerList(String filterString) {
        List<Integer> values = new ArrayList<Integer>();
        if (!Common.empty(filterString)) {
            String parts[] = filterString.split(",");
            try {
                for (String s : parts) {
                    values.add(new Integer(s));
                }
            } catch (NumberFormatException e) {
            }
        }
        return values;
    }

    /**
     * Stored codes are 1-based and list indexes 0-based, so "1,3" becomes [0, 2];
     * generateInterestedIn does the reverse.
     */
    public static ArrayList<Integer> getIntegerIndexList(String filterString) {
        ArrayList<Integer> selected = new ArrayList<Integer>();
        for (Integer x : ProfileHelper.getIntegerList(filterString)) {
            selected.add(x - 1);
        }
        return selected;
    }

    public static boolean isBlockedGender(People to, Integer fromGender) {
        // blockGenders holds the comma-separated "privacy" codes read in initProfileData.
        return getIntegerList(to.blockGenders).contains(fromGender);
    }

    /**
     * Code 4 gives the female icon, 3 gives the icon for the partner's own gender, and every other
     * code the male icon.
     */
    public static int getPartnerGenderResource(int gender, int partnerGender) {
        switch (gender) {
        case 4:
            return R.drawable.icon_female;
        case 3:
            return getGenderResource(partnerGender);
        }
        return R.drawable.icon_male;
    }

    /**
     * Collapses the user's code to one with an "orientation" label: 1, 2 and 6 stay; 3 takes the
     * opposite of the partner (partner 1 → 2, otherwise 1); 4 becomes 2; 5 and any other code
     * become 1.
     */
    public static String getMyGender(People item) {
        int myGender = item.getGender();
        switch (myGender) {
        case 1:
        case 2:
        case 6:
            break;
        case 3:
            myGender = item.getPartnerGender() == 1 ? 2 : 1;
            break;
        case 4:
            myGender = 2;
            break;
        default:
            myGender = 1;
            break;
        }
        return getProfileFieldText("orientation", myGender);
    }

    /**
     * Only couple codes have a partner gender: 3 uses the stored partner gender, 4 means 2, 5
     * means 1, and any other code gives "".
     */
    public static String getPartnerGender(People item) {
        int g = 0;
        switch (item.getGender()) {
        case 3:
            g = item.getPartnerGender();
            break;
        case 4:
            g = 2;
            break;
        case 5:
            g = 1;
            break;
        }
        return g > 0 ? getProfileFieldText("orientation", g) : "";
    }

    /**
     * Produces text such as "30, label, label & 28, label": own age, gender and orientation, then
     * " & " and the partner's parts only when the user is a couple and at least one partner part
     * exists.
     */
    public static String getShortProfile(People item) {
        final String comma = ", ";
        StringBuilder sb = new StringBuilder();
        sb.append(item.getAge()).append(comma);
        sb.append(getMyGender(item));
        if (item.getMyOrientation() > 0) {
            if (sb.length() > 0)
                sb.append(comma);
            sb.append(getProfileFieldText("my_orientation", item.getMyOrientation()));
        }

        StringBuilder partners = new StringBuilder();
        if (isCouple(item.getGender())) {
            if (!Common.empty(item.getPartnerBirthday())) {
                partners.append(getAge(item.getPartnerBirthday()));
            }
            if (item.getPartnerGender() > 0) {
                if (partners.length() > 0) {
                    partners.append(comma);
                }
                partners.append(getPartnerGender(item));
            }
            if (item.getPartnerOrientation() > 0) {
                if (partners.length() > 0) {
                    partners.append(comma);
                }
                partners.append(getProfileFieldText("my_orientation", item.getPartnerOrientation()));
            }
        }
        if (partners.length() > 0) {
            sb.append(" & ");
            sb.append(partners);
        }
        return sb.toString();
    }

    /**
     * The stored age is used when positive; otherwise it is computed from the birthday, and
     * orientation and height are added only when above 0.
     */
    public static String getMyShortInfo(People item) {
        final String comma = ", ";
        StringBuilder sb = new StringBuilder();
        if (item.getAge() > 0) {
            sb.append(item.getAge());
        } else {
            sb.append(getAge(item.getBirthday()));
        }
        if (sb.length() > 0)
            sb.append(comma);
        sb.append(getMyGender(item));
        if (item.getMyOrientation() > 0) {
            if (sb.length() > 0) {
                sb.append(comma);
            }
            sb.append(getProfileFieldText("my_orientation", item.getMyOrientation()));
        }
        if (item.getHeight() > 0) {
            if (sb.length() > 0) {
                sb.append(comma);
            }
            sb.append(Common.cm2InchFeet(item.getHeight()));
        }
        return sb.toString();
    }

    public static String getPartnerShortInfo(People item) {
        final String comma = ", ";
        StringBuilder sb = new StringBuilder();
        if (!Common.empty(item.getPartnerBirthday())) {
            sb.append(getAge(item.getPartnerBirthday()));
        }
        if (item.getPartnerGender() > 0) {
            if (sb.length() > 0) {
                sb.append(comma);
            }
            sb.append(getPartnerGender(item));
        }
        if (item.getPartnerOrientation() > 0) {
            if (sb.length() > 0) {
                sb.append(comma);
            }
            sb.append(getProfileFieldText("my_orientation", item.getPartnerOrientation()));
        }
        if (item.getPartnerHeight() > 0) {
            if (sb.length() > 0) {
                sb.append(comma);
            }
            sb.append(Common.cm2InchFeet(item.getPartnerHeight()));
        }
        return sb.toString();
    }

    /**
     * Each parsed code is looked up as-is in the given array and the labels are joined with
     * commas.
     */
    public static String getProfileItemArrayString(int arrayId, String filterString) {
        List<String> selectedItemList = new ArrayList<String>();
        for (Integer index : ProfileHelper.getIntegerList(filterString)) {
            selectedItemList.add(Dictionary.getItem(arrayId, index));
        }
        return StringUtils.toStringBuilder(selectedItemList, ",").toString();
    }

    public static String generateInterestedIn(List<Integer> selectedStatus) {
        List<Integer> selected = new ArrayList<Integer>();
        for (Integer i : selectedStatus) {
            selected.add(i + 1);
        }
        return StringUtils.toStringBuilder(selected, ",").toString();
    }

    public static String[] getProfileItemStringArray(int arrayId, String filterString) {
        return Dictionary.getMultiItems(arrayId, getIntegerList(filterString));
    }

    /**
     * Collects the "value" string of each object in the array and joins them with commas.
     */
    public static String parseInterestedInJson(JSONArray jsonArray) {
        List<String> selected = new ArrayList<String>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                selected.add(jsonArray.optJSONObject(i).optString("value"));
            }
        }
        return StringUtils.toStringBuilder(selected, ",").toString();
    }

    /**
     * Codes 3 to 6 share one icon, 2 is female, and any other code, including 0, falls back to
     * male.
     */
    public static int getGenderResource(int gender) {
        switch (gender) {
        case 3:
        case 4:
        case 5:
        case 6:
            return R.drawable.icon_ts;
        case 2:
            return R.drawable.icon_female;
        default:
            return R.drawable.icon_male;
        }
    }

    public static int getAge(String birthday) {
        int age = 0;
        try {
            Date birth;
            // A slash after the first character selects DateUtils.sdf, otherwise stdSdf; a null or
            // unparsable birthday ends in the catch and gives 0.
            if (birthday.indexOf("/") > 0) {
                birth = DateUtils.sdf.parse(birthday);
            } else {
                birth = DateUtils.stdSdf.parse(birthday);
            }

            Calendar now = Calendar.getInstance();
            // A birth date after now keeps the age at 0.
            if (!now.before(birth)) {
                int y1 = now.get(Calendar.YEAR);
                int m1 = now.get(Calendar.MONTH);
                int d1 = now.get(Calendar.DAY_OF_MONTH);
                now.setTime(birth);
                int y2 = now.get(Calendar.YEAR);
                int m2 = now.get(Calendar.MONTH);
                int d2 = now.get(Calendar.DAY_OF_MONTH);
                age = y1 - y2;
                // One year is removed when today's month and day fall before the birth month and
                // day: birth month 6 day 15, today month 6 day 14 of a year 24 later gives 24 - 1
                // = 23.
                if (m1 <= m2 && (m1 != m2 || d1 < d2)) {
                    age--;
                }
            }
        } catch (Exception e) {
        }
        return age;
    }

    public static boolean isOwner(String userId) {
        // Compares against the id of the signed-in profile held by the UserInfoHolder singleton.
        return Common.isObjectEquals(userId, UserInfoHolder.getInstance().getProfile().getId());
    }

    public static List<ContactInfoItem> getValidContactItemList(ContactInfo infoContact) {
        List<ContactInfoItem> result = new ArrayList<ContactInfoItem>();
        if (infoContact != null) {
            // getFields sees public fields only; a field is kept when it carries @ContactItem and
            // a non-empty value, and a non-String value fails the cast and is skipped.
            Field[] fields = infoContact.getClass().getFields();
            for (Field f : fields) {
                try {
                    ContactItem contactItem = f.getAnnotation(ContactItem.class);
                    Object value = f.get(infoContact);
                    if (contactItem != null && !Common.empty(value)) {
                        ContactInfoItem ci = new ContactInfoItem();
                        ci.titleId = contactItem.titleResId();
                        ci.iconResId = contactItem.iconResId();
                        ci.itemValue = (String) value;
                        result.add(ci);
                    }
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    public static boolean isProfileChange(Profile currentProfile, Profile editingProfile) {
        // Only @SharedStore fields marked comparable count, and the first unequal pair returns
        // true; a field that cannot be read is skipped rather than treated as changed.
        for (Field f : Profile.class.getDeclaredFields()) {
            SharedStore ss = f.getAnnotation(SharedStore.class);
            if (ss != null) {
                try {
                    Object old = f.get(currentProfile);
                    Object n = f.get(editingProfile);
                    if (ss.comparable() && !Common.isObjectEquals(old, n)) {
                        return true;
                    }
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    public static void fillRequestParams(Object o, HashMap<String, String> requestParams) {
        for (Field f : o.getClass().getDeclaredFields()) {
            SharedStore ss = f.getAnnotation(SharedStore.class);
            if (ss != null) {
                try {
                    if (ss.comparable()
                            && ("string".equals(ss.type()) || "int".equals(ss.type()) || "long".equals(ss.type()))) {
                        Object obj = f.get(o);
                        if (obj != null) {
                            requestParams.put(ss.key(), obj.toString());
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public static String getSimpleLocation(String country, String city) {
        // City and country by name, for example "Sydney, Australia"; either may be empty.
        if (Common.empty(city)) return Common.empty(country) ? "" : country;
        return Common.empty(country) ? city : city + ", " + country;
    }

    /**
     * Joins city, district and country with ", "; the country shows its ISO code when something
     * precedes it and its full name when alone, so "Sydney" plus iso "AU" gives "Sydney, AU".
     */
    public static String getFullLocation(Country country, District district, City city) {
        StringBuffer sb = new StringBuffer();
        if (city != null && !Common.empty(city.name)) {
            sb.append(city.name);
        }
        if (district != null && !Common.empty(district.name)) {
            if (sb.length() > 0) {
                sb.append(",").append(" ");
            }
            sb.append(district.name);
        }
        if (country != null) {
            if (sb.length() > 0) {
                sb.append(",").append(" ");
                sb.append(country.iso);
            } else {
                sb.append(country.name);
            }
        }
        return sb.toString();
    }

    public static String getSimpleLocation(Country country, City city) {
        // Passing no district gives "City, ISO", or the country's full name when no city name
        // exists.
        return getFullLocation(country, null, city);
    }

    public static String getNickAndAge(People item) {
        return new StringBuffer().append(item.getNickname()).append(", ").append(item.getAge()).toString();
    }

    public static String getFullNickname(People item) {
        StringBuilder sb = new StringBuilder();
        sb.append(item.getNickname());
        if (!Common.empty(item.getPartnerNickname())) {
            sb.append(" & ");
            sb.append(item.getPartnerNickname());
        }
        return sb.toString();
    }

    public static String getAgeAndGender(People item) {
        // The raw gender code is labelled directly, unlike getMyGender, which first remaps couple
        // codes.
        return item.getAge() + " / " + getProfileFieldText("orientation", item.getGender());
    }

    /**
     * Code 6 is not a couple here even though it shares the couple icon in getGenderResource.
     */
    public static boolean isCouple(int gender) {
        return gender == 3 || gender == 4 || gender == 5;
    }
}
