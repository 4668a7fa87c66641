/*
 * Parses a contact IQ result into ContactItems by walking XML events. Each friend start tag
 * creates a Contact, and each closing field tag copies the most recent text into it. The friend
 * end tag adds the contact to the list. Parsing returns only when the contact element closes at
 * the depth where the provider started.
 */
package com.alnenia.thirder.message.provider;

import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.database.entity.Contact;
import com.alnenia.thirder.database.entity.Message;
import com.alnenia.thirder.message.packet.ContactItems;
import com.alnenia.thirder.util.Common;

import java.io.IOException;

import org.jivesoftware.smack.packet.IqData;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.IqProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

public class ContactIQProvider extends IqProvider<ContactItems> {

    @Override
    public ContactItems parse(XmlPullParser parser, int initialDepth, IqData iqData, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
        ContactItems items = new ContactItems(parser.getName(), parser.getNamespace());
        Contact contact = null;
        // Holds the characters most recently read; each field case reads it at that field's end
        // tag.
        String text = "";
        while (true) {
            XmlPullParser.Event eventType = parser.next();
            switch (eventType) {
                case START_ELEMENT:
                    // An empty element has no text of its own.
                    text = "";
                    switch (parser.getName()) {
                        // Field tags are expected inside a friend element, because they write into
                        // the contact created here.
                        case "friend":
                            contact = new Contact();
                            break;
                    }
                    break;
                case TEXT_CHARACTERS:
                    text = parser.getText();
                    break;
                case END_ELEMENT:
                    switch (parser.getName()) {
                        case "friend":
                            items.addContact(contact);
                            break;
                        case "contact":
                            // A contact element closing at any other depth does not end parsing.
                            if (parser.getDepth() == initialDepth) {
                                return items;
                            }
                            break;
                        case "uid":
                            // uid must be numeric text; empty or non-numeric text makes
                            // Long.parseLong throw NumberFormatException out of parse.
                            contact.uid = Long.parseLong(text);
                            break;
                        case "nickname":
                            contact.nickname = text;
                            break;
                        case "headimg":
                            contact.avatar = text;
                            break;
                        case "vip":
                            // Only the text true, in any letter case, gives vipStatus 1; anything
                            // else, including empty text, gives 0.
                            contact.vipStatus = Boolean.parseBoolean(text) ? 1 : 0;
                            break;
                        case "body":
                            contact.lastMessageBody = text;
                            break;
                        // type and msg_type set the same field, so when both appear the later one
                        // wins. Empty text falls back to Message.TYPE_TEXT.
                        case "type":
                        case "msg_type":
                            contact.lastMessageType = Common.empty(text) ? Message.TYPE_TEXT : Integer.parseInt(text);
                            break;
                        case "time":
                            // Empty text becomes 0. For example, <time/> gives 0 and
                            // <time>42</time> gives 42.
                            contact.lastMessageTime = Common.empty(text) ? 0 : Long.parseLong(text);
                            break;
                        case "date":
                            contact.matchTime = text;
                            break;
                        case "status":
                            // For a VIP profile, status is 1 whatever the text says. Otherwise
                            // empty text gives 0 and a number is parsed, so <status>2</status>
                            // gives 2.
                            contact.status = UserInfoHolder.getInstance().getProfile().isVip() ? 1 : Common.empty(text) ? 0 : Integer.parseInt(text);
                            break;
                        case "sender":
                            contact.lastMessageSender = text;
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
