/*
 * Event carrying the Moment to show in detail and its int index.
 */
package com.alnenia.thirder.event;

import com.alnenia.thirder.data.Moment;

public class ShowMomentDetailEvent {
    public Moment moment;
    public int index;

    public ShowMomentDetailEvent(Moment moment, int index) {
        this.moment = moment;
        this.index = index;
    }
}
