/*
 * Carries a failure message together with the Smack stanza that could not be sent, as a checked
 * Throwable.
 */
package com.alnenia.thirder.exception;

import org.jivesoftware.smack.packet.Stanza;

public class MessageNotSentException extends Throwable {
    public String message;
    public Stanza stanza;

    public MessageNotSentException(String message, Stanza stanza) {
        this.message = message;
        this.stanza = stanza;
    }
}
