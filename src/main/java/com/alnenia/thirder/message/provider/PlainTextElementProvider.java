/*
 * Builds a StandardExtensionElement from an element whose content is plain text, keeping its name,
 * its namespace and the last text seen. On each end tag the current text is set on the builder,
 * and the element is returned once an end tag comes at the starting depth.
 */
package com.alnenia.thirder.message.provider;

import java.io.IOException;

import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.XmlEnvironment;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.xml.XmlPullParser;
import org.jivesoftware.smack.xml.XmlPullParserException;

public class PlainTextElementProvider extends ExtensionElementProvider<StandardExtensionElement> {

    @Override
    public StandardExtensionElement parse(XmlPullParser parser, int initialDepth, XmlEnvironment xmlEnvironment) throws XmlPullParserException, IOException, SmackParsingException {
        // The name and namespace are read while the parser still sits on the start tag.
        StandardExtensionElement.Builder builder = StandardExtensionElement.builder(parser.getName(), parser.getNamespace());
        String text = "";
        while (true) {
            XmlPullParser.Event eventType = parser.next();
            switch (eventType) {
                case TEXT_CHARACTERS:
                    text = parser.getText();
                    break;
                case END_ELEMENT:
                    builder.setText(text);
                    // An end tag of a nested child sets the text but does not finish; only the
                    // element's own closing tag, at initialDepth, returns.
                    if (parser.getDepth() == initialDepth) {
                        return builder.build();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
