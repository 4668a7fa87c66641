/*
 * Event reporting whether a purchase succeeded, with an accompanying message string.
 */
package com.alnenia.thirder.event;

public class PurchaseDoneEvent {
    public boolean isSuccess;
    public String message;

    public PurchaseDoneEvent(boolean isSuccess, String message) {
        this.isSuccess = isSuccess;
        this.message = message;
    }
}
