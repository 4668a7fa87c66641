/*
 * Parses a last-message IQ result into LastMessageItems, creating one Message per last_message
 * element. Parsing ends when the lastmsg element closes at the starting depth. The receiver
 * depends on both sender and userid, which may arrive in either order, so both values are kept in
 * locals for the current entry.
 */
package com.alnenia.thirder.message.provider;

import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.database.entity.Message;
import com.alnenia.thirder.message.packet.LastMessageItems;
import com.alnenia.thirder.util.Common;

import java.io.IOException;

import org.jivesoftware.smack.packet.IqData;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.IqProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

public class LastMessageIQProvider extends IqProvider<LastMessageItems> {
    @Override
    public LastMessageItems parse(XmlPullParser parser, int initialDepth, IqData iqData, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
        LastMessageItems items = new LastMessageItems(parser.getName(), parser.getNamespace());
        Message message = null;
        String text = "";
        // sender and userId remember the current entry's fields, so whichever of the two closes
        // second can settle the receiver.
        String sender = "", userId = "";
        while (true) {
            XmlPullParser.Event eventType = parser.next();
            switch (eventType) {
                case START_ELEMENT:
                    switch (parser.getName()) {
                        case "last_message":
                            message = new Message();
                            break;
                    }
                    break;
                case TEXT_CHARACTERS:
                    text = parser.getText();
                    break;
                case END_ELEMENT:
                    switch (parser.getName()) {
                        case "userid":
                            // If the sender was seen first and differs from userid, userid becomes
                            // the receiver. For example, sender 5 then userid 7 gives receiver 7,
                            // while sender 7 then userid 7 keeps whatever receiver the sender
                            // branch set.
                            if (!Common.empty(sender) && !sender.equals(text)) {
                                message.receiver = text;
                            }
                            userId = text;
                            break;
                        case "sender":
                            message.sender = text;
                            // A sender other than the local profile means the message came in, so
                            // the receiver is the local id. An own message takes userid as its
                            // receiver only when userid closed first.
                            if (!text.equals(UserInfoHolder.getInstance().getProfile().getId())) {
                                message.receiver = UserInfoHolder.getInstance().getProfile().getId();
                            } else if (!Common.empty(userId)) {
                                message.receiver = userId;
                            }
                            sender = text;
                            break;
                        case "message":
                            message.message = text;
                            break;
                        case "id":
                            // Integer.valueOf needs numeric text; empty or non-numeric text throws
                            // NumberFormatException.
                            message.id = Integer.valueOf(text);
                            break;
                        case "time":
                            // Unlike history messages, the time is stored as raw text without GMT
                            // conversion.
                            message.time = text;
                            break;
                        case "last_message":
                            items.addLastMessage(message);
                            // Clearing both locals stops one entry's sender or userid from
                            // steering the next entry's receiver.
                            sender = "";
                            userId = "";
                            break;
                        case "lastmsg":
                            if (parser.getDepth() == initialDepth) {
                                return items;
                            }
                            break;
                    }
                    // the text is read again from the parser after every end tag
                    text = parser.getText();
                    break;
                default:
                    break;
            }
        }
    }
}
