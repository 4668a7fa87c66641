/*
 * A single action that takes no input and returns nothing.
 */
package com.alnenia.thirder;

public interface CallBack {
    void process();
}
