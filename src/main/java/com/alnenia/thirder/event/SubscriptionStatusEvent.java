/*
 * Event carrying a subscription status. Callers compare it against SUB_STAT_HOLD (1) and
 * SUB_STAT_RECOVER (2), but the constructor does not check the value.
 */
package com.alnenia.thirder.event;

public class SubscriptionStatusEvent {

    public static final int SUB_STAT_HOLD = 1;
    public static final int SUB_STAT_RECOVER = 2;

    public int status;

    public SubscriptionStatusEvent(int status) {
        this.status = status;
    }
}
