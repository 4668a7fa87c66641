/*
 * Event that wraps the Contact to be deleted, held by reference.
 */
package com.alnenia.thirder.event;

import com.alnenia.thirder.database.entity.Contact;

public class DeleteContactEvent {

    public Contact contact;

    public DeleteContactEvent(Contact contact) {
        this.contact = contact;
    }
}
