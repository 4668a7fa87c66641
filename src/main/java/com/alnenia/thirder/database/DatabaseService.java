package com.alnenia.thirder.database;

import com.alnenia.thirder.database.dao.MessageDao;
import com.alnenia.thirder.database.entity.Contact;

/**
 * Database writes for callers on the main thread. Each call returns at once; the writes run one
 * after another, in call order, on the database's background executor.
 */
public class DatabaseService {
    private static DatabaseService instance;

    public static DatabaseService getInstance() {
        if (instance == null) {
            instance = new DatabaseService();
        }
        return instance;
    }

    private void run(DaoTask task) {
        AppDatabase db = AppDatabase.getInstance();
        db.getTransactionExecutor().execute(() -> task.run(db.getMessageDao()));
    }

    /**
     * Stores the contact, replacing a stored one with the same uid.
     */
    public void saveContact(Contact contact) {
        run(dao -> dao.insertContact(contact));
    }

    /**
     * Writes only the profile columns (nickname, avatar, VIP and verify status) of the stored
     * contact with this uid; status, last message and unread count stay. Nothing is added for a
     * uid that is not a contact.
     */
    public void updateContact(Contact contact) {
        run(dao -> dao.updateContactProfile(contact.uid, contact.nickname, contact.avatar,
                contact.vipStatus, contact.verifyStatus));
    }

    public void updateContactLastMessage(Contact contact) {
        run(dao -> dao.updateContactLastMessage(contact.uid, contact.lastMessageType,
                contact.lastMessageTime, contact.lastMessageBody, contact.lastMessageSender));
    }

    public void deleteContact(long uid) {
        run(dao -> dao.deleteContact(uid));
    }

    public void clearAllContacts() {
        run(MessageDao::clearAllContacts);
    }

    public void unlockContact(long uid) {
        run(dao -> dao.unlockContact(uid));
    }

    public void unlockAllContacts() {
        run(MessageDao::unlockAllContacts);
    }

    /**
     * Clears the failed mark of a message about to be sent again.
     */
    public void resetMessageSendStatus(String stanzaId) {
        run(dao -> dao.resetMessageSendStatus(stanzaId));
    }

    public void updateMessageId(String stanzaId, long id) {
        run(dao -> dao.updateMessageId(stanzaId, id));
    }

    private interface DaoTask {
        void run(MessageDao dao);
    }
}
