/*
 * Event describing one incoming message: its id, sender id, text, time, type, voice length and
 * unlock flag.
 */
package com.alnenia.thirder.event;

import com.alnenia.thirder.database.entity.Message;

public class NewMessageEvent {
    public long messageId;
    public String fromUserId;
    public String message = "";
    public String time = "";
    public int messageType = Message.TYPE_TEXT;
    public int voiceLength;
    public boolean unlock = false;

    public NewMessageEvent() {

    }

    /**
     * Takes messageId before fromUserId. With the no-argument constructor, text and time stay
     * empty, the type stays TYPE_TEXT and unlock stays false.
     */
    public NewMessageEvent(long messageId, String fromUserId, String message, String time, int msgType, int voiceLength, boolean unlock) {
        this.fromUserId = fromUserId;
        this.messageId = messageId;
        this.message = message;
        this.time = time;
        this.messageType = msgType;
        this.voiceLength = voiceLength;
        this.unlock = unlock;
    }
}
