/*
 * Collects registration answers in one object. Fields are filled by name through the reflective
 * setValue, with setHeight as the only typed setter, and the answers are read back through
 * getters.
 */
package com.alnenia.thirder.data;

import android.net.Uri;

import com.alnenia.thirder.database.entity.City;
import com.alnenia.thirder.database.entity.Country;
import com.alnenia.thirder.database.entity.District;

import java.lang.reflect.Field;

public class RegData {

    private String email;

    private String password;

    private String nickname;

    private String birthday;

    private int gender;

    private int myOrientation;

    private String interestedIn;

    private int height;

    private String partnerBirthday;

    private int partnerGender;

    private int partnerOrientation;

    private int partnerHeight;

    private String partnerNick;

    private String aboutMe;

    private Uri avatarImageFile;

    private Country country;

    private District district;

    private City city;

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getNickname() {
        return nickname;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public int getMyOrientation() {
        return myOrientation;
    }

    public String getInterestedIn() {
        return interestedIn;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPartnerBirthday() {
        return partnerBirthday;
    }

    public int getPartnerGender() {
        return partnerGender;
    }

    public int getPartnerOrientation() {
        return partnerOrientation;
    }

    public int getPartnerHeight() {
        return partnerHeight;
    }

    public String getPartnerNick() {
        return partnerNick;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public Uri getAvatarImageFile() {
        return avatarImageFile;
    }

    public Country getCountry() {
        return country;
    }

    public District getDistrict() {
        return district;
    }

    public City getCity() {
        return city;
    }

    /**
     * Finds the declared field whose name equals key exactly, for example "nickname" or
     * "partnerNick", and assigns value to it by reflection. Int fields accept an Integer, which
     * Field.set unboxes. An unknown key changes nothing. Any exception from the assignment, such
     * as a value of the wrong type or null for an int field, is swallowed, so a failed set is
     * silent. key must not be null.
     */
    public void setValue(String key, Object value) {
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field f: fields) {
            if (!key.equals(f.getName())) {
                continue;
            }
            try {
                f.set(this, value);
            } catch (Exception e) {
                // do nothing
            }
            // Field names are unique within a class, so the search ends at the first match whether
            // or not the set succeeded.
            break;
        }
    }
}
