package com.alnenia.thirder.ui.image;

import android.net.Uri;

/**
 * Callback for pickers that crop: the picked image itself needs no handling, so subclasses
 * override only the result they use (onCropImage, or onPickImage when cropping is off).
 */
public abstract class ConfigPickCallback extends ImagePickerFix.Callback {
    @Override
    public void onPickImage(Uri imageUri) {
    }
}
