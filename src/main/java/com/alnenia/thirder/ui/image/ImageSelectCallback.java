package com.alnenia.thirder.ui.image;

/**
 * The two ways to get a photo offered by the photo options menu.
 */
public interface ImageSelectCallback {
    void takePhoto();

    void pickFromGallery();
}
