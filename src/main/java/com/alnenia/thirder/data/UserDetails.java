/*
 * Adds to Profile a set of flags, a distance and a last login time. These live in private fields
 * without @SharedStore tags and are reached only through plain getters and setters.
 */
package com.alnenia.thirder.data;

/**
 * The inherited clone builds a plain Profile, so a copy made that way loses these fields and the
 * subclass type.
 */
public class UserDetails extends Profile {
    private boolean isFlirted;
    private boolean isFavd;
    private boolean isBlocked;
    private boolean isBlockedMe;
    private boolean isOwner;
    private double distance;
    private long lastLoginTime;

    public boolean isFlirted() {
        return isFlirted;
    }

    public void setFlirted(boolean flirted) {
        isFlirted = flirted;
    }

    public boolean isFavd() {
        return isFavd;
    }

    public void setFavd(boolean favd) {
        isFavd = favd;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public boolean isBlockedMe() {
        return isBlockedMe;
    }

    public void setBlockedMe(boolean blockedMe) {
        isBlockedMe = blockedMe;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
