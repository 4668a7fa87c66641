package com.alnenia.thirder.message.tcp;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * The app's XMPP connection over a TCP socket: Smack's XMPPTCPConnection, set up from the app's
 * XMPPSocketConnectionConfiguration.
 */
public class XMPPSocketConnection extends XMPPTCPConnection {

    public XMPPSocketConnection(XMPPSocketConnectionConfiguration config) {
        super(toTcpConfiguration(config));
    }

    /**
     * True from the moment the socket and stream are up until the connection closes, so also
     * while connected but not yet authenticated.
     */
    public boolean isSocketConnected() {
        return isConnected();
    }

    private static XMPPTCPConnectionConfiguration toTcpConfiguration(XMPPSocketConnectionConfiguration config) {
        return XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(config.getXMPPServiceDomain())
                .setHostAddress(config.getHostAddress())
                .setPort(config.getPort())
                .setResource(config.getResource())
                .setSecurityMode(config.getSecurityMode())
                .setCompressionEnabled(config.isCompressionEnabled())
                .setSendPresence(config.isSendPresence())
                .setConnectTimeout(config.getConnectTimeout())
                .build();
    }
}
