/*
 * Extends the comment record with an action code and the moment it refers to, parsed from one JSON
 * object whose nested moment object goes through Moment.fromJSON. The static fromJSON here hides
 * rather than overrides MomentComment.fromJSON, so the class returned depends on which one is
 * called.
 */
package com.alnenia.thirder.data;

import com.alnenia.thirder.util.Common;

import org.json.JSONObject;

public class MomentNotice extends MomentComment {
    public final static String BY = "by";

    private Moment moment;
    private int action;
    private String momentId;

    public String getMomentId() {
        return momentId;
    }

    public void setMomentId(String momentId) {
        this.momentId = momentId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Moment getMoment() {
        return moment;
    }

    public void setMoment(Moment moment) {
        this.moment = moment;
    }

    public static MomentNotice fromJSON(JSONObject data) {
        MomentNotice comment = new MomentNotice();
        if (!Common.empty(data)) {
            comment.setCommentId(data.optString(MomentNotice.ID));
            // The sender comes from by instead of the inherited uid key; at is not read, so
            // replyAt stays null.
            comment.setSenderId(data.optString(MomentNotice.BY));
            comment.setAction(data.optInt("action"));
            comment.setSenderNick(data.optString(MomentNotice.SENDER_NICK));
            comment.setContent(data.optString(MomentNotice.CONTENT));
            comment.setCreateTime(data.optLong(MomentNotice.CREATE_TIME) * 1000);

            if (data.has(SENDER_AVATAR)) {
                comment.setSenderAvatar(data.optString(MomentNotice.SENDER_AVATAR));
            }

            comment.setMomentId(data.optString("moment_id"));
            Moment moment = Moment.fromJSON(data.optJSONObject("moment"));
            // The outer moment_id overrides any id the nested object carried, so the notice and
            // its moment hold the same id.
            moment.setMomentId(data.optString("moment_id"));
            comment.setMoment(moment);
        }
        return comment;
    }
}
