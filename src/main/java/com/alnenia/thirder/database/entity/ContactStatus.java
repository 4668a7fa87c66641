/*
 * Holds a contact's uid together with an int status and an unread count.
 */
package com.alnenia.thirder.database.entity;

public class ContactStatus {
    public long uid;
    public int status;
    public int unreadCount;
}
