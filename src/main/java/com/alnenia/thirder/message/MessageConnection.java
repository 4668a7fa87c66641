/*
 * Owns the app's single XMPP socket connection. The connection is built lazily on the first
 * getWrapperConnection call, with TLS required, automatic reconnection and a ping keep-alive that
 * closes and reopens it when a ping fails. ChatConnectionListener writes the public status field
 * as the connection advances, and it calls login and sendDelayStanza. The normal order is:
 * openConnection connects, the connected callback logs in, and the authenticated callback flushes
 * the send queue. Two queues, guarded by the synchronized methods, hold outgoing stanzas until
 * authentication and incoming messages until processDelayMessage is called.
 */
package com.alnenia.thirder.message;

import android.util.Log;

import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.Constants;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.event.IMConnStatusChangeEvent;
import com.alnenia.thirder.message.handler.IQStanzaListener;
import com.alnenia.thirder.message.handler.MessageStanzaListener;
import com.alnenia.thirder.message.tcp.XMPPSocketConnection;
import com.alnenia.thirder.message.tcp.XMPPSocketConnectionConfiguration;
import com.alnenia.thirder.util.MD5Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ReconnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jxmpp.stringprep.XmppStringprepException;

public class MessageConnection {

    private static final String SERVER_NAME = "3rder";
    private static final int SERVER_PORT = 5222;
    private static final String SERVER_HOST="app.chatserver.example";
    private static final String SERVER_HOST_TEST = "im.testserver.example";
    public static final String XMPP_DOMAIN = "im.chatserver.example";
    public static final String XMPP_DOMAIN_TEST = "im.testserver.example";
    private static final String TAG = "MessageConnection";
    /**
     * The instance is created eagerly when the class loads, and every caller shares it through
     * getInstance.
     */
    private static MessageConnection instance = new MessageConnection();
    /**
     * Stays null until createConnection succeeds. If creation throws, the field stays null and the
     * next getWrapperConnection call tries again.
     */
    private XMPPSocketConnection connection = null;
    /**
     * Public and written directly by ChatConnectionListener, by the reconnection listener below
     * and by closeConnection.
     */
    public Status status = Status.DISCONNECTED;
    private static final StanzaListener messageStanzaListener = new MessageStanzaListener();
    private static final StanzaListener iqStanzaListener = new IQStanzaListener();
    private static final StanzaTypeFilter messageFilter = new StanzaTypeFilter(Message.class);
    private static final StanzaTypeFilter iqFilter = new StanzaTypeFilter(IQ.class);
    private static final ChatConnectionListener connectionListener = new ChatConnectionListener();
    /**
     * Both queues are only touched inside synchronized methods, so they share this object's
     * monitor.
     */
    private List<Stanza> delaySendQueue = new ArrayList<>();
    private List<Message> delayMessageQueue = new ArrayList<>();

    public static MessageConnection getInstance(){
        return instance;
    }

    public XMPPSocketConnection getWrapperConnection(){
        // Creation failures are only logged, so callers must expect a null return.
        if (connection == null) {
            try {
                createConnection();
            } catch (Exception e) {
                Log.e(TAG, "Create xmpp connection failed.", e);
            }
        }
        return connection;
    }

    private void createConnection() throws UnknownHostException, XmppStringprepException {
        // These SmackConfiguration settings are global. The 20000 ms default reply timeout applies
        // to every Smack connection in the process, not only this one.
        SmackConfiguration.DEBUG = false;
        SmackConfiguration.setDefaultReplyTimeout(20000);

        // The "chat.host" and "chat.port" settings override the host and port, and
        // InetAddress.getByName resolves the host here. A bad host or port throws, and
        // getWrapperConnection catches it. Automatic presence is off because the authenticated
        // callback sends presence itself.
        XMPPSocketConnectionConfiguration connconf = XMPPSocketConnectionConfiguration.builder()
                .setHostAddress(InetAddress.getByName(Constants.setting("chat.host", SERVER_HOST)))
                .setPort(Integer.parseInt(Constants.setting("chat.port", String.valueOf(SERVER_PORT))))
                .setXmppDomain(XMPP_DOMAIN).setResource("android")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setCompressionEnabled(false).setSendPresence(false).build();

        connection = new XMPPSocketConnection(connconf);
        connection.removeConnectionListener(connectionListener);
        connection.addConnectionListener(connectionListener);
        // Incoming stanzas are routed by class, Message to one listener and IQ to the other, and
        // both are delivered asynchronously. Both listener objects are static, so every connection
        // created here shares them.
        connection.addAsyncStanzaListener(messageStanzaListener, messageFilter);
        connection.addAsyncStanzaListener(iqStanzaListener, iqFilter);
        ReconnectionManager reconMgr = ReconnectionManager.getInstanceFor(connection);
        reconMgr.enableAutomaticReconnection();
        reconMgr.addReconnectionListener(new ReconnectionListener() {
            @Override
            public void reconnectingIn(int seconds) {
                // Only the zero-second countdown, just before a reconnect attempt, is logged.
                if(seconds==0){
                    Log.i(TAG,"IM connection will be reconnected now");
                }
            }

            @Override
            public void reconnectionFailed(Exception e) {
                Log.i(TAG,"IM connection reconnect failed.");
                // Reason 1 is the same generic error code that ChatConnectionListener uses for
                // closes other than a session conflict.
                MessageConnection.getInstance().status=MessageConnection.Status.DISCONNECTED;
                EventBus.getDefault().post(new IMConnStatusChangeEvent(MessageConnection.Status.DISCONNECTED,1));

            }
        });


        KeepAlive keepAlive = KeepAlive.getInstanceFor(connection);
        keepAlive.setPingTimeout(1000*10);
        keepAlive.setPingInterval(10);
        // On a ping failure the connection object is disconnected and then reconnected. The
        // connected callback then logs in again, and authentication flushes any queued stanzas.
        keepAlive.registerPingFailedListener(()->{
            Log.i(TAG,"Ping timeout");
            closeConnection();
            openConnection();
        });
    }

    public void openConnection(){
        try {
            // If the connection could not be created, getWrapperConnection returns null and the
            // resulting exception is logged here like any connect failure.
            getWrapperConnection().connect();
        } catch (Exception e) {
            Log.e(TAG, "Open connection failed: " + e.getMessage(), e);
        }
    }


    /**
     * Login to server with credential.
     */
    public void login() {
        try {
            if (connection == null) {
                // openConnection connects synchronously, and the connected callback then calls
                // login. The code below this call still uses the connection field directly.
                openConnection();
            }
            // check if user already logined.
            if (UserInfoHolder.getInstance().getProfile() == null || ThirderApp.getAuthenManager().getAuthToken() == null) {
                return;
            }
            Log.i(TAG, "Login IM with username: "+UserInfoHolder.getInstance().getProfile().getId());
            // The username is the profile id, and the password is the MD5 of the auth token's pwd
            // rather than the raw value.
            connection.login(UserInfoHolder.getInstance().getProfile().getId(), MD5Util.getMD5_32(ThirderApp.getAuthenManager().getAuthToken().getPwd()));
        } catch (Exception e) {
            Log.e(TAG, "Xmpp Login failed", e);
        }
    }

    public void closeConnection(){
        try {
            // The status is set first, so it reads DISCONNECTED even if disconnect throws. The
            // connection object is kept, so a later openConnection reuses it.
            status = Status.DISCONNECTED;
            if (connection != null) {
                connection.disconnect();
            }
            Log.i(TAG, "XMPP Connection is closed!");
        } catch (Exception e) {
            Log.e(TAG, "Disconnect error", e);
        }
    }


    /**
     * Return the IM connection status. only when IM connection is authorized the connection status will be change
     * to AUTHENTICATED.
     */
    public Status getConnectionStatus(){
        return status;
    }

    public enum Status{
        DISCONNECTED, CONNECTED, AUTHENTICATED
    }

    public synchronized void postStanza(Stanza stanza){
        // Stanzas wait here until sendDelayStanza runs, which happens on the authenticated
        // callback.
        delaySendQueue.add(stanza);
    }

    /**
     * Send the delay send queue stanza to server when connection is authenticated.
     */
    public synchronized void sendDelayStanza(){
        // Each send failure is only logged, and the whole list is cleared afterwards. A stanza
        // that failed to send is therefore dropped, not retried.
        for(Stanza packet: delaySendQueue){
            try {
                connection.sendStanza(packet);
            } catch (Exception e) {
                Log.e(TAG,"Send delay stanza error",e);
            }
        }
        delaySendQueue.clear();
    }

    /**
     * Add the message to delay queue. IM app need to process delay message when the connection is ready.
     */
    public synchronized void addDelayMessage(Message message){
        Log.i(TAG,"Post delay message: "+message.getBody());
        delayMessageQueue.add(message);
    }

    /**
     * Process the delay message after the connection is authenticated.
     */
    public synchronized void processDelayMessage(){
        for(Message packet: delayMessageQueue){
            try {
                Log.i(TAG,"Process delay message: "+packet.getBody());
                // Queued messages go to the same listener as live ones, but here they run
                // synchronously on the caller's thread while this object's monitor is held.
                messageStanzaListener.processStanza(packet);
            } catch (Exception e) {
                Log.e(TAG,"Process delay message error",e);
            }
        }
        delayMessageQueue.clear();
    }
}
