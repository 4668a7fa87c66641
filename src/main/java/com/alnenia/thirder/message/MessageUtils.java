/*
 * Translates between the app's chat model and XMPP traffic through Smack: it builds outgoing chat
 * stanzas and custom IQ requests, and converts incoming stanzas into stored Message rows. Each
 * peer is addressed as a bare JID made from a user id plus the fixed IM domain. Most IQ senders
 * first check that the connection exists and is authenticated, and otherwise do nothing. Received
 * chats are written to the Room database, their contact row is created or updated, and EventBus
 * events tell the UI. Contacts that are not stored locally are fetched over HTTP and saved before
 * their first message is recorded.
 */
package com.alnenia.thirder.message;

import android.content.Intent;
import android.util.Log;

import com.alnenia.thirder.CallBack;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.database.AppDatabase;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.database.entity.ContactStatus;
import com.alnenia.thirder.database.entity.Message;
import com.alnenia.thirder.event.NewContactEvent;
import com.alnenia.thirder.event.NewMessageEvent;
import com.alnenia.thirder.message.packet.BaseIQ;
import com.alnenia.thirder.message.tcp.XMPPSocketConnection;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.activity.ChatActivity;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;
import com.alnenia.thirder.util.ProfileHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;

public class MessageUtils {
    private static final String TAG = "MessageUtils";
    /**
     * Domain appended after "@" to every user id, so uid "42" becomes the bare JID "42@" plus this
     * value.
     */
    private static final String IM_ADDR = "im.messaging.example";

    /**
     * Returns null instead of throwing when the JID is invalid or the wrapper connection cannot
     * serve a ChatManager, so callers must check for null.
     */
    public static Chat createChat(final String uid) {
        try {
            return ChatManager.getInstanceFor(MessageConnection.getInstance().getWrapperConnection())
                    .createChat(JidCreate.entityBareFrom(uid + "@" + IM_ADDR));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds an unsaved Message from a stanza; id stays at its default unless a "messageid"
     * extension is present.
     */
    public static Message getChatMessage(org.jivesoftware.smack.packet.Message msg) {
        Message message = new Message();
        message.stanzaId = msg.getStanzaId();
        // Sender and receiver keep only the local part of the JIDs (see getLocalPart), which is
        // the bare user id.
        message.sender = getLocalPart(msg.getFrom());
        message.receiver = getLocalPart(msg.getTo());
        message.message = msg.getBody();
        // The timestamp is the time of local conversion, not any time carried in the stanza.
        message.time = DateUtils.getFormatTime(new Date(), DateUtils.stdFullSdf);

        List<ExtensionElement> extensions = msg.getExtensions();
        String name;
        StandardExtensionElement element;
        ExtensionElement extension;
        int size = extensions.size();
        // Reads the "ext-info" element that sendMessage writes: msg_type, plus voice, width and
        // height, which a sender supplies through its exts map.
        for (int i = 0; i < size; i++) {
            extension = extensions.get(i);
            name = extension.getElementName();
            if (extension instanceof StandardExtensionElement) {
                element = (StandardExtensionElement) extension;
                if (name.equals("ext-info")) {
                    message.type = Common.getIntValue(element, "msg_type");
                    message.voiceLength = Common.getIntValue(element, "voice");
                    message.imageWidth = Common.getIntValue(element, "width");
                    message.imageHeight = Common.getIntValue(element, "height");
                } else if (name.equals("messageid")) {
                    // The messageid text must be a decimal number, or Long.parseLong throws and
                    // the exception leaves this method.
                    message.id = Long.parseLong(element.getText());
                }
            }
        }
        return message;
    }

    /**
     * Sends one chat stanza and records the outcome in message.isRead: 1 when handed to the
     * socket, -1 on any failure. The listener is told only when stanza building succeeds; a blank
     * address, a null message or a building error returns without calling it.
     */
    public static void sendMessage(final String address, final Message message, final String thread,
                                   final Map<String, String> exts, final MessageSentListener listener) {
        // Nothing is sent and isRead is left as it was when there is no address or no message.
        if (Common.empty(address) || message == null) return;
        org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
        try {
            msg.setFrom(JidCreate.entityBareFrom(UserInfoHolder.getInstance().getProfile().getId() + "@" + IM_ADDR));
            msg.setTo(JidCreate.entityBareFrom(address + "@" + IM_ADDR));
            msg.setType(org.jivesoftware.smack.packet.Message.Type.chat);
            msg.setStanzaId(message.stanzaId);
            msg.setThread(thread);
            msg.setBody(message.message);
            // Every message carries msg_type; each entry in exts becomes another child of the same
            // ext-info element, with the key as element name and the value as text.
            StandardExtensionElement.Builder builder = StandardExtensionElement.builder("ext-info", "urn:xmpp:archive");
            builder.addElement("msg_type", String.valueOf(message.type));
            if (exts != null && exts.size() > 0) {
                Set<String> keys = exts.keySet();
                for (String key : keys) {
                    builder.addElement(key, exts.get(key));
                }
            }
            msg.addExtension(builder.build());
        } catch (Exception e) {
            Log.e(TAG, "Send message error", e);
            // A building failure, such as an id that is not a valid JID, marks the message failed
            // and returns before the listener call.
            message.isRead = -1;
            return;
        }
        XMPPSocketConnection xmppSocket = MessageConnection.getInstance().getWrapperConnection();
        // The stanza is only written when the raw socket reports it is connected; a queued send
        // would not set isRead to 1 here.
        if (xmppSocket != null && xmppSocket.isSocketConnected()) {
            try {
                xmppSocket.sendStanza(msg);
                message.isRead = 1;
            } catch (SmackException.NotConnectedException ce) {
                Log.e(TAG, "IM Connection error", ce);
                message.isRead = -1;
            } catch (Exception e) {
                Log.e(TAG, "Send message error", e);
                message.isRead = -1;
            }
        } else {
            Log.e(TAG, "IM Connection socket error");
            message.isRead = -1;
        }
        if (listener != null) {
            listener.onMessageSent(message.isRead);
        }
    }

    /**
     * Asks the server for the online state of every locally held contact in one IQ, with one user
     * child per contact uid; replies are handled elsewhere.
     */
    public static void getContactOnlineStatus(final XMPPConnection connection) {
        if (connection != null && connection.isAuthenticated()) {
            List<ContactStatus> contactList = UserInfoHolder.getInstance().getContactList();
            // Returns early when there are no contacts, so an empty online-status request is never
            // sent.
            if (contactList.size() <= 0) return;
            StandardExtensionElement el = new StandardExtensionElement("online-status", "urn:xmpp:friendship");
            IQ.IQChildElementXmlStringBuilder builder = new IQ.IQChildElementXmlStringBuilder(el);
            // The opening tag must be closed before child elements are appended; here and below,
            // attributes must be added before this call.
            builder.rightAngleBracket();
            for (ContactStatus user : contactList) {
                builder.element("user", String.valueOf(user.uid));
            }
            BaseIQ iq = new BaseIQ("online-status", "urn:xmpp:friendship", builder);
            try {
                connection.sendStanza(iq);
            } catch (Exception e) {
                Log.e(TAG, "Send online status IQ failed: " + e.getMessage());
            }
        }
    }

    /**
     * Requests deletion of the server-side chat history with one peer, shown by clear="1"; a blank
     * peer id sends nothing.
     */
    public static void clearMessageHistory(final XMPPConnection connection, final String otherUid) {
        if (connection != null && connection.isAuthenticated() && !Common.empty(otherUid)) {
            StandardExtensionElement el = new StandardExtensionElement("history", "urn:xmpp:archive");
            IQ.IQChildElementXmlStringBuilder builder = new IQ.IQChildElementXmlStringBuilder(el);
            builder.attribute("with", otherUid);
            builder.attribute("clear", "1");
            builder.rightAngleBracket();
            BaseIQ iq = new BaseIQ("history", "urn:xmpp:archive", builder);
            try {
                connection.sendStanza(iq);
            } catch (Exception e) {
                Log.e(TAG, "Send clear history IQ failed: " + e.getMessage());
            }
        }
    }

    /**
     * Requests one page of the contact list; each filter entry becomes an attribute and num fixes
     * the page size.
     */
    public static void sendContactIQ(final Map<String, String> filter) {
        XMPPConnection connection = MessageConnection.getInstance().getWrapperConnection();
        if (connection != null && connection.isAuthenticated()) {
            StandardExtensionElement el = new StandardExtensionElement("contact", "urn:xmpp:friendship");
            IQ.IQChildElementXmlStringBuilder builder = new IQ.IQChildElementXmlStringBuilder(el);
            Set<String> keys = filter.keySet();
            for (String key : keys) {
                builder.attribute(key, filter.get(key));
            }
            builder.attribute("num", String.valueOf(MessageService.NUM_CONTACT_PER_PAGE));
            builder.rightAngleBracket();
            BaseIQ iq = new BaseIQ("lastmsg", "urn:xmpp:friendship", builder);
            // When the shared connection state is not yet AUTHENTICATED, the IQ is handed to
            // MessageConnection.postStanza instead of being sent now.
            if (MessageConnection.getInstance().status == MessageConnection.Status.AUTHENTICATED) {
                try {
                    connection.sendStanza(iq);
                } catch (Exception e) {
                    Log.e(TAG, "Send contact list IQ failed: " + e.getMessage());
                }
            } else {
                MessageConnection.getInstance().postStanza(iq);
            }
        }
    }

    /**
     * Shorthand for updateFriendship with action "delete"; notify is passed through.
     */
    public static void deleteFriendship(final XMPPConnection connection, final String uid, final boolean notify) {
        updateFriendship(connection, uid, "delete", notify);
    }

    /**
     * Blocking always asks the server to notify, since notify is fixed to true.
     */
    public static void blockFriendship(final XMPPConnection connection, final String uid) {
        updateFriendship(connection, uid, "block", true);
    }

    /**
     * Sends a set-type friend IQ whose action attribute carries status; user1 is the signed-in
     * user's id and user2 the peer, and notify becomes "1" or "0".
     */
    public static void updateFriendship(final XMPPConnection connection, final String uid,
                                        final String status, final boolean notify) {
        if (connection != null && connection.isAuthenticated()) {
            StandardExtensionElement el = new StandardExtensionElement("friend", "urn:xmpp:friendship");
            IQ.IQChildElementXmlStringBuilder builder = new IQ.IQChildElementXmlStringBuilder(el);
            builder.attribute("action", status);
            builder.attribute("notify", notify ? "1" : "0");
            builder.rightAngleBracket();
            builder.element("user1", UserInfoHolder.getInstance().getProfile().getId())
                    .element("user2", uid);
            IQ iq = new BaseIQ("friend", "urn:xmpp:friendship", builder);
            iq.setType(IQ.Type.set);
            try {
                connection.sendStanza(iq);
            } catch (Exception e) {
                Log.e(TAG, "Send delete friend IQ failed: " + e.getMessage());
            }
        }
    }

    /**
     * Tells the archive that messages from otherUid are read; with a lastMessageId the request
     * carries that id as messageid, without one only the sender is sent.
     */
    public static void markMessageAsRead(final XMPPConnection connection, final String otherUid, final String lastMessageId) {
        if (connection != null && connection.isAuthenticated()) {
            StandardExtensionElement el = new StandardExtensionElement("unread", "urn:xmpp:archive");
            IQ.IQChildElementXmlStringBuilder builder = new IQ.IQChildElementXmlStringBuilder(el);
            builder.attribute("sender", otherUid);
            if (lastMessageId != null) {
                builder.attribute("messageid", lastMessageId);
            }
            builder.rightAngleBracket();
            IQ iq = new BaseIQ("unread", "urn:xmpp:archive", builder);
            iq.setType(IQ.Type.set);
            try {
                connection.sendStanza(iq);
            } catch (Exception e) {
                Log.e(TAG, "Send message mark as read IQ failed: " + e.getMessage());
            }
        }
    }

    /**
     * Requests one page of history with uid; returns true only when the IQ was handed to the
     * connection, not when a reply arrives.
     */
    public static boolean getMessageHistory(final XMPPConnection connection, final String uid, final String timepoint) {
        if (connection != null && connection.isAuthenticated()) {
            StandardExtensionElement el = new StandardExtensionElement("history", "urn:xmpp:archive");
            IQ.IQChildElementXmlStringBuilder builder = new IQ.IQChildElementXmlStringBuilder(el);
            builder.attribute("with", uid);
            builder.attribute("count", MessageService.NUM_MESSAGE_PER_PAGE);
            // A blank timepoint leaves the attribute off, so the request has no starting point;
            // otherwise the page is tied to that timepoint.
            if (!Common.empty(timepoint)) {
                builder.attribute("timepoint", timepoint);
            }
            builder.rightAngleBracket();
            BaseIQ iq = new BaseIQ("history", "urn:xmpp:archive", builder);
            try {
                connection.sendStanza(iq);
                return true;
            } catch (Exception e) {
                Log.e(TAG, "Send history load IQ failed: " + e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Stores an incoming chat stanza and updates its contact; stanzas of any other type are
     * ignored entirely.
     */
    public static void receiveMessage(final Contact user, final boolean newContact, org.jivesoftware.smack.packet.Message msg, boolean notify) {
        if (msg.getType() == org.jivesoftware.smack.packet.Message.Type.chat) {
            Message message = getChatMessage(msg);
            AppDatabase.getInstance().getMessageDao().insertMessage(message);
            // For a new contact the last-message fields are filled in before the row is inserted
            // and NewContactEvent is posted; an existing contact only gets its last-message
            // columns updated.
            if (newContact) {
                user.lastMessageTime = (new Date()).getTime();
                user.lastMessageBody = message.message;
                user.lastMessageSender = message.sender;
                user.lastMessageType = message.type;
                AppDatabase.getInstance().getMessageDao().insertContact(user);
                EventBus.getDefault().post(new NewContactEvent());
            } else {
                AppDatabase.getInstance().getMessageDao().updateContactLastMessage(
                        user.uid, message.type, (new Date()).getTime(), message.message, message.sender);
            }
            // Every stored chat raises the contact's unread count by one, whether or not notify is
            // set.
            AppDatabase.getInstance().getMessageDao().addUnreadCount(user.uid);
            // The event carries message.id, which stays at its default when the stanza had no
            // messageid extension.
            EventBus.getDefault().post(new NewMessageEvent(message.id, String.valueOf(user.uid),
                    message.message, message.time, message.type, message.voiceLength, notify));
        }
    }

    /**
     * Loads a user's profile over HTTP, saves it as a Contact, and, when msg is given, records
     * that message as the contact's first. Nothing happens on failure, and the callback is skipped
     * when the request fails or the reply has no "user" object.
     */
    public static void getAndSaveContact(final String uid, final org.jivesoftware.smack.packet.Message msg, final boolean notify, final CallBack callback) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        NetworkService.getInstance().submitRequest(ThirderApp.getContext(), "user/detail", params, new NetworkService.OnResponseCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                jsonObject = jsonObject.optJSONObject("user");
                if (jsonObject != null) {
                    People profile = People.fromJSON(jsonObject);
                    Contact contact = new Contact(
                            jsonObject.optLong("uid"), ProfileHelper.getFullNickname(profile),
                            profile.getHeadImage(), profile.getGender(), profile.getVerifyStatus());
                    contact.matchTime = DateUtils.getFormatTime(new Date(), DateUtils.stdFullSdf);
                    contact.vipStatus = profile.getVipStatus();
                    // Status is 1 when the signed-in user is VIP; otherwise it copies the
                    // contact's own vipStatus, e.g. a non-VIP viewer and a contact with vipStatus
                    // 0 gives status 0.
                    contact.status = UserInfoHolder.getInstance().getProfile().isVip() ? 1 : contact.vipStatus;
                    contact.lastMessageTime = new Date().getTime();
                    // The contact is inserted here, and receiveMessage then inserts it again with
                    // last-message fields because it is called with newContact set to true.
                    AppDatabase.getInstance().getMessageDao().insertContact(contact);
                    if (msg != null) {
                        MessageUtils.receiveMessage(contact, true, msg, notify);
                    }
                    if (callback != null) {
                        callback.process();
                    }
                }
            }

            @Override
            public void onFail(JSONObject jsonObject) {
            }
        }, false);
    }

    /**
     * Opens the chat screen for the contact, passed as the "user" extra, through the activity's
     * own startNextActivity.
     */
    public static void showChatPage(BaseActivity activity, Contact contact) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("user", contact);
        activity.startNextActivity(intent);
    }

    /**
     * Builds a unique stanza id from both user ids and a random UUID, e.g. from "12" to "34" gives
     * "m12-34-" followed by the UUID.
     */
    public static String createMessageStanzaId(final String from, final String to) {
        return new StringBuffer().append("m").append(from).append("-").append(to)
                .append("-").append(UUID.randomUUID().toString()).toString();
    }

    /**
     * Returns "" for a null JID or one without a local part, so callers never get null; "42@" plus
     * the domain yields "42".
     */
    private static String getLocalPart(Jid jid) {
        if (jid == null) return "";
        Localpart localpart = jid.getLocalpartOrNull();
        if (localpart != null) return localpart.toString();
        return "";
    }
}
