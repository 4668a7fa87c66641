/*
 * Event carrying the String id of a user to be blocked.
 */
package com.alnenia.thirder.event;

public class BlockUserEvent {
    public String userId;

    public BlockUserEvent(String userId) {
        this.userId = userId;
    }
}
