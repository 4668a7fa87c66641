/*
 * Handles incoming chat Message stanzas. It takes the sender uid from the local part of the
 * from-address and drops messages from users this side has blocked. Body-less normal messages that
 * carry a block or delete element are turned into events. A message with delay information is held
 * back through MessageConnection while the shared contact list is still empty. Otherwise the
 * unlock flag, sender nickname and avatar are read from extensions, a Contact is built, and the
 * message goes to MessageUtils, which is told whether the contact is new; an unknown sender
 * without a nickname is looked up by uid instead.
 */
package com.alnenia.thirder.message.handler;

import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.database.DatabaseService;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.event.BlockedByUserEvent;
import com.alnenia.thirder.event.DeletedByUserEvent;
import com.alnenia.thirder.message.MessageConnection;
import com.alnenia.thirder.message.MessageUtils;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.SharedPreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jxmpp.jid.Jid;

public class MessageStanzaListener implements StanzaListener {
    private final static String TAG = "MessageListener";

    @Override
    public void processStanza(Stanza packet) {
        if (packet instanceof org.jivesoftware.smack.packet.Message) {
            org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message)packet;
            Jid fromAddress = message.getFrom();
            String uid = null;
            // Both the address and its local part may be absent; uid then stays null and the
            // stanza is dropped on the next check.
            if (fromAddress != null && fromAddress.getLocalpartOrNull() != null) {
                uid = fromAddress.getLocalpartOrNull().toString();
            }
            if (Common.empty(uid)) return;
            if (UserInfoHolder.getInstance().isBlock(uid)) {
                // i blocked he!
                return;
            }

            // A message without a body is never passed on as chat: it is either a block or delete
            // notice, or it is ignored.
            if (Common.empty(message.getBody())) {
                // block or delete event
                if (message.getType() == org.jivesoftware.smack.packet.Message.Type.normal) {
                    // Only the first block or delete element found has an effect; extensions after
                    // it are not examined.
                    for (ExtensionElement ele : message.getExtensions()) {
                        if ("block".equals(ele.getElementName())) {
                            EventBus.getDefault().post(new BlockedByUserEvent(uid));
                            return;
                        } else if ("delete".equals(ele.getElementName())) {
                            // The uid is recorded under the deleted_by preference with value 1
                            // before the event is posted.
                            SharedPreferenceUtils.updatePreference("deleted_by", uid, 1);
                            EventBus.getDefault().post(new DeletedByUserEvent(uid));
                            return;
                        }
                    }
                }
                return;
            }

            // delay message
            for (ExtensionElement ele : message.getExtensions()) {
                if (ele instanceof DelayInformation) {
                    // A delayed message that arrives before any contact is loaded is queued with
                    // its delay element removed, and none of the steps below run for it now.
                    if (UserInfoHolder.getInstance().getContactList().size() == 0) {
                        message.removeExtension(ele);
                        MessageConnection.getInstance().addDelayMessage(message);
                        return;
                    }
                    break;
                }
            }

            // only the first ext-info element decides the unlock state
            boolean unLockMessage = false;
            for (ExtensionElement ele : message.getExtensions()) {
                if ("ext-info".equals(ele.getElementName())) {
                    if (ele instanceof StandardExtensionElement) {
                        StandardExtensionElement elem = (StandardExtensionElement)ele;
                        StandardExtensionElement unlockElement = elem.getFirstElement("unlock");
                        // A missing unlock child counts as unlocked. For example,
                        // <unlock>1</unlock> gives true and <unlock>0</unlock> gives false.
                        if (unlockElement == null || "1".equals(unlockElement.getText())) {
                            unLockMessage = true;
                        } else {
                            unLockMessage = false;
                        }
                    }
                    break;
                }
            }

            // uid must be numeric; a non-numeric local part makes Long.parseLong throw
            // NumberFormatException here.
            long fromUserId = Long.parseLong(uid);
            // The nickname stays null when the sender_nick extension is absent, which sends an
            // unknown sender to the server lookup at the end.
            String senderName = null;
            ExtensionElement senderNameExtension = message.getExtension("sender_nick", "urn:xmpp:property");
            if (senderNameExtension instanceof StandardExtensionElement) {
                StandardExtensionElement elem = (StandardExtensionElement)senderNameExtension;
                senderName = elem.getText();
            }

            // The avatar falls back to an empty string when the sender_headimg extension is absent
            // or is not a StandardExtensionElement.
            String senderAvatar = "";
            ExtensionElement senderAvatarExtension = message.getExtension("sender_headimg", "urn:xmpp:property");
            if (senderAvatarExtension instanceof StandardExtensionElement) {
                StandardExtensionElement elem = (StandardExtensionElement)senderAvatarExtension;
                senderAvatar = elem.getText();
            }

            boolean exists = UserInfoHolder.getInstance().hasContact(fromUserId);
            // The contact is always built with status 1, and with the unlock flag as 1 or 0.
            Contact contact = new Contact(fromUserId, senderName, senderAvatar, 1, unLockMessage ? 1 : 0);
            if (exists) {
                // A known contact is unlocked in the database only when this message unlocks it
                // and it was not already unlocked.
                if (unLockMessage && !UserInfoHolder.getInstance().isContactUnlock(fromUserId)) {
                    DatabaseService.getInstance().unlockContact(fromUserId);
                }
                // false tells MessageUtils the contact already exists.
                MessageUtils.receiveMessage(contact, false, message, unLockMessage);
            } else if (!Common.empty(senderName)) {
                // A new sender who has a nickname is built from the message's own extensions
                // without a server lookup.
                MessageUtils.receiveMessage(contact, true, message, unLockMessage);
            } else {
                // get contact from server by uid
                MessageUtils.getAndSaveContact(uid, message, unLockMessage, null);
            }
        }
    }
}
