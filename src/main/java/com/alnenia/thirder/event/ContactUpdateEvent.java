/*
 * Event that wraps one Contact. The no-argument constructor leaves contact null.
 */
package com.alnenia.thirder.event;

import com.alnenia.thirder.database.entity.Contact;

public class ContactUpdateEvent {
    public Contact contact;

    public ContactUpdateEvent() {

    }

    public ContactUpdateEvent(Contact contact) {
        this.contact = contact;
    }
}
