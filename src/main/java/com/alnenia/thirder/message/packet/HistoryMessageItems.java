/*
 * Holds the messages of a history IQ result, together with the peer named in the history element's
 * with attribute. HistoryMessageIQProvider fills it, and IQStanzaListener stores the messages.
 */
package com.alnenia.thirder.message.packet;

import com.alnenia.thirder.database.entity.Message;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class HistoryMessageItems extends IQ {
    /**
     * Created lazily by addMessage, so getMessages returns null when the result contained no
     * message.
     */
    private List<Message> mItems;

    private String with;

    public HistoryMessageItems(IQ iq) {
        super(iq);
    }

    public HistoryMessageItems(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    public void addMessage(Message message) {
        // Null messages are ignored, so the list never holds null.
        if (message == null) return;

        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        mItems.add(message);
    }

    public List<Message> getMessages() {
        return mItems;
    }

    public void setWith(String with) {
        this.with = with;
    }

    public String getWith() {
        return with;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        return null;
    }
}
