/*
 * Event carrying the String id of the user that did the blocking.
 */
package com.alnenia.thirder.event;

public class BlockedByUserEvent {
    public String userId;

    public BlockedByUserEvent(String userId) {
        this.userId = userId;
    }
}
