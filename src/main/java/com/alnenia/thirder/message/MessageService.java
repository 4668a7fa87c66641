/*
 * Runs the message connection's work on a dedicated HandlerThread instead of the caller's thread.
 * Construction creates that thread and posts the lazy creation of the shared connection. start
 * recreates the thread if it has died and, when the socket is down, registers the custom Smack
 * providers and opens the connection. stop posts a close. The remaining methods post MessageUtils
 * calls to the same thread, so all work runs one task at a time, in the order it was posted, after
 * any pending connection work.
 */
package com.alnenia.thirder.message;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.alnenia.thirder.message.provider.ContactIQProvider;
import com.alnenia.thirder.message.provider.HistoryMessageIQProvider;
import com.alnenia.thirder.message.provider.LastMessageIQProvider;
import com.alnenia.thirder.message.provider.OnlineStatusIQProvider;
import com.alnenia.thirder.message.provider.PlainTextElementProvider;
import com.alnenia.thirder.message.tcp.XMPPSocketConnection;

import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.provider.ProviderManager;

public class MessageService {
    private static final String TAG = "MessageService";
    private Handler mHandler;
    /**
     * These element names and namespaces are the keys that registerProviders uses to bind the
     * custom parsers.
     */
    public static final String TAG_MESSAGE_ID = "messageid";

    public static final String TAG_X = "x";
    public static final String TAG_EXT_INFO = "ext-info";

    public static final String XMLNS_PROPERTY = "urn:xmpp:property";
    public static final String XMLNS_ARCHIVE = "urn:xmpp:archive";
    public static final String XMLNS_FRIENDSHIP = "urn:xmpp:friendship";

    public static final String TAG_LAST_MSG = "lastmsg";
    public static final String TAG_HISTORY = "history";
    public static final String TAG_CONTACT = "contact";
    public static final String TAG_ONLINE_STATUS = "online-status";
    public static final String TAG_USERID = "userid";
    public static final String TAG_UNREAD = "unread";
    public static final String TAG_USER = "user";
    public static final String TAG_FRIEND = "friend";
    public static final String TAG_UNLOCK = "unlock";
    public static final String TAG_VOICE_LENGTH = "voice";
    public static final String TAG_MSG_TYPE = "msg_type";
    public static final int NUM_MESSAGE_PER_PAGE = 50;
    public static final int NUM_CONTACT_PER_PAGE = 15;

    private HandlerThread handlerThread;
    private MessageConnection connection;

    public MessageService() {
        // Each instance starts its own worker thread, although all instances share the single
        // MessageConnection.
        initService();
    }

    /**
     * Initialize the xmpp service.
     */
    public void initService() {
        connection = MessageConnection.getInstance();
        initWorkerThread();
        // Creating the connection resolves the host name, which is a network call, so it is done
        // on the worker thread.
        mHandler.post(() -> {
            connection.getWrapperConnection();
        });
    }

    /**
     * Initialize background thread
     */
    private void initWorkerThread() {
        handlerThread = new HandlerThread("MessageServiceBackend");
        handlerThread.start();
        // The handler is bound to this thread's looper, so posted runnables run one at a time, in
        // the order they were posted.
        mHandler = new Handler(handlerThread.getLooper());
    }


    public void start() {
        // In case the handler thread is terminated in background, we need to recreate it.
        if (handlerThread == null || !handlerThread.isAlive()) {
            initWorkerThread();
        }
        Log.i(TAG, "cur con status " + connection.getConnectionStatus());
        mHandler.post(() -> {
            // Null means creation failed. This start then does nothing, and a later start tries
            // creation again.
            if (connection.getWrapperConnection() == null) {
                return;
            }
            // Set up the connection only if it is not established yet.
            if (!isConnected()) {
                Log.i(TAG, "Initializing XMPP...");
                // Providers are registered again on every start that finds the socket down.
                // Removing each one before adding it keeps a single provider per element and
                // namespace pair.
                registerProviders();
                connection.openConnection();
            }
        });
    }

    /**
     * Stop the message service.
     */
    public void stop() {
        mHandler.post(() -> {
            // Runs after any start or query work already queued on the worker thread.
            connection.closeConnection();
        });
    }

    /**
     * Check the query connection status.
     *
     * @return True if the connection is up and running.
     */
    public boolean isConnected() {
        // If the connection does not exist yet, this call creates it on the caller's thread rather
        // than the worker thread.
        XMPPSocketConnection con = connection.getWrapperConnection();
        // Only the socket is checked, not authentication, so this returns true while the status is
        // still CONNECTED and login has not finished.
        return con != null && con.isSocketConnected();
    }

    /**
     * Register custom providers for IQ and message.
     */
    private void registerProviders() {
        ProviderManager.removeExtensionProvider(TAG_MESSAGE_ID, XMLNS_PROPERTY);
        ProviderManager.addExtensionProvider(TAG_MESSAGE_ID, XMLNS_PROPERTY,
                new PlainTextElementProvider());
        ProviderManager.removeIQProvider(TAG_LAST_MSG, XMLNS_FRIENDSHIP);
        ProviderManager.addIQProvider(TAG_LAST_MSG, XMLNS_FRIENDSHIP, new LastMessageIQProvider());

        ProviderManager.removeIQProvider(TAG_HISTORY, XMLNS_ARCHIVE);
        ProviderManager.addIQProvider(TAG_HISTORY, XMLNS_ARCHIVE, new HistoryMessageIQProvider());

        ProviderManager.removeIQProvider(TAG_CONTACT, XMLNS_FRIENDSHIP);
        ProviderManager.addIQProvider(TAG_CONTACT, XMLNS_FRIENDSHIP, new ContactIQProvider());

        ProviderManager.removeIQProvider(TAG_ONLINE_STATUS, XMLNS_FRIENDSHIP);
        ProviderManager.addIQProvider(TAG_ONLINE_STATUS, XMLNS_FRIENDSHIP, new OnlineStatusIQProvider());
    }

    /**
     * Get the message history between current user and peer.
     *
     * @param uid        The other people's uid
     * @param timePoint  The time point of the history to fetch.
     */
    public void getMessageHistory(XMPPConnection connection, String uid, String timePoint) {
        // The connection parameter hides the field of the same name, so the call uses the
        // XMPPConnection the caller passes in.
        mHandler.post(() -> {
            MessageUtils.getMessageHistory(connection, uid, timePoint);
        });
    }

    public void markMessageAsRead(XMPPConnection connection, String targetUserId, String msgId) {
        mHandler.post(() -> {
            // The read mark is sent in post order, after any history request queued before it.
            MessageUtils.markMessageAsRead(connection, targetUserId, msgId);
        });
    }


    public void deleteFriendship(XMPPConnection connection, String targetId, boolean isMatch) {
        mHandler.post(() -> {
            MessageUtils.deleteFriendship(connection, targetId, isMatch);
        });
    }

    public void blockFriendship(XMPPConnection connection, String targetId) {
        mHandler.post(() -> {
            MessageUtils.blockFriendship(connection, targetId);
        });
    }

    public void sendContactIQ(Map<String, String> attribute) {
        mHandler.post(() -> {
            // Unlike the methods above, no connection is passed in. The map reference is captured
            // as it is and read only when the task runs.
            MessageUtils.sendContactIQ(attribute);
        });
    }
}
