package com.alnenia.thirder.database.dao;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.database.entity.ContactStatus;
import com.alnenia.thirder.database.entity.Message;

import java.util.List;

/**
 * Contacts and chat messages. Inserts replace the stored row with the same uid or message id.
 * Message.isRead is 0 for an unread incoming message, 1 for a read or sent one and -1 for a
 * failed send.
 */
@Dao
public interface MessageDao {

    /**
     * Newest conversation first, so the end of a page is the oldest contact loaded.
     */
    @Query("SELECT * FROM Contact ORDER BY lastMessageTime DESC")
    DataSource.Factory<Integer, Contact> getContacts();

    /**
     * Both directions of the chat between me and other, newest first (the chat list is drawn
     * reversed), so the end of a page is the oldest message loaded. Times are whole seconds; within
     * one, the server's ids, which grow, keep the order sent.
     */
    @Query("SELECT * FROM Message WHERE (sender = :me AND receiver = :other)"
            + " OR (sender = :other AND receiver = :me) ORDER BY time DESC, id DESC")
    DataSource.Factory<Integer, Message> getChatHistory(String me, String other);

    @Query("SELECT uid, status, unreadCount FROM Contact")
    LiveData<List<ContactStatus>> getContactStatus();

    @Query("SELECT * FROM Contact WHERE nickname LIKE '%' || :keyword || '%' ORDER BY lastMessageTime DESC")
    List<Contact> getContactsByKeyword(String keyword);

    /**
     * The latest stored message with this sender, receiver and text, or null.
     */
    @Query("SELECT * FROM Message WHERE sender = :sender AND receiver = :receiver AND message = :message"
            + " ORDER BY time DESC LIMIT 1")
    Message getMessage(String sender, String receiver, String message);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMessage(Message message);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertMessages(List<Message> messages);

    /**
     * Stores the contact, replacing the stored one with its uid but keeping that one's unread
     * count: only addUnreadCount and clearUnreadCount change it.
     */
    @Transaction
    default void insertContact(Contact contact) {
        Integer unread = getUnreadCount(contact.uid);
        if (unread != null) {
            contact.unreadCount = unread;
        }
        replaceContact(contact);
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void replaceContact(Contact contact);

    /**
     * Stores a page of the server's contact list, which carries no unread counts.
     */
    @Transaction
    default void insertContacts(List<Contact> contacts) {
        for (Contact contact : contacts) {
            insertContact(contact);
        }
    }

    /**
     * The stored contact's unread count, null when it is not stored.
     */
    @Query("SELECT unreadCount FROM Contact WHERE uid = :uid")
    Integer getUnreadCount(long uid);

    @Query("UPDATE Contact SET lastMessageType = :type, lastMessageTime = :time, lastMessageBody = :body,"
            + " lastMessageSender = :sender WHERE uid = :uid")
    void updateContactLastMessage(long uid, int type, long time, String body, String sender);

    /**
     * Only the columns a user's profile gives: name, avatar, VIP and verify status.
     */
    @Query("UPDATE Contact SET nickname = :nickname, avatar = :avatar, vipStatus = :vipStatus,"
            + " verifyStatus = :verifyStatus WHERE uid = :uid")
    void updateContactProfile(long uid, String nickname, String avatar, int vipStatus, int verifyStatus);

    @Query("UPDATE Contact SET unreadCount = unreadCount + 1 WHERE uid = :uid")
    void addUnreadCount(long uid);

    @Query("UPDATE Contact SET unreadCount = 0 WHERE uid = :uid")
    void clearUnreadCount(long uid);

    @Query("UPDATE Contact SET status = 1 WHERE uid = :uid")
    void unlockContact(long uid);

    @Query("UPDATE Contact SET status = 1")
    void unlockAllContacts();

    @Query("DELETE FROM Contact WHERE uid = :uid")
    void deleteContact(long uid);

    @Query("DELETE FROM Contact")
    void clearAllContacts();

    /**
     * Marks every unread message from sender as read.
     */
    @Query("UPDATE Message SET isRead = 1 WHERE sender = :sender AND isRead = 0")
    void markAllMessagesRead(String sender);

    @Query("UPDATE Message SET isRead = -1 WHERE stanzaId = :stanzaId")
    void markMessageSentFailed(String stanzaId);

    @Query("UPDATE Message SET isRead = 1 WHERE stanzaId = :stanzaId")
    void resetMessageSendStatus(String stanzaId);

    /**
     * Gives a sent message the server's id. A row already stored under that id (the same message
     * come back from the server) is replaced by this one.
     */
    @Query("UPDATE OR REPLACE Message SET id = :id WHERE stanzaId = :stanzaId")
    void updateMessageId(String stanzaId, long id);
}
