/*
 * Composes a moment made of one photo and optional text. The image view opens a photo menu that
 * calls takePhoto or pickFromGallery; ImagePickerFix returns the choice to PickerCallback, which
 * writes it into moment_photo.jpg and previews it. Posting takes two requests in order:
 * uploadPhoto compresses and uploads the file to "img/upload", and on success postMoment sends the
 * text, the image size and the returned photo_id to "moment/post". imageFile and imageSize carry
 * state between these steps; a successful post closes the screen and broadcasts MomentPostedEvent.
 */
package com.alnenia.thirder.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alnenia.thirder.Constants;
import com.alnenia.thirder.R;
import com.alnenia.thirder.data.Size;
import com.alnenia.thirder.event.MomentPostedEvent;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.image.ConfigPickCallback;
import com.alnenia.thirder.ui.image.ImagePickerFix;
import com.alnenia.thirder.ui.image.ImageSelectCallback;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.ui.widget.dialog.PopupMenuFactory;
import com.alnenia.thirder.util.BitmapUtils;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.FileUtil;
import com.alnenia.thirder.util.ToastUtil;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class PostMomentActivity extends BaseActivity implements ImageSelectCallback {

    private Unbinder unbinder;

    @BindView(R.id.post_moment_image)
    ImageView imageView;
    @BindView(R.id.post_moment_content)
    EditText contentView;

    /**
     * Fixed file that each pick overwrites, and that is both previewed and uploaded.
     */
    private File imageFile;
    /**
     * Stays 0 by 0 until uploadPhoto compresses the file; postMoment reads it for the width and
     * height parameters.
     */
    private Size imageSize = new Size(0, 0);
    private ImagePickerFix imagePicker = new ImagePickerFix();
    private PickerCallback pickerCallback = new PickerCallback();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_moment);

        unbinder = ButterKnife.bind(this);
        imageFile = FileUtil.getFile("moment_photo.jpg", this, true);
        // Picked images are used uncropped.
        imagePicker.setCropImage(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands camera and gallery results to the picker so they reach pickerCallback.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @OnClick(R.id.post_moment_image)
    void onImageClick(View view) {
        // 弹出选择图片的菜单
        PopupMenuFactory.createPhotoSelectMenu(this, false, this);
    }

    @OnClick(R.id.moment_post_button)
    void onPostMoment(View view) {
        // 提交动态
        uploadPhoto();
    }

    @OnClick(R.id.moment_post_back)
    void onBackClick(View view) {
        // 返回上一级
        onBackPressed();
    }

    @Override
    public void takePhoto() {
        // The result arrives later through onActivityResult and PickerCallback.onPickImage.
        imagePicker.startCamera(this, pickerCallback);
    }

    @Override
    @AfterPermissionGranted(2011)
    public void pickFromGallery() {
        imagePicker.startGallery(this, pickerCallback);
    }

    /**
     * Memory and disk caching are both skipped because every pick rewrites the same file path; a
     * cached copy would keep showing the previous photo.
     */
    @AfterPermissionGranted(Constants.REQ_PERM_CAMERA_STORAGE)
    private void showSelectedImage() {
        // 显示图片
        Glide.with(this).load(imageFile)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.empty_image_c2)
            .into(imageView);
    }

    private void showError() {
        ToastUtil.showShort(R.string.post_failed);
    }

    /**
     * Uploads the image first; the moment itself is only posted once the server returns a photo id
     * for it.
     */
    private void uploadPhoto() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", Integer.valueOf(MediaUtils.MOMENT).toString());
        params.put("file_name", "photo_file");
        try {
            imageSize = BitmapUtils.compressBitmapFileForUpload(imageFile);

            // A width of 0 from compression is treated as no image: an alert is shown and no
            // request is sent.
            if (imageSize.width == 0) {
                DialogFactory.showAlertDialog(this, R.string.image_empty);
                return;
            }

            NetworkService.getInstance().submitRequest(
                this,
                "img/upload",
                params,
                "photo_file",
                imageFile,
                new NetworkService.OnResponseCallBack() {

                    @Override
                    public void onFail(JSONObject error) {
                        showError();
                    }

                    @Override
                    public void onSuccess(JSONObject resultJson) {
                        postMoment(resultJson.optString("photo_id"));
                    }
                }, true);

        } catch (Exception exc) {

            // Any exception from compression or from submitting the request ends here with a
            // toast, and nothing is posted.
            ToastUtil.showShort(R.string.open_photo_file_failed);
        }
    }

    private void postMoment(String photoId) {
        HashMap<String, String> params = new HashMap<>();
        // Text is sent only when it is not blank, and trimmed, so "  hi " is sent as "hi".
        if (contentView.getText().toString().trim().length() > 0) {
            params.put("content", contentView.getText().toString().trim());
        }
        params.put("width", Integer.valueOf(imageSize.width).toString());
        params.put("height", Integer.valueOf(imageSize.height).toString());
        try {
            // The photo parameter is a one-element JSON array such as
            // [{"order_id":1,"photo_id":"<id>"}].
            JSONArray photoArray = new JSONArray();
            JSONObject photoObject = new JSONObject();
            photoObject.put("order_id", 1);
            photoObject.put("photo_id", photoId);
            photoArray.put(photoObject);

            params.put("photo", photoArray.toString());

            NetworkService.getInstance().submitRequest(
                this,
                "moment/post",
                params,
                new NetworkService.OnResponseCallBack() {

                    @Override
                    public void onFail(JSONObject error) {
                        showError();
                    }

                    @Override
                    public void onSuccess(JSONObject resultJson) {
                        // The screen closes first, then the event tells listeners that a new
                        // moment exists.
                        onBackPressed();
                        EventBus.getDefault().post(new MomentPostedEvent());
                    }
                }, true);
        } catch (JSONException exc) {

            showError();
        }
    }

    /**
     * Receives the image chosen from the camera or the gallery.
     */
    private class PickerCallback extends ConfigPickCallback {

        @Override
        public void onPickImage(Uri imageUri) {
            // The upload file is fetched again, the picked image is written into it, and only then
            // is the preview loaded from it.
            imageFile = FileUtil.getFile("moment_photo.jpg", PostMomentActivity.this, true);
            BusiLogic.makeImageFileForUpload(imageUri, imageFile);
            showSelectedImage();
        }

    }
}
