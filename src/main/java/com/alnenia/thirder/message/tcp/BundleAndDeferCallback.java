package com.alnenia.thirder.message.tcp;

/**
 * Callback that decides how long stanzas should be bundled and deferred before sending.
 */
public interface BundleAndDeferCallback {

    /**
     * @return the milliseconds the stanza should be bundled.
     */
    int getBundleAndDeferMillis(BundleAndDefer stanzaSource);

}
