/*
 * Event carrying the String id of the user who did the deleting.
 */
package com.alnenia.thirder.event;

public class DeletedByUserEvent {
    public String userId;

    public DeletedByUserEvent(String userId) {
        this.userId = userId;
    }
}
