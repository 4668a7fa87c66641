/*
 * Turns Smack connection lifecycle callbacks into app state. Each callback writes the new state
 * into the public status field of the MessageConnection singleton and posts an
 * IMConnStatusChangeEvent on the default EventBus. Connecting starts a login. Authentication
 * announces availability and flushes the stanzas queued through postStanza. A close caused by an
 * error tags its event with a reason code.
 */
package com.alnenia.thirder.message;

import android.util.Log;

import com.alnenia.thirder.event.IMConnStatusChangeEvent;
import com.alnenia.thirder.util.Common;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

public class ChatConnectionListener implements ConnectionListener {
    private static final String TAG = "XmppConnectionListener";
    @Override
    public void connected(XMPPConnection connection) {
        Log.i(TAG, "Xmpp connection is connected.");
        // The status is written before the event is posted, so a subscriber that reads
        // getConnectionStatus() during delivery already sees CONNECTED.
        MessageConnection.getInstance().status = MessageConnection.Status.CONNECTED;
        EventBus.getDefault().post(new IMConnStatusChangeEvent(MessageConnection.Status.CONNECTED, 0));
        // Login runs on this callback's thread. If no profile or auth token is held, login returns
        // without authenticating and the status stays CONNECTED.
        MessageConnection.getInstance().login();
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {
        MessageConnection.getInstance().status = MessageConnection.Status.AUTHENTICATED;
        try {
            // Presence is sent before the queued stanzas. Any failure here is only logged: if the
            // presence send throws, the queue is not flushed and keeps its stanzas, but the
            // AUTHENTICATED event is still posted.
            Presence presence = new Presence(Presence.Type.available);
            connection.sendStanza(presence);
            MessageConnection.getInstance().sendDelayStanza();
        }catch(Exception e) {
            Log.e(TAG, "Send online presence failed.", e);
        }
        EventBus.getDefault().post(new IMConnStatusChangeEvent(MessageConnection.Status.AUTHENTICATED, 0));
    }

    @Override
    public void connectionClosed() {
        Log.i(TAG, "XMPP connection closed.");
        MessageConnection.getInstance().status = MessageConnection.Status.DISCONNECTED;
        EventBus.getDefault().post(new IMConnStatusChangeEvent(MessageConnection.Status.DISCONNECTED, 0));
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        Log.i(TAG, "XMPP connection closed on error: "+e.getMessage());
        MessageConnection.getInstance().status=MessageConnection.Status.DISCONNECTED;
        // 2 when another session took over this account, 1 for any other error
        int reason=1;
        if(!Common.empty(e.getMessage())&&e.getMessage().contains("<stream:error><conflict")){
            reason=2;
        }
        EventBus.getDefault().post(new IMConnStatusChangeEvent(MessageConnection.Status.DISCONNECTED,reason));
    }
}
