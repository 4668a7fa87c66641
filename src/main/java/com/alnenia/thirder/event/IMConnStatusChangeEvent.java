/*
 * Event reporting a change in messaging connection state: the new MessageConnection.Status plus an
 * int code, stored unchanged.
 */
package com.alnenia.thirder.event;

import com.alnenia.thirder.message.MessageConnection;

public class IMConnStatusChangeEvent {

    public MessageConnection.Status newStatus;

    public int code;

    public IMConnStatusChangeEvent(MessageConnection.Status newStatus, int code) {
        this.newStatus = newStatus;
        this.code = code;
    }
}
