package com.alnenia.thirder.message.tcp;

import org.jivesoftware.smack.tcp.BundleAndDefer;

/**
 * Callback that decides how long stanzas should be bundled and deferred before sending.
 */
public interface BundleAndDeferCallback {

    /**
     * @return the milliseconds the stanza should be bundled.
     */
    int getBundleAndDeferMillis(BundleAndDefer stanzaSource);

}
