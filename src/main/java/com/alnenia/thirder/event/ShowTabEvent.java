/*
 * Event carrying the int index of the tab to show.
 */
package com.alnenia.thirder.event;

public class ShowTabEvent {

    public int tabIndex;

    public ShowTabEvent(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
