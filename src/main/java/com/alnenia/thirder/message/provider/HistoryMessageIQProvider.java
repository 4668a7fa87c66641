/*
 * Parses a history IQ result into HistoryMessageItems. The with attribute of the opening element
 * is kept on the items, and each message element becomes a Message filled from the text of its
 * child elements. The receiver of each message is derived from its sender and the with peer.
 * Parsing ends when the history element closes at the starting depth.
 */
package com.alnenia.thirder.message.provider;

import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.database.entity.Message;
import com.alnenia.thirder.message.packet.HistoryMessageItems;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.GMTUtils;

import java.io.IOException;

import org.jivesoftware.smack.packet.IqData;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.IqProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

public class HistoryMessageIQProvider extends IqProvider<HistoryMessageItems> {
    @Override
    public HistoryMessageItems parse(XmlPullParser parser, int initialDepth, IqData iqData, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
        HistoryMessageItems items = new HistoryMessageItems(parser.getName(), parser.getNamespace());
        Message message = null;
        String text = "";
        // Read before the first call to next(), while the parser still sits on the opening element
        // that carries the attribute.
        String with = parser.getAttributeValue(null, "with");
        items.setWith(with);
        while (true) {
            XmlPullParser.Event eventType = parser.next();
            switch (eventType) {
                case START_ELEMENT:
                    // An empty element has no text of its own.
                    text = "";
                    switch (parser.getName()) {
                        case "message":
                            // Field tags are expected inside a message element, because they write
                            // into the object created here.
                            message = new Message();
                            break;
                    }
                    break;
                case TEXT_CHARACTERS:
                    text = parser.getText();
                    break;
                case END_ELEMENT:
                    switch (parser.getName()) {
                        case "sender":
                            message.sender = text;
                            // When BusiLogic.isOwner accepts the sender, the receiver is the with
                            // peer; otherwise it is the local profile id. For example, with=42 and
                            // the sender being the own id gives receiver 42.
                            message.receiver = BusiLogic.isOwner(text) ? with : UserInfoHolder.getInstance().getProfile().getId();
                            break;
                        case "body":
                            message.message = text;
                            break;
                        case "type":
                        case "msg_type":
                            // type and msg_type share one handler, and empty text gives
                            // Message.TYPE_TEXT.
                            message.type = Common.empty(text) ? Message.TYPE_TEXT : Integer.parseInt(text);
                            break;
                        case "id":
                            // id must be numeric text; empty text throws NumberFormatException.
                            message.id = Long.parseLong(text);
                            break;
                        case "time":
                            // This converted time is the value that IQStanzaListener compares with
                            // the stored row in its duplicate check.
                            message.time = GMTUtils.formatGMTTime(text);
                            break;
                        case "message":
                            // A message is added only when its element closes, after all of its
                            // children have been read.
                            items.addMessage(message);
                            break;
                        case "history":
                            // Only the history element at the provider's starting depth ends the
                            // loop.
                            if (parser.getDepth() == initialDepth) {
                                return items;
                            }
                            break;
                        case "voice":
                            // voice, width and height each treat empty text as 0, so an empty
                            // media field does not throw.
                            message.voiceLength = Common.empty(text) ? 0 : Integer.parseInt(text);
                            break;
                        case "width":
                            message.imageWidth = Common.empty(text) ? 0 : Integer.parseInt(text);
                            break;
                        case "height":
                            message.imageHeight = Common.empty(text) ? 0 : Integer.parseInt(text);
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
