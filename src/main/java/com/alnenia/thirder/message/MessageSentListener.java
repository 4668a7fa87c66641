package com.alnenia.thirder.message;

/**
 * Callback carrying the send status of a message: 1 when it was handed to the socket, -1 when
 * sending failed.
 */
public interface MessageSentListener {
    public void onMessageSent(int sendStatus);
}
