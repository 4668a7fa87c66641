/*
 * Event pairing a message's stanza id string with its long message id, the same pair as Message's
 * stanzaId and id fields.
 */
package com.alnenia.thirder.event;

public class MessageIdUpdateEvent {
    public String messageStanzaId;

    public long messageId;

    public MessageIdUpdateEvent(String messageStanzaId, long messageId) {
        this.messageStanzaId = messageStanzaId;
        this.messageId = messageId;
    }
}
