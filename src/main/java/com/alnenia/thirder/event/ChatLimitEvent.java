/*
 * Event that wraps one Message, held by reference, for a chat-limit case.
 */
package com.alnenia.thirder.event;

import com.alnenia.thirder.database.entity.Message;

public class ChatLimitEvent {
    public Message message;

    public ChatLimitEvent(Message message) {
        this.message = message;
    }
}
