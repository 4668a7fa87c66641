/*
 * Event that wraps one changed Moment, held by reference.
 */
package com.alnenia.thirder.event;

import com.alnenia.thirder.data.Moment;

public class MomentChangeEvent {
    public Moment moment;

    public MomentChangeEvent(Moment moment) {
        this.moment = moment;
    }
}
