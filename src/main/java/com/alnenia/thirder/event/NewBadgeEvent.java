/*
 * BaseEvent subtype whose EVENT_NAME constant is "new_badge"; it adds no fields.
 */
package com.alnenia.thirder.event;

public class NewBadgeEvent extends BaseEvent {
    public static final String EVENT_NAME = "new_badge";
}
