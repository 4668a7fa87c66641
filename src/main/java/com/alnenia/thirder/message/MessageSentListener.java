package com.alnenia.thirder.message;

/**
 * Callback carrying the clientMsgId of a message that has been sent.
 */
public interface MessageSentListener {
    public void onMessageSent(int clientMsgId);
}
