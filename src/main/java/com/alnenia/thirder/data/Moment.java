/*
 * Holds one post (a moment) parsed from a server JSON object. fromJSON reads each field through
 * the key constants and some literal keys, and fills defaults for missing ones. It also converts
 * the creation time to milliseconds and reduces the photo list to a single image id. The other
 * methods are plain accessors for adjusting a moment after parsing. Equality and hashing depend
 * only on the moment id, so two copies of one moment with different counts compare equal.
 */
package com.alnenia.thirder.data;

import com.scwang.smartrefresh.layout.util.SmartUtil;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Moment implements Serializable {
    /**
     * JSON keys read by fromJSON; is_vip, verify_status, distance, width and height are read
     * through literal keys there instead.
     */
    public final static String ID = "moment_id";
    public final static String CONTENT = "text";
    public final static String SENDER_ID = "by";
    public final static String CREATE_TIME = "create_time";
    public final static String SENDER_NICK = "nickname";
    public final static String SENDER_AVATAR = "headimg";
    public final static String SENDER_GENDER = "orientation";
    public final static String LIKE_COUNT = "likes";
    public final static String LIKED = "liked";
    public final static String COMMENT_COUNT = "comment_count";
    public final static String PHOTO = "photo";

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized Moment
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 120477543671L;

    private String senderId;
    private String senderNick;
    private String content;
    private String senderAvatar;
    private String momentId;
    private int senderGender;
    /**
     * Milliseconds, as produced by fromJSON from either a seconds value or a parsed time string.
     */
    private long createTime;
    private int likeCount;
    private boolean isLiked;
    private int commentCount;
    private String momentImage;
    private boolean isSenderVip = false;
    private boolean isSenderVerified = false;
    private String senderAge;
    /**
     * Pixel size of the image; fromJSON falls back to 200 dp converted by SmartUtil.dp2px when
     * width or height is missing.
     */
    private int momentImageWidth;
    private int momentImageHeight;
    private double distance;
    private String location;

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public String getMomentId() {
        return momentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderNick(String nick) {
        this.senderNick = nick;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public void setSenderAvatar(String avatar) {
        this.senderAvatar = avatar;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderGender(int senderGender) {
        this.senderGender = senderGender;
    }

    public int getSenderGender() {
        return senderGender;
    }

    public void setCreateTime(long time) {
        this.createTime = time;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setLikeCount(int count) {
        this.likeCount = count;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setCommentCount(int count) {
        this.commentCount = count;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setMomentImage(String momentImage) {
        this.momentImage = momentImage;
    }

    public String getMomentImage() {
        return momentImage;
    }

    public void setSenderVip(boolean senderVip) {
        isSenderVip = senderVip;
    }

    public boolean isSenderVip() {
        return isSenderVip;
    }

    public void setSenderVerified(boolean senderVerified) {
        isSenderVerified = senderVerified;
    }

    public boolean isSenderVerified() {
        return isSenderVerified;
    }

    public String getSenderAge() {
        return senderAge;
    }

    public void setSenderAge(String senderAge) {
        this.senderAge = senderAge;
    }

    public int getMomentImageWidth() {
        return momentImageWidth;
    }

    public void setMomentImageWidth(int momentImageWidth) {
        this.momentImageWidth = momentImageWidth;
    }

    public int getMomentImageHeight() {
        return momentImageHeight;
    }

    public void setMomentImageHeight(int momentImageHeight) {
        this.momentImageHeight = momentImageHeight;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Returns a non-null Moment in every case; when Common.empty reports data as empty, every
     * field keeps its Java default (null strings, 0, false). Missing string keys become empty
     * strings through optString, and missing numbers become 0 unless a default is given.
     */
    public static Moment fromJSON(JSONObject data) {
        Moment moment = new Moment();
        if (!Common.empty(data)) {
            moment.setMomentId(data.optString(Moment.ID));
            moment.setSenderId(data.optString(Moment.SENDER_ID));
            moment.setSenderNick(data.optString(Moment.SENDER_NICK));
            moment.setSenderGender(data.optInt(Moment.SENDER_GENDER));
            // Any positive is_vip counts as VIP; only a verify_status equal to
            // Profile.VERIFY_SUCCESS marks the sender verified.
            moment.setSenderVip(data.optInt("is_vip", 0) > 0);
            moment.setSenderVerified(data.optInt("verify_status", Profile.VERIFY_INIT) == Profile.VERIFY_SUCCESS);
            moment.setContent(data.optString(Moment.CONTENT));
            moment.setLikeCount(data.optInt(Moment.LIKE_COUNT, 0));
            moment.setLiked(data.optInt(Moment.LIKED, 0) > 0);
            moment.setCommentCount(data.optInt(Moment.COMMENT_COUNT, 0));
            // A positive numeric create_time is taken as seconds, e.g. 1500000000 becomes
            // 1500000000000 ms; a zero, missing or non-numeric value falls through to
            // DateUtils.getGMTTime on the string form.
            if (data.optLong(Moment.CREATE_TIME) > 0) {
                moment.setCreateTime(data.optLong(Moment.CREATE_TIME) * 1000);
            } else {
                moment.setCreateTime(DateUtils.getGMTTime(data.optString(Moment.CREATE_TIME)));
            }

            // The age key is shared with People; optString turns a numeric age such as 25 into
            // "25".
            moment.setSenderAge(data.optString(People.AGE));
            moment.setDistance(data.optDouble("distance", 0));
            moment.setMomentImageWidth(data.optInt("width", SmartUtil.dp2px(200)));
            moment.setMomentImageHeight(data.optInt("height", SmartUtil.dp2px(200)));

            // Unlike the other strings, the avatar is set only when the key exists, so a missing
            // headimg leaves it null rather than empty.
            if (data.has(SENDER_AVATAR)) {
                moment.setSenderAvatar(data.optString(Moment.SENDER_AVATAR));
            }

            // A top-level photo_id wins over the photo array, which is then not examined.
            if (data.has("photo_id")) {
                moment.setMomentImage(data.optString("photo_id"));
            } else {
                JSONArray momentPhotos = data.optJSONArray(PHOTO);
                if (!Common.empty(momentPhotos)) {
                    // The slot array has one entry per photo, so order_id is honoured only up to
                    // that count. Example: [{order_id 2, photo_id a}, {order_id 1, photo_id b}]
                    // puts a in slot 1 and b in slot 0, giving image b. When two entries map to
                    // the same slot, the later one overwrites the earlier.
                    String[] momentArray = new String[momentPhotos.length()];
                    for (int j = 0; j < momentPhotos.length(); j++) {
                        JSONObject photo = momentPhotos.optJSONObject(j);
                        if (!Common.empty(photo)) {
                            String photoId = photo.optString("photo_id");
                            int order = photo.optInt("order_id");
                            // order_id is read as a 1-based position, so the photo with order_id 1
                            // lands in slot 0. A missing (0) or too large order_id keeps the
                            // entry's own position.
                            momentArray[order >= 1 && order <= momentArray.length ? order - 1 : j] = photoId;
                        }
                    }

                    // Only the first-ordered photo is kept. If no entry lands in slot 0, the image
                    // stays null.
                    moment.setMomentImage(momentArray[0]);
                }
            }
        }
        return moment;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is the momentId alone, compared through Common.isObjectEquals, so an updated
        // copy of a moment matches the old one in collections.
        if (obj instanceof Moment) {
            return Common.isObjectEquals(this.momentId, ((Moment) obj).getMomentId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: a null id hashes to 0, otherwise the id string's hash is
        // used.
        return momentId == null ? 0 : momentId.hashCode();
    }

}
