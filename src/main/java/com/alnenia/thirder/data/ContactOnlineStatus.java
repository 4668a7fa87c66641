package com.alnenia.thirder.data;

/**
 * One user's entry of an online-status answer. Two entries are equal when they are about the same
 * user, so a list keeps one entry per user.
 */
public class ContactOnlineStatus {
    private String userId;
    private boolean online;
    private long lastOfflineTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setLastOfflineTime(long lastOfflineTime) {
        this.lastOfflineTime = lastOfflineTime;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ContactOnlineStatus)) {
            return false;
        }
        String other = ((ContactOnlineStatus) obj).userId;
        return userId == null ? other == null : userId.equals(other);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }
}
