/*
 * Event carrying a filter type as a String.
 */
package com.alnenia.thirder.event;

public class UserFilterEvent {
    public String type;

    public UserFilterEvent(String type) {
        this.type = type;
    }
}
