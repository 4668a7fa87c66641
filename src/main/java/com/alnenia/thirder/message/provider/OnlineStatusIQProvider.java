/*
 * Parses an online-status IQ into an OnlineItems that holds one ContactOnlineStatus for each user
 * child. A pull loop keeps the latest text in val and applies it when the matching end tag
 * arrives: id sets the user id, online is true only for the integer 1, and time is read as a long
 * last-offline time. A user start tag opens a new status object, and its end tag adds that object
 * to the result. The loop returns when online-status closes at the starting depth.
 */
package com.alnenia.thirder.message.provider;

import com.alnenia.thirder.data.ContactOnlineStatus;
import com.alnenia.thirder.message.packet.OnlineItems;

import java.io.IOException;

import org.jivesoftware.smack.packet.IqData;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.IqProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

public class OnlineStatusIQProvider extends IqProvider<OnlineItems> {

    @Override
    public OnlineItems parse(XmlPullParser parser, int initialDepth, IqData iqData, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
        // The result keeps the name and namespace of the IQ's child element, which are read before
        // the first next() moves the parser.
        OnlineItems onlineItems = new OnlineItems(parser.getName(), parser.getNamespace());
        String val = "";
        ContactOnlineStatus item = null;
        while (true) {
            XmlPullParser.Event eventType = parser.next();
            switch (eventType) {
                case START_ELEMENT:
                    switch (parser.getName()) {
                        case "user":
                            // Each user start tag replaces item, so the id, online and time values
                            // that follow fill in this new status.
                            item = new ContactOnlineStatus();
                            break;
                    }
                    break;
                case TEXT_CHARACTERS:
                    val = parser.getText();
                    break;
                case END_ELEMENT:
                    switch (parser.getName()) {
                        case "online-status":
                            // Checking the depth ends the parse only at the outer element, not at
                            // a nested element with the same name.
                            if (parser.getDepth() == initialDepth) {
                                return onlineItems;
                            }
                            break;
                        case "user":
                            onlineItems.add(item);
                            break;
                        case "id":
                            item.setUserId(val);
                            break;
                        case "online":
                            // Only "1" counts as online, so "0" or "2" give false; text that is
                            // not an integer throws NumberFormatException.
                            item.setOnline(Integer.parseInt(val) == 1);
                            break;
                        case "time":
                            item.setLastOfflineTime(Long.parseLong(val));
                            break;
                    }
                    val = parser.getText();
                    break;
                default:
                    break;
            }
        }
    }
}
