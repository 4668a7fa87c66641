/*
 * Event carrying one long timepoint for loading contacts.
 */
package com.alnenia.thirder.event;

public class LoadContactEvent {

    public long timepoint;

    public LoadContactEvent(long timepoint) {
        this.timepoint = timepoint;
    }
}
