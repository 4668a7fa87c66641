/*
 * An IQ whose child element comes from a builder given at construction. It lets a custom IQ be
 * sent without a dedicated subclass; the protected constructor leaves that builder null.
 */
package com.alnenia.thirder.message.packet;

import org.jivesoftware.smack.packet.IQ;

public class BaseIQ extends IQ {

    IQChildElementXmlStringBuilder builder;

    public BaseIQ(String childElementName, String childElementNamespace, IQChildElementXmlStringBuilder builder) {
        this(childElementName, childElementNamespace);
        this.builder = builder;
    }

    protected BaseIQ(String childElementName, String childElementNamespace) {
        super(childElementName, childElementNamespace);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        return builder;
    }
}
