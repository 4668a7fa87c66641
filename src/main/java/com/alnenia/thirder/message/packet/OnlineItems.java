/*
 * Collects contact online statuses so that IQStanzaListener can replace the shared holder's list
 * with them in a single call.
 */
package com.alnenia.thirder.message.packet;

import com.alnenia.thirder.data.ContactOnlineStatus;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class OnlineItems extends IQ {
    private List<ContactOnlineStatus> onlineStatusList = new ArrayList<>();

    public OnlineItems(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    public void add(ContactOnlineStatus status) {
        // Duplicates, as judged by ContactOnlineStatus.equals through contains, are dropped, so
        // each status appears once in insertion order.
        if (!onlineStatusList.contains(status)) {
            onlineStatusList.add(status);
        }
    }

    public List<ContactOnlineStatus> getOnlineStatusList() {
        // The field is also initialized at its declaration, so callers always receive a non-null
        // list.
        if (onlineStatusList == null) {
            onlineStatusList = new ArrayList<>();
        }
        return onlineStatusList;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        return null;
    }
}
