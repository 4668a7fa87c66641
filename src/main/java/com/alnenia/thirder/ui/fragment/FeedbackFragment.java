/*
 * Collects a contact email, feedback text and up to three gallery screenshots, then posts them as
 * one multipart request to "setting/feedback". ButterKnife binds the views in onCreateView, and
 * the click handlers drive the rest. Each screenshot slot opens the gallery through imagePicker,
 * whose result arrives through onActivityResult; the slot then has BusiLogic build a fixed
 * per-slot file, shows it and reveals the next slot. onSend runs checkInput before sendFeedback
 * compresses the collected files and submits them. Either response leaves the screen through
 * onBack, and screenshotList is the state shared between the pickers and the upload.
 */
package com.alnenia.thirder.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alnenia.thirder.Constants;
import com.alnenia.thirder.R;
import com.alnenia.thirder.SessionManager;
import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.image.ImagePickerFix;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.util.BitmapUtils;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.FileUtil;
import com.alnenia.thirder.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class FeedbackFragment extends Fragment {
    @BindView(R.id.feedback_email)
    EditText emailInput;
    @BindView(R.id.feedback_content)
    EditText contentInput;
    @BindView(R.id.feedback_screenshot_1_photo)
    ImageView photoOneView;
    @BindView(R.id.feedback_screenshot_2_photo)
    ImageView photoTwoView;
    @BindView(R.id.feedback_screenshot_3_photo)
    ImageView photoThreeView;

    /**
     * Used for two numberings: local slot files are named from 1 (scr_file_1.jpg to
     * scr_file_3.jpg), while upload field names count from 0 (scr_file_0 to scr_file_2).
     */
    private static final String FILE_PREFIX = "scr_file_";
    /**
     * Filled only by the pick callbacks, and its order is the upload order; a callback appends
     * until its index exists and replaces that entry afterwards.
     */
    private List<File> screenshotList = new ArrayList<>();
    private Unbinder unbinder;
    /**
     * Kept as a field because the gallery result comes back later through onActivityResult and
     * must reach the same instance that holds the callback given to startGallery.
     */
    private ImagePickerFix imagePicker = new ImagePickerFix();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_feedback, container, false);
        unbinder = ButterKnife.bind(this, root);

        imagePicker.setCropImage(false);
        // The token's email is read only when a session id exists, so a signed-out user starts
        // with an empty email field.
        if (!Common.empty(SessionManager.getSessionId())) {
            emailInput.setText(ThirderApp.getAuthenManager().getAuthToken().getEmail());
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are null, which is why the network callbacks check
        // getView() before using emailInput.
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forward the picker never sees the gallery result and no onPickImage
        // callback runs.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @OnClick(R.id.feedback_back)
    void onBack(View view) {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.feedback_send)
    void onSend(View view) {
        if (checkInput()) {
            sendFeedback();
        }
    }

    @OnClick(R.id.feedback_screenshot_1_photo)
    @AfterPermissionGranted(Constants.REQ_PERM_CAMERA_STORAGE)
    void onScreenshotOneClick() {
        imagePicker.startGallery(this, new ImagePickerFix.Callback() {
            @Override
            public void onPickImage(Uri imageUri) {
                // The name is fixed per slot, so picking again for slot one overwrites the same
                // file.
                File file = FileUtil.getFile(FILE_PREFIX + "1" + ".jpg",
                        getActivity(), true);
                BusiLogic.makeImageFileForUpload(imageUri, file);
                // Caching is switched off because the path stays the same across picks, and a
                // cached entry for that path could show the previous picture.
                Glide.with(FeedbackFragment.this)
                        .load(file)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .placeholder(R.drawable.empty_image_c2)
                        .into(photoOneView);
                // update current screenshot
                if (screenshotList.size() == 0) {
                    // With an empty list the file becomes entry 0; otherwise entry 0 is replaced.
                    screenshotList.add(file);
                } else {
                    screenshotList.set(0, file);
                }
                // Slot two is made visible only after slot one has a picture.
                photoTwoView.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick(R.id.feedback_screenshot_2_photo)
    void onScreenshotTwoClick(View view) {
        imagePicker.startGallery(this, new ImagePickerFix.Callback() {
            @Override
            public void onPickImage(Uri imageUri) {
                File file = FileUtil.getFile(FILE_PREFIX + "2" + ".jpg",
                        getActivity(), true);
                BusiLogic.makeImageFileForUpload(imageUri, file);
                Glide.with(FeedbackFragment.this)
                        .load(file)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .placeholder(R.drawable.empty_image_c2)
                        .into(photoTwoView);
                // update current screenshot
                if (screenshotList.size() < 2) {
                    // With fewer than two entries the file is appended: after slot one it lands at
                    // index 1, but on an empty list it lands at index 0. With two or more it
                    // replaces index 1.
                    screenshotList.add(file);
                } else {
                    screenshotList.set(1, file);
                }
                // Slot three is made visible only after slot two has a picture.
                photoThreeView.setVisibility(View.VISIBLE);
            }
        });
    }

    @OnClick(R.id.feedback_screenshot_3_photo)
    void onScreenshotThreeClick(View view) {
        imagePicker.startGallery(this, new ImagePickerFix.Callback() {
            @Override
            public void onPickImage(Uri imageUri) {
                File file = FileUtil.getFile(FILE_PREFIX + "3" + ".jpg",
                        getActivity(), true);
                BusiLogic.makeImageFileForUpload(imageUri, file);
                Glide.with(FeedbackFragment.this)
                        .load(file)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .centerCrop()
                        .placeholder(R.drawable.empty_image_c2)
                        .into(photoThreeView);
                // update current screenshot
                if (screenshotList.size() < 3) {
                    // Same rule with a limit of three: appended while there are fewer than three
                    // entries, otherwise index 2 is replaced.
                    screenshotList.add(file);
                } else {
                    screenshotList.set(2, file);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing `this` lets EasyPermissions find and rerun the @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Stops at the first failing rule and shows its alert: empty email, then badly formed email,
     * then empty content; true means all three passed.
     */
    private boolean checkInput() {
        if (Common.empty(emailInput.getText().toString().trim())) {
            DialogFactory.showAlertDialog(getActivity(), R.string.email_empty);
            return false;
        }
        if (!Common.empty(emailInput.getText().toString().trim())) {
            if (!Common.isEmail(emailInput.getText().toString().trim())) {
                DialogFactory.showAlertDialog(getActivity(), R.string.email_wrong_format);
                return false;
            }
        }
        if (Common.empty(contentInput.getText().toString().trim())) {
            DialogFactory.showAlertDialog(getActivity(), R.string.content_empty);
            return false;
        }

        return true;
    }

    private void sendFeedback() {
        HashMap<String, String> params = new HashMap<>();
        // The trimmed email is sent; if it is empty, the signed-in user's token email is used
        // instead.
        String email = emailInput.getText().toString().trim();
        if (Common.empty(email)) {
            params.put("email", ThirderApp.getAuthenManager().getAuthToken().getEmail());
        } else {
            params.put("email", email);
        }
        // Content is sent untrimmed, although only its trimmed form was checked for emptiness.
        params.put("content", contentInput.getText().toString());
        Map<String, File> files = new HashMap<>();
        List<String> fileNames = new ArrayList<>();
        // Each screenshot is compressed and then added under the field name scr_file_i. For
        // example, two screenshots give fields scr_file_0 and scr_file_1. If compression throws,
        // the exception is logged and that file is skipped, so it is neither uploaded nor listed.
        for (int i = 0; i < screenshotList.size(); i++) {
            try {
                String fieldName = FILE_PREFIX + i;
                BitmapUtils.compressBitmapFileForUpload(screenshotList.get(i));
                files.put(fieldName, screenshotList.get(i));
                fileNames.add(fieldName);
            } catch (Exception e) {
                Log.e("Feedback", "Attach screenshot error", e);
            }
        }
        if (fileNames.size() > 0) {
            // The list is joined with commas, for example "scr_file_0,scr_file_1", and is sent
            // only when at least one attachment survived.
            params.put("screen_shots", StringUtils.toStringBuilder(fileNames, ",").toString());
        }

        NetworkService.getInstance().submitRequest(getActivity(), "setting/feedback",
                params, files, new NetworkService.OnResponseCallBack() {
                    @Override
                    public void onFail(JSONObject jo) {
                        // Failure and success both leave the screen; only the toast text differs.
                        ToastUtil.showLong(R.string.send_feedback_failed);
                        // The screen may have gone while the request ran.
                        if (getView() != null) {
                            onBack(emailInput);
                        }
                    }

                    @Override
                    public void onSuccess(JSONObject jo) {
                        ToastUtil.showLong(R.string.send_feedback_success);
                        if (getView() != null) {
                            onBack(emailInput);
                        }
                    }
                }, true);
    }

}
