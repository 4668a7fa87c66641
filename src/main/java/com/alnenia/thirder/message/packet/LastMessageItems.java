/*
 * Holds the entries of a last-message IQ result. LastMessageIQProvider fills it, and
 * IQStanzaListener stores the entries.
 */
package com.alnenia.thirder.message.packet;

import com.alnenia.thirder.database.entity.Message;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class LastMessageItems extends IQ {
    /**
     * Stays null until the first addLastMessage call, so getMessages returns null for a result
     * with no entries.
     */
    private List<Message> mItems;

    public LastMessageItems(IQ iq) {
        super(iq);
    }

    public LastMessageItems(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    public void addLastMessage(Message message) {
        // Null messages are ignored.
        if (message == null) return;

        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        mItems.add(message);
    }

    public List<Message> getMessages() {
        return mItems;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        return null;
    }
}
