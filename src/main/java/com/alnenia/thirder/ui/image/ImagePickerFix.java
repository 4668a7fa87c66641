package com.alnenia.thirder.ui.image;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.linchaolong.android.imagepicker.ImagePicker;

/**
 * ImagePicker that also works from an androidx Fragment: the Fragment starts the gallery or camera
 * itself, so the result comes back through the Fragment's onActivityResult, which hands it to
 * onActivityResult(Fragment, ...). Callbacks are ImagePickerFix.Callback (ImagePicker's).
 */
public class ImagePickerFix extends ImagePicker {

    public void startGallery(Fragment fragment, Callback callback) {
        fragment.startActivityForResult(galleryIntent(callback), REQUEST_GALLERY);
    }

    public void startCamera(Fragment fragment, Callback callback) {
        fragment.startActivityForResult(cameraIntent(fragment.requireContext(), callback), REQUEST_CAMERA);
    }

    public void onActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        handleResult(requestCode, resultCode, data);
    }
}
