/*
 * Holds one comment on a moment, built by fromJSON from a JSON object whose keys are the constants
 * declared here. MomentNotice extends it and reuses those constants and setters; apart from
 * fromJSON the class is plain accessors.
 */
package com.alnenia.thirder.data;

import com.alnenia.thirder.util.Common;

import org.json.JSONObject;

public class MomentComment {
    public final static String ID = "id";
    public final static String SENDER_ID = "uid";
    public final static String SENDER_NICK = "nickname";
    public final static String SENDER_AVATAR = "headimg";
    public final static String CONTENT = "content";
    public final static String CREATE_TIME = "create_time";
    /**
     * Key for the reply target, stored in replyAt.
     */
    public final static String AT = "at";

    private String senderId;
    private String senderNick;
    private String content;
    private String senderAvatar;
    private String commentId;
    /**
     * Milliseconds; fromJSON multiplies the seconds value by 1000.
     */
    private long createTime;
    private String replyAt;

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentId() {
        return commentId;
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

    public void setCreateTime(long time) {
        this.createTime = time;
    }

    public void setSenderAvatar(String avatar) {
        this.senderAvatar = avatar;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getReplyAt() {
        return replyAt;
    }

    public void setReplyAt(String replyAt) {
        this.replyAt = replyAt;
    }

    /**
     * Always returns a comment object; for empty data every field stays null or 0. Missing string
     * keys become empty strings through optString, except the avatar, which stays null unless
     * headimg is present.
     */
    public static MomentComment fromJSON(JSONObject data) {
        MomentComment comment = new MomentComment();
        if (!Common.empty(data)) {
            comment.setCommentId(data.optString(MomentComment.ID));
            comment.setSenderId(data.optString(MomentComment.SENDER_ID));
            comment.setSenderNick(data.optString(MomentComment.SENDER_NICK));
            comment.setContent(data.optString(MomentComment.CONTENT));
            // create_time is always treated as seconds here, with no string fallback as in
            // Moment.fromJSON; a missing value gives 0.
            comment.setCreateTime(data.optLong(MomentComment.CREATE_TIME) * 1000);
            comment.setReplyAt(data.optString(MomentComment.AT));
            if (data.has(SENDER_AVATAR)) {
                comment.setSenderAvatar(data.optString(MomentComment.SENDER_AVATAR));
            }
        }
        return comment;
    }

}
