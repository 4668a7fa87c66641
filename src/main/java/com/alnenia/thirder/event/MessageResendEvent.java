/*
 * Event that wraps the Message to send again, held by reference.
 */
package com.alnenia.thirder.event;

import com.alnenia.thirder.database.entity.Message;

public class MessageResendEvent {
    public Message message;

    public MessageResendEvent(Message message) {
        this.message = message;
    }
}
