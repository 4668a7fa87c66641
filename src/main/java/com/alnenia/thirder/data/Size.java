package com.alnenia.thirder.data;

/**
 * Width and height of an image in pixels.
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
