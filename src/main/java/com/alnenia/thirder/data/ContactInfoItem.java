/*
 * Plain holder of one contact entry: icon, title and value.
 */
package com.alnenia.thirder.data;

public class ContactInfoItem {
    public int iconResId;
    public int titleId;
    public String itemValue;
}
