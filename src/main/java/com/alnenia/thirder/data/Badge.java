/*
 * Holds unread counters for a home board (messages, matches, moments) and a profile board (likes,
 * roses, favs, views, notifications), plus the text and formatted time of the latest notification.
 * initData fills every counter from one JSON object, setValue overwrites a single counter chosen
 * by a type constant, and clear zeroes all counters. getNewRelationCount sums the profile-board
 * counters together with matches, leaving out messages and moments.
 */
package com.alnenia.thirder.data;

import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Badge {
    public static final int MESSAGE = 1;
    public static final int MOMENT = 2;
    public static final int MATCH = 3;
    public static final int LIKE_ME = 5;
    public static final int ROSE = 6;
    public static final int FAVD = 7;
    public static final int VIEWED_ME = 8;
    public static final int EVENT = 9;
    /**
     * JSON key of a two-element array, content then timestamp in seconds, read by initData.
     */
    public static final String LAST_NOTIFICATION = "l_notification";

    /* HOME BOARD */
    private int newMessageCount;
    private int newMatchCount;
    private int newMomentCount;
    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }
    public int getNewMessageCount() {
        return newMessageCount;
    }
    public void setNewMatchCount(int newMatchCount) {
        this.newMatchCount = newMatchCount;
    }
    public int getNewMatchCount() {
        return newMatchCount;
    }
    public void setNewMomentCount(int newMomentCount) {
        this.newMomentCount = newMomentCount;
    }
    public int getNewMomentCount() {
        return newMomentCount;
    }

    /* PROFILE BOARD */
    private int newLikeMeCount; // new like count
    private int newRoseMeCount; // new rose count
    private int newFavdMeCount; // new FAV'D count
    private int newViewedMeCount; // new VIEWED count

    public void setNewLikeMeCount(int newLikeMeCount) {
        this.newLikeMeCount = newLikeMeCount;
    }
    public int getNewLikeMeCount() {
        return newLikeMeCount;
    }
    public void setNewRoseMeCount(int newRoseMeCount) {
        this.newRoseMeCount = newRoseMeCount;
    }
    public int getNewRoseMeCount() {
        return newRoseMeCount;
    }
    public void setNewFavdMeCount(int newFavdMeCount) {
        this.newFavdMeCount = newFavdMeCount;
    }
    public int getNewFavdMeCount() {
        return newFavdMeCount;
    }
    public void setNewViewedMeCount(int newViewedMeCount) {
        this.newViewedMeCount = newViewedMeCount;
    }
    public int getNewViewedMeCount() {
        return newViewedMeCount;
    }

    private int newNotificationCount; // new notification count
    public int getNewNotificationCount() {
        return newNotificationCount;
    }

    public void setNewNotificationCount(int newNotificationCount) {
        this.newNotificationCount = newNotificationCount;
    }

    private String lastNotificationContent = "";
    private String lastNotificationTime = "";

    public String getLastNotificationContent() {
        return lastNotificationContent;
    }

    public void setLastNotificationContent(String lastNotificationContent) {
        this.lastNotificationContent = lastNotificationContent;
    }

    public String getLastNotificationTime() {
        return lastNotificationTime;
    }

    public void setLastNotificationTime(String lastNotificationTime) {
        this.lastNotificationTime = lastNotificationTime;
    }

    // count for all new relation behavior
    public int getNewRelationCount() {
        // Excludes message and moment counts: rose 1, viewed 2, fav 0, like 3, match 1 and
        // notification 4 give 11.
        return newRoseMeCount + newViewedMeCount + newFavdMeCount + newLikeMeCount + newMatchCount + newNotificationCount;
    }

    /**
     * Init all data by params
     *
     * @param badge data target object
     * @param data source
     */
    public static void initData(Badge badge, JSONObject data) {
        // When data is empty the badge is left unchanged; otherwise every counter is overwritten,
        // and optInt yields 0 for any missing key, so an absent key resets its count rather than
        // keeping it.
        if (!Common.empty(data)) {
            badge.setNewMessageCount(data.optInt("message"));
            badge.setNewMatchCount(data.optInt("match"));
            badge.setNewMomentCount(data.optInt("moment"));
            badge.setNewLikeMeCount(data.optInt("likeme"));
            badge.setNewRoseMeCount(data.optInt("rose"));
            badge.setNewFavdMeCount(data.optInt("fav"));
            badge.setNewViewedMeCount(data.optInt("viewedme"));
            // The event key feeds the notification counter, the same counter the EVENT case of
            // setValue writes.
            badge.setNewNotificationCount(data.optInt("event"));
            JSONArray lastNotification = data.optJSONArray(LAST_NOTIFICATION);
            // check for last notification
            if (!Common.empty(lastNotification) && lastNotification.length() == 2) {
                badge.setLastNotificationContent(lastNotification.optString(0));
                // The timestamp arrives in seconds and is scaled to milliseconds before
                // formatting, so 90 becomes 90000.
                badge.setLastNotificationTime(DateUtils.getSimpleTime(lastNotification.optLong(1) * 1000));
            }
        }
    }

    /**
     * Leaves lastNotificationContent and lastNotificationTime as they are.
     */
    public void clear() {
        newMessageCount = 0;
        newMatchCount = 0;
        newMomentCount = 0;
        newLikeMeCount = 0;
        newRoseMeCount = 0;
        newFavdMeCount = 0;
        newViewedMeCount = 0;
        newNotificationCount = 0;
    }

    /**
     * MESSAGE, MOMENT and unknown types are ignored.
     */
    public void setValue(int type, int value) {
        // Overwrites rather than adds: after a rose count of 2, setValue(ROSE, 3) leaves 3, not 5.
        switch (type) {
            case Badge.MATCH:
                newMatchCount = value;
                break;
            case Badge.LIKE_ME:
                newLikeMeCount = value;
                break;
            case Badge.ROSE:
                newRoseMeCount = value;
                break;
            case Badge.FAVD:
                newFavdMeCount = value;
                break;
            case Badge.VIEWED_ME:
                newViewedMeCount = value;
                break;
            case Badge.EVENT:
                newNotificationCount = value;
                break;
        }
    }
}
