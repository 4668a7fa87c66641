/*
 * Event carrying a removed Moment and its int index.
 */
package com.alnenia.thirder.event;

import com.alnenia.thirder.data.Moment;

public class MomentRemovedEvent {
    public Moment moment;
    public int index;

    public MomentRemovedEvent(Moment moment, int index) {
        this.moment = moment;
        this.index = index;
    }
}
