/*
 * Room entity row for one contact that also passes between Android components as a Parcelable. Its
 * fourteen fields go through a Parcel in one fixed order, and equals judges sameness from a subset
 * of them. avatar, nickname and matchTime start as empty text, and verifyStatus starts at 1.
 */
package com.alnenia.thirder.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Contact implements Parcelable {

    /**
     * Compares uid, nickname, avatar, gender, vipStatus, verifyStatus, lastMessageTime and
     * unreadCount. matchTime, status, type and the last message's type, body and sender are
     * ignored, so two contacts that differ only in lastMessageBody are equal. The instanceof check
     * also returns false for null.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Contact)) {
            return false;
        }

        Contact contact = (Contact) obj;
        return (uid == contact.uid)
                && nickname.equals(contact.nickname)
                && avatar.equals(contact.avatar)
                && gender == contact.gender
                && vipStatus == contact.vipStatus
                && verifyStatus == contact.verifyStatus
                && lastMessageTime == contact.lastMessageTime
                && unreadCount == contact.unreadCount;
    }

    public Contact() {
    }

    /**
     * Stores headImage in the avatar field; matchTime, type and the last-message fields keep their
     * defaults.
     */
    public Contact(long uid, String nickname, String headImage, int gender, int status) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = headImage;
        this.gender = gender;
        this.status = status;
    }

    /**
     * This is the Room primary key without autoGenerate, so the uid value comes from whoever
     * builds the object.
     */
    @PrimaryKey
    public long uid;

    public String avatar = "";
    public String nickname = "";

    public int gender;

    public String matchTime = "";

    public int vipStatus = 0;
    public int verifyStatus = 1;

    public int status;
    public int type;

    public long lastMessageTime;
    public int lastMessageType;
    public String lastMessageBody;
    public String lastMessageSender;

    public int unreadCount;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in exactly the order createFromParcel reads them. A field added or moved
     * here must go at the same position there, or each later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(avatar);
        dest.writeString(nickname);
        dest.writeInt(gender);
        dest.writeString(matchTime);
        dest.writeInt(vipStatus);
        dest.writeInt(verifyStatus);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeLong(lastMessageTime);
        dest.writeInt(lastMessageType);
        dest.writeString(lastMessageBody);
        dest.writeString(lastMessageSender);
        dest.writeInt(unreadCount);
    }

    public static final Parcelable.Creator<Contact> CREATOR = new Parcelable.Creator<Contact>() {

        @Override
        public Contact createFromParcel(Parcel source) {
            Contact contact = new Contact();
            contact.uid = source.readLong();
            contact.avatar = source.readString();
            contact.nickname = source.readString();
            contact.gender = source.readInt();
            contact.matchTime = source.readString();
            contact.vipStatus = source.readInt();
            contact.verifyStatus = source.readInt();
            contact.status = source.readInt();
            contact.type = source.readInt();
            contact.lastMessageTime = source.readLong();
            contact.lastMessageType = source.readInt();
            contact.lastMessageBody = source.readString();
            contact.lastMessageSender = source.readString();
            contact.unreadCount = source.readInt();
            return contact;
        }

        // Math.max turns a negative size into 0, so newArray(-3) returns an empty array instead of
        // throwing NegativeArraySizeException.
        @Override
        public Contact[] newArray(int size) {
            return new Contact[Math.max(size, 0)];
        }
    };
}
