/*
 * Carries the contacts parsed from a contact IQ result. ContactIQProvider adds each parsed friend,
 * and IQStanzaListener stores the list.
 */
package com.alnenia.thirder.message.packet;

import com.alnenia.thirder.database.entity.Contact;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class ContactItems extends IQ {

    private List<Contact> mItems = new ArrayList<>();

    public ContactItems(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    public ContactItems(IQ iq) {
        super(iq);
    }

    public void addContact(Contact contact) {
        // Null contacts are skipped, so the list never holds null.
        if (contact == null) return;

        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        mItems.add(contact);
    }

    /**
     * Returns the live list rather than a copy; it is empty, not null, when no friend was parsed.
     */
    public List<Contact> getContacts() {
        return mItems;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        return null;
    }
}
