/*
 * Holds one user's profile as public fields, each tagged with @SharedStore to give a key, a value
 * type, an object class for nested entities or a list-add method, and sometimes comparable =
 * false. Plain getters and setters wrap most fields. A few helpers derive values: VIP and
 * verification checks, a hobby list parsed from a string, and a head image that prefers the
 * pending one. Images live in two URL lists, approved and pending, whose add and remove methods
 * keep each list free of duplicates and keep pending entries out of the approved list. clone
 * builds a copy that owns its own lists.
 */
package com.alnenia.thirder.data;

import com.alnenia.thirder.annotation.SharedStore;
import com.alnenia.thirder.database.entity.City;
import com.alnenia.thirder.database.entity.Country;
import com.alnenia.thirder.database.entity.District;
import com.alnenia.thirder.util.Common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Profile implements Serializable {

    public static final String ID = "uid";

    public static final String CONTACTS = "social_contacts";

    public static final String ABOUT_ME = "about_me";

    public static final String BIRTHDAY = "birthday";

    public static final String COUNTRY = "country";

    public static final String DISTRICT = "district";

    public static final String COMMON_ALBUM = "common_album";

    public static final String COMMON_ALBUM_TMP = "common_album_tmp";

    public static final String CITY = "city";

    public static final String NICKNAME = "nickname";

    public static final String GENDER = "orientation";

    public static final String ORIENTATION = "my_orientation";

    public static final String PARTNER_GENDER = "p_gender";

    public static final String PARTNER_ORIENTATION = "p_orientation";

    public static final String INTERESTED_IN = "interested_in";

    public static final String HEIGHT = "height";

    public static final String PARTNER_HEIGHT = "p_height";

    public static final String HOBBIES = "hobbies";

    public static final String IMAGE_MAIN = "headimg";

    public static final String VOICE_INTRO = "voice";

    public static final String VOICE_LENGTH = "voice_time";

    public static final String STEALTH = "stealth";

    public static final String BLOCK_GENDERS = "privacy";

    public static final String PARTNER_NICKNAME = "p_nickname";

    public static final String PARTNER_BIRTHDAY = "p_birthday";

    public static final String VIP_STATUS = "vip_status";

    public static final String VERIFY_STATUS = "verify_status";

    public static final String IMAGE_MAIN_TMP = "headimg_tmp";

    public static final String PROFILE_CHANGE_EVENT = "profile_change_event";

    private static final long serialVersionUID = 223428297639L;

    /**
     * Verification states stored in verifyStatus. The field starts at 0, which matches none of
     * these four values, and isNeedVerified treats it like VERIFY_INIT.
     */
    public static final int VERIFY_INIT = 1;

    public static final int VERIFY_PENDING = 2;

    public static final int VERIFY_FAILED = 3;

    public static final int VERIFY_SUCCESS = 4;

    /**
     * Marked comparable = false, as are vipStatus, verifyStatus, blockGenders, stealth, both head
     * image fields, both album lists and both voice fields; every other annotated field leaves
     * that flag at its default.
     */
    @SharedStore(comparable = false, key = ID)
    public String id = "0";

    @SharedStore(comparable = false, key = VIP_STATUS, type = "int")
    public int vipStatus = 0;

    @SharedStore(comparable = false, key = VERIFY_STATUS, type = "int")
    public int verifyStatus = 0;

    @SharedStore(key = ABOUT_ME)
    public String aboutMe = "";

    @SharedStore(key = BIRTHDAY)
    public String birthday;

    @SharedStore(key = COUNTRY, objClass = Country.class, type = "object")
    public Country country;

    @SharedStore(key = DISTRICT, objClass = District.class, type = "object")
    public District district;

    @SharedStore(key = CITY, objClass = City.class, type = "object")
    public City city;

    @SharedStore(key = NICKNAME)
    public String nickname = "";

    @SharedStore(key = PARTNER_NICKNAME)
    public String partnerNickname = "";

    @SharedStore(key = GENDER, type = "int")
    public int gender;

    @SharedStore(key = ORIENTATION, type = "int")
    public int myOrientation;

    @SharedStore(key = PARTNER_GENDER, type = "int")
    public int partnerGender;

    @SharedStore(key = PARTNER_ORIENTATION, type = "int")
    public int partnerOrientation;

    @SharedStore(key = INTERESTED_IN)
    public String interestedIn = "";

    @SharedStore(key = HEIGHT, type = "int")
    public int height;

    @SharedStore(key = PARTNER_HEIGHT, type = "int")
    public int partnerHeight;

    @SharedStore(comparable = false, key = "block_genders")
    public String blockGenders = "";

    @SharedStore(key = HOBBIES)
    public String hobbies = "";

    @SharedStore(key = PARTNER_BIRTHDAY)
    public String partnerBirthday;

    @SharedStore(comparable = false, key = STEALTH, type = "int")
    public int stealth;

    @SharedStore(key = CONTACTS, objClass = ContactInfo.class, type = "object")
    public ContactInfo contacts;

    @SharedStore(comparable = false, key = "headImage")
    public String headImage;

    @SharedStore(comparable = false, key = "headImagePending")
    public String headImagePending;

    /**
     * Approved album image URLs. Its listAddFunc names addUserAlbumImage, which skips URLs already
     * present.
     */
    @SharedStore(comparable = false, key = "userAlbumImageList", listAddFunc = "addUserAlbumImage", type = "list")
    public ArrayList<String> userAlbumImageList = new ArrayList<String>();

    /**
     * Album URLs still pending. addUserPendingAlbum refuses any URL already here or already in the
     * approved list.
     */
    @SharedStore(comparable = false, key = "userPendingAlbumList", listAddFunc = "addUserPendingAlbum", type = "list")
    public ArrayList<String> userPendingAlbumList = new ArrayList<String>();

    @SharedStore(comparable = false, key = VOICE_INTRO)
    public String voiceIntro;

    @SharedStore(comparable = false, key = VOICE_LENGTH, type = "int")
    public int voiceLength;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    /**
     * Any positive status counts as VIP; 0 and negative values do not.
     */
    public boolean isVip() {
        return vipStatus > 0;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public boolean isVerified() {
        return verifyStatus == VERIFY_SUCCESS;
    }

    /**
     * True for every status except pending and success, so 0, VERIFY_INIT, VERIFY_FAILED and any
     * unknown code all count as needing verification.
     */
    public boolean isNeedVerified() {
        return verifyStatus != VERIFY_PENDING && verifyStatus != VERIFY_SUCCESS;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.aboutMe = aboutMe;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getPartnerBirthday() {
        return partnerBirthday;
    }

    public void setPartnerBirthday(String birthday) {
        this.partnerBirthday = birthday;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public District getDistrict() {
        return district;
    }

    public void setDistrict(District district) {
        this.district = district;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPartnerNickname() {
        return partnerNickname;
    }

    public void setPartnerNickname(String partnerNickname) {
        this.partnerNickname = partnerNickname;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Only gender codes 2 and 4 return true; every other code returns false.
     */
    public boolean isFemale() {
        return gender == 2 || gender == 4;
    }

    public int getMyOrientation() {
        return myOrientation;
    }

    public void setMyOrientation(int myOrientation) {
        this.myOrientation = myOrientation;
    }

    public int getPartnerGender() {
        return partnerGender;
    }

    public void setPartnerGender(int partnerGender) {
        this.partnerGender = partnerGender;
    }

    public int getPartnerOrientation() {
        return partnerOrientation;
    }

    public void setPartnerOrientation(int partnerOrientation) {
        this.partnerOrientation = partnerOrientation;
    }

    public String getInterestedIn() {
        return interestedIn;
    }

    public void setInterestedIn(String interestedIn) {
        this.interestedIn = interestedIn;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getPartnerHeight() {
        return partnerHeight;
    }

    public void setPartnerHeight(int partnerHeight) {
        this.partnerHeight = partnerHeight;
    }

    public String getHobbies() {
        return hobbies;
    }

    /**
     * Splits the comma-separated hobbies string into integer codes and trims spaces, so "3, 7,12"
     * gives [3, 7, 12]. Parsing stops at the first token that is not an integer and keeps the
     * codes read before it: "3,x,7" gives [3], and an empty string gives an empty list.
     */
    public List<Integer> getHobbyList() {
        List<Integer> hobbiesList = new ArrayList<>();
        String[] hobbies = this.hobbies.split(",");
        try {
            for (String hobby: hobbies) {
                hobbiesList.add(Integer.valueOf(hobby.trim()));
            }
        } catch (NumberFormatException e) {
            // do nothing
        }
        return hobbiesList;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public String getVoiceIntro() {
        return voiceIntro;
    }

    public void setVoiceIntro(String voiceIntro) {
        this.voiceIntro = voiceIntro;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(int voiceLength) {
        this.voiceLength = voiceLength;
    }

    /**
     * Never returns null. With no contacts set, it returns a fresh empty ContactInfo that is not
     * stored, so changes made to it are lost unless they are passed to setContacts.
     */
    public ContactInfo getContacts() {
        if (contacts == null) {
            return new ContactInfo();
        }
        return contacts;
    }

    public void setContacts(ContactInfo contacts) {
        this.contacts = contacts;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    /**
     * Returns the pending head image when Common.empty reports it non-empty. Otherwise it falls
     * back to the approved headImage, which may itself be null.
     */
    public String getWrappedHeadImage() {
        if (Common.empty(headImagePending)) {
            return headImage;
        }
        return headImagePending;
    }

    public String getHeadImagePending() {
        return headImagePending;
    }

    public void setHeadImagePending(String headImage) {
        this.headImagePending = headImage;
    }

    /**
     * Positions out of range, including negative ones, give null instead of throwing.
     */
    public String getUserAlbumImage(int position) {
        if (position >= 0 && position < userAlbumImageList.size()) {
            return userAlbumImageList.get(position);
        }
        return null;
    }

    public String getUserPendingAlbum(int position) {
        if (position >= 0 && position < userPendingAlbumList.size()) {
            return userPendingAlbumList.get(position);
        }
        return null;
    }

    public ArrayList<String> getUserAlbumImageList() {
        return userAlbumImageList;
    }

    public void setUserAlbumImageList(ArrayList<String> list) {
        this.userAlbumImageList = list;
    }

    public ArrayList<String> getUserPendingAlbumList() {
        return userPendingAlbumList;
    }

    public void setUserPendingAlbumList(ArrayList<String> list) {
        this.userPendingAlbumList = list;
    }

    /**
     * Replaces the approved list with a new one. Each JSON entry goes through addUserAlbumImage,
     * so duplicates are dropped. A null or empty array leaves the list empty.
     */
    public void setAlbumImageList(JSONArray albumImageList) {
        this.userAlbumImageList = new ArrayList<String>();
        if (albumImageList != null && albumImageList.length() > 0) {
            for (int i = 0; i < albumImageList.length(); ++i) {
                addUserAlbumImage(albumImageList.optString(i));
            }
        }
    }

    /**
     * Rebuilds the pending list in the same way, but addUserPendingAlbum also drops entries
     * already in the approved list. When loading both lists, call setAlbumImageList first, or the
     * overlap check runs against the old approved list.
     */
    public void setPendingAlbumList(JSONArray albumImageList) {
        this.userPendingAlbumList = new ArrayList<String>();
        if (albumImageList != null && albumImageList.length() > 0) {
            for (int i = 0; i < albumImageList.length(); ++i) {
                addUserPendingAlbum(albumImageList.optString(i));
            }
        }
    }

    public void addUserAlbumImage(String imageUrl) {
        if (!userAlbumImageList.contains(imageUrl)) {
            userAlbumImageList.add(imageUrl);
        }
    }

    public void addUserPendingAlbum(String imageUrl) {
        if (!userPendingAlbumList.contains(imageUrl) && !userAlbumImageList.contains(imageUrl)) {
            userPendingAlbumList.add(imageUrl);
        }
    }

    /**
     * Removes the URL from both lists. Because the add methods keep each list free of duplicates,
     * one remove call per list is enough to clear it.
     */
    public void removeUserAlbumImage(String imageUrl) {
        if (userAlbumImageList.contains(imageUrl)) {
            userAlbumImageList.remove(imageUrl);
        }
        if (userPendingAlbumList.contains(imageUrl)) {
            userPendingAlbumList.remove(imageUrl);
        }
    }

    /**
     * Looks the position up in the approved list only, then removes that URL from both lists. An
     * invalid position does nothing.
     */
    public void removeUserImage(int position) {
        String image = getUserAlbumImage(position);
        if (image != null) {
            removeUserAlbumImage(image);
        }
    }

    /**
     * Builds a new Profile field by field. Both album lists are copied with ArrayList.clone, so
     * adding or removing images on the copy leaves the original unchanged. Country, district, city
     * and contacts are shared references. blockGenders and stealth have no setters and are
     * assigned directly. A field added to the class keeps its default in the copy unless it is
     * also copied here.
     */
    public Profile clone()
    {
        Profile cloneOne = new Profile();
        cloneOne.setGender(this.gender);
        cloneOne.setMyOrientation(this.myOrientation);
        cloneOne.setInterestedIn(this.interestedIn);
        cloneOne.setAboutMe(this.aboutMe);
        cloneOne.setBirthday(this.birthday);
        cloneOne.setHeight(this.height);
        cloneOne.setHobbies(this.hobbies);
        cloneOne.setId(this.id);
        cloneOne.setNickname(this.nickname);
        cloneOne.setHeadImage(this.headImage);
        cloneOne.setHeadImagePending(this.headImagePending);
        cloneOne.setUserAlbumImageList((ArrayList)this.userAlbumImageList.clone());
        cloneOne.setUserPendingAlbumList((ArrayList)this.userPendingAlbumList.clone());
        cloneOne.setVipStatus(this.vipStatus);
        cloneOne.setCountry(this.country);
        cloneOne.setDistrict(this.district);
        cloneOne.setCity(this.city);
        cloneOne.setContacts(this.contacts);
        cloneOne.setVerifyStatus(this.verifyStatus);
        cloneOne.setPartnerBirthday(this.partnerBirthday);
        cloneOne.setPartnerGender(this.partnerGender);
        cloneOne.setPartnerHeight(this.partnerHeight);
        cloneOne.setPartnerNickname(this.partnerNickname);
        cloneOne.setPartnerOrientation(this.partnerOrientation);
        cloneOne.setVoiceIntro(this.voiceIntro);
        cloneOne.setVoiceLength(this.voiceLength);
        cloneOne.blockGenders = this.blockGenders;
        cloneOne.stealth = this.stealth;
        return cloneOne;
    }
}
