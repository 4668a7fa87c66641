/*
 * Event that holds a list of Contact results. The list is stored by reference, not copied.
 */
package com.alnenia.thirder.event;

import com.alnenia.thirder.database.entity.Contact;

import java.util.List;

public class ContactSearchEvent {

    public List<Contact> contactList;

    public ContactSearchEvent(List<Contact> contactList) {
        this.contactList = contactList;
    }
}
