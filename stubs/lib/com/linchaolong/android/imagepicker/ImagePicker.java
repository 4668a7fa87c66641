// Stand-in for linchaolong's ImagePicker: starts the gallery or the camera for a result and hands
// the picked image's Uri to the Callback. The camera writes to a file in the cache folder, shared
// through the app's FileProvider (authority <package>.fileprovider); its file:// Uri is handed
// back. With setCropImage(true) the crop step hands the picked image back unchanged.
package com.linchaolong.android.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class ImagePicker {
    protected static final int REQUEST_GALLERY = 0x7101;
    protected static final int REQUEST_CAMERA = 0x7102;

    private boolean cropImage;
    private Callback callback;
    private File cameraFile;

    public void setCropImage(boolean cropImage) {
        this.cropImage = cropImage;
    }

    public void startGallery(Activity activity, Callback callback) {
        activity.startActivityForResult(galleryIntent(callback), REQUEST_GALLERY);
    }

    public void startCamera(Activity activity, Callback callback) {
        activity.startActivityForResult(cameraIntent(activity, callback), REQUEST_CAMERA);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        handleResult(requestCode, resultCode, data);
    }

    /** The gallery intent to start for REQUEST_GALLERY, from an Activity or a Fragment. */
    protected Intent galleryIntent(Callback callback) {
        this.callback = callback;
        return new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    }

    /** The camera intent to start for REQUEST_CAMERA, from an Activity or a Fragment. */
    protected Intent cameraIntent(Context context, Callback callback) {
        this.callback = callback;
        File dir = new File(context.getCacheDir(), "camera");
        dir.mkdirs();
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", cameraFile);
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    /** Takes the result of either request; other requests, and cancelled ones, are left alone. */
    protected void handleResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || callback == null) {
            return;
        }
        Uri image = null;
        if (requestCode == REQUEST_GALLERY && data != null) {
            image = data.getData();
        } else if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.length() > 0) {
            image = Uri.fromFile(cameraFile);
        }
        if (image == null) {
            return;
        }
        callback.onPickImage(image);
        if (cropImage) {
            callback.onCropImage(image);
        }
    }

    public static abstract class Callback {
        public abstract void onPickImage(Uri imageUri);

        /** With setCropImage(true), called after onPickImage with the cropped image. */
        public void onCropImage(Uri imageUri) {
        }
    }
}
