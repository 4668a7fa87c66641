/*
 * Event with no data that asks for verification to start.
 */
package com.alnenia.thirder.event;

public class DoVerifyEvent {

    public DoVerifyEvent() {

    }
}
