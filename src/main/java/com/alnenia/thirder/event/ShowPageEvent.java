/*
 * Event carrying the int index of the page to show.
 */
package com.alnenia.thirder.event;

public class ShowPageEvent {

    public int pageIndex;

    public ShowPageEvent(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
