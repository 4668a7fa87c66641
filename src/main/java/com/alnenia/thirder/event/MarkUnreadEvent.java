/*
 * Event class that only declares the EVENT_NAME constant "unread_message_event".
 */
package com.alnenia.thirder.event;

public class MarkUnreadEvent {
    public static final String EVENT_NAME = "unread_message_event";
}
