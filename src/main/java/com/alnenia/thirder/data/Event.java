package com.alnenia.thirder.data;

import org.json.JSONObject;

/**
 * One entry of the notifications list (event/event_list). Types 9 and above are notices from the
 * app itself; the others are about another user, whose short profile comes with the entry under
 * the same keys as a profile ("uid", "nickname", "headimg", "orientation", ...), the location as
 * plain names.
 */
public class Event {
    private String id;
    private int type;
    private String time;
    private String content;

    private String userId;
    private String nickname;
    private String headImage;
    private int userGender;
    private int userAge;
    private int userHeight;
    private boolean userVip;
    private String userCountry;
    private String userDistrict;
    private String userCity;

    public void initData(JSONObject data) {
        id = data.optString("id");
        type = data.optInt("type");
        time = data.optString("time");
        content = data.optString("content");
        userId = data.optString(Profile.ID);
        nickname = data.optString(Profile.NICKNAME);
        headImage = data.optString(Profile.IMAGE_MAIN);
        userGender = data.optInt(Profile.GENDER);
        userAge = data.optInt(People.AGE);
        userHeight = data.optInt(Profile.HEIGHT);
        userVip = data.optInt(Profile.VIP_STATUS) > 0;
        userCountry = data.optString(Profile.COUNTRY);
        userDistrict = data.optString(Profile.DISTRICT);
        userCity = data.optString(Profile.CITY);
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadImage() {
        return headImage;
    }

    public int getUserGender() {
        return userGender;
    }

    public int getUserAge() {
        return userAge;
    }

    public int getUserHeight() {
        return userHeight;
    }

    public boolean isUserVip() {
        return userVip;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public String getUserDistrict() {
        return userDistrict;
    }

    public String getUserCity() {
        return userCity;
    }
}
