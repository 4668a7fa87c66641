/*
 * Holds another user's profile, adding age, relationship flags, distance and last login time to
 * the inherited Profile fields. fromJSON first hands the object to ProfileHelper.initProfileData,
 * then reads the People-specific keys. getAge falls back to the birthday when no age was stored.
 * Equality and hashing use the profile id only.
 */
package com.alnenia.thirder.data;

import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.ProfileHelper;

import java.io.Serializable;

import org.json.JSONObject;

public class People extends Profile implements Serializable {
    public final static String AGE = "age";
    public final static String LAST_LOGIN_TIME = "last_login_time";
    public final static String CAN_SEND_ROSE = "can_send_rose";

    /**
     * Serialization version id; changing it breaks reading back previously serialized People.
     */
    private static final long serialVersionUID = 253474542671L;

    private String nickname;
    private int age;
    private boolean isLikeMe;
    private boolean isFavd = false;
    private boolean isBlocked = false;
    private boolean isBlockMe = false;
    private boolean canKiss;
    private double distance;
    /**
     * Milliseconds; fromJSON multiplies the last_login_time seconds by 1000.
     */
    private long lastLoginTimestamp;

    public People() { }

    public People(String id, String nickname, String avatar, int age, int gender) {
        this.setId(id);
        this.setNickname(nickname);
        this.setHeadImage(avatar);
        this.setAge(age);
        this.setGender(gender);
    }

    public void setAge(int age) {
        this.age = age;
    }

    /**
     * Zero means no age was set, so the age is derived from getBirthday through ProfileHelper and
     * cached in the field; if that also yields 0, the lookup repeats on every call.
     */
    public int getAge() {
        if (age == 0) {
            age = ProfileHelper.getAge(getBirthday());
        }
        return age;
    }

    public void setLikeMe(boolean likeMe) {
        isLikeMe = likeMe;
    }

    public boolean isLikeMe() {
        return isLikeMe;
    }

    public void setFavd(boolean favd) {
        isFavd = favd;
    }

    public boolean isFavd() {
        return isFavd;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isBlockMe() {
        return isBlockMe;
    }

    public void setBlockMe(boolean blockMe) {
        isBlockMe = blockMe;
    }

    public void setCanKiss(boolean canKiss) {
        this.canKiss = canKiss;
    }

    public boolean isCanKiss() {
        return canKiss;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDistance() {
        return distance;
    }

    public long getLastLoginTimestamp() {
        return lastLoginTimestamp;
    }

    public void setLastLoginTimestamp(long lastLoginTimestamp) {
        this.lastLoginTimestamp = lastLoginTimestamp;
    }

    /**
     * A null userInfo throws a NullPointerException at the has call, if not before.
     */
    public static People fromJSON(JSONObject userInfo) {
        People user = new People();
        ProfileHelper.initProfileData(user, userInfo);
        // Without an age key the field stays 0, which makes getAge derive the age from the
        // birthday.
        if (userInfo.has(People.AGE)) {
            user.setAge(userInfo.optInt(People.AGE));
        }
        user.setDistance(userInfo.optDouble("distance", 0));
        // fav must be exactly 1 while the other flags accept any positive value, so fav 2 reads as
        // false; a missing can_send_rose defaults to allowed.
        user.setFavd(userInfo.optInt("fav", 0) == 1);
        user.setCanKiss(userInfo.optInt(People.CAN_SEND_ROSE, 1) > 0);
        user.setBlocked(userInfo.optInt("is_block", 0) > 0);
        user.setBlockMe(userInfo.optInt("is_blocked", 0) > 0);
        user.setLastLoginTimestamp(userInfo.optLong(People.LAST_LOGIN_TIME) * 1000);
        return user;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof People) {
            return Common.isObjectEquals(this.getId(), ((People)obj).getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching equals, which compares ids only.
        int hash = 0;
        if (this.getId() != null) {
            hash = this.getId().hashCode();
        }
        return hash;
    }
}
