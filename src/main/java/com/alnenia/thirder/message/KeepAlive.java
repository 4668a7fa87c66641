/*
 * Keeps one keep-alive per connection and checks, on a shared timer, whether a ping is due.
 * Nothing runs until setPingInterval schedules the check. Each check returns early while the
 * connection is not authenticated or something arrived within the interval; otherwise it pings the
 * server and calls every registered listener if no answer comes in time. Once the connection is
 * garbage-collected, the check cancels its own task.
 */
package com.alnenia.thirder.message;

import com.alnenia.thirder.message.tcp.XMPPSocketConnection;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

/**
 * Pings the chat server whenever nothing was received for the ping interval, and tells the
 * listeners when the server does not answer within the ping timeout. One per connection.
 */
public class KeepAlive {
    /**
     * Weak keys let a dropped connection's entry disappear; the KeepAlive itself holds the
     * connection only weakly, so it does not keep the key alive.
     */
    private static final Map<XMPPSocketConnection, KeepAlive> INSTANCES = new WeakHashMap<>();
    /**
     * A single daemon thread runs the checks of every connection one after another, so one ping
     * waiting out its timeout delays the others; being a daemon, it does not keep the process
     * alive.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "KeepAlive");
        thread.setDaemon(true);
        return thread;
    });

    private final WeakReference<XMPPSocketConnection> connection;
    private final Set<PingFailedListener> pingFailedListeners = new CopyOnWriteArraySet<>();
    /**
     * Written by the caller and read on the KeepAlive thread, so volatile; it starts at Smack's
     * default reply timeout.
     */
    private volatile long pingTimeout = SmackConfiguration.getDefaultReplyTimeout();
    private int pingInterval;
    private ScheduledFuture<?> task;

    private KeepAlive(XMPPSocketConnection connection) {
        this.connection = new WeakReference<>(connection);
    }

    /**
     * Synchronized because a WeakHashMap is not safe for concurrent get and put.
     */
    public static synchronized KeepAlive getInstanceFor(XMPPSocketConnection connection) {
        KeepAlive keepAlive = INSTANCES.get(connection);
        if (keepAlive == null) {
            keepAlive = new KeepAlive(connection);
            INSTANCES.put(connection, keepAlive);
        }
        return keepAlive;
    }

    /**
     * @param pingTimeout milliseconds to wait for the server's answer.
     */
    public void setPingTimeout(int pingTimeout) {
        this.pingTimeout = pingTimeout;
    }

    /**
     * @param pingInterval seconds without anything received before a ping is sent.
     */
    public synchronized void setPingInterval(int pingInterval) {
        this.pingInterval = pingInterval;
        if (task != null) {
            task.cancel(false);
        }
        // A fixed delay counts from the end of the previous check, ping wait included. With an
        // interval of 60, the first check comes 60 s after this call. Calling this again replaces
        // the old schedule instead of adding a second one.
        task = SCHEDULER.scheduleWithFixedDelay(this::pingIfIdle, pingInterval, pingInterval, TimeUnit.SECONDS);
    }

    public void registerPingFailedListener(PingFailedListener listener) {
        pingFailedListeners.add(listener);
    }

    private void pingIfIdle() {
        XMPPSocketConnection con = connection.get();
        if (con == null) {
            task.cancel(false);
            return;
        }
        if (!con.isAuthenticated()
                || System.currentTimeMillis() - con.getLastStanzaReceived() < pingInterval * 1000L) {
            return;
        }
        boolean answered;
        try {
            // Passing false keeps PingManager from notifying its own listeners; only this class's
            // listeners hear of a missed answer.
            answered = PingManager.getInstanceFor(con).pingMyServer(false, pingTimeout);
        } catch (Exception e) {
            // Not connected any more: closing is reported by the connection itself.
            return;
        }
        if (!answered) {
            // Listeners run on the KeepAlive thread, not the main thread.
            for (PingFailedListener listener : pingFailedListeners) {
                listener.pingFailed();
            }
        }
    }
}
