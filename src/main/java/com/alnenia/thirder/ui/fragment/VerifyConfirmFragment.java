/*
 * Shows a verification photo whose file path arrives in the "url" argument. The user can retake it
 * with the camera and a crop step, or upload it. On Done the file is compressed and sent to
 * "img/upload" with the verification media type. A successful upload marks the profile's verify
 * status as pending in memory and in preferences, posts a ProfileUpdateEvent, and finishes the
 * host activity. A failed upload only shows a toast.
 */
package com.alnenia.thirder.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.Profile;
import com.alnenia.thirder.event.ProfileUpdateEvent;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.network.NetworkService;
import com.alnenia.thirder.ui.image.ConfigPickCallback;
import com.alnenia.thirder.ui.image.ImagePickerFix;
import com.alnenia.thirder.util.AnimationProxy;
import com.alnenia.thirder.util.BitmapUtils;
import com.alnenia.thirder.util.SharedPreferenceUtils;
import com.alnenia.thirder.util.ToastUtil;
import com.alnenia.thirder.util.UriToFile;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class VerifyConfirmFragment extends Fragment {

    /**
     * Set to crop in onCreateView, so a retaken photo reaches pickerCallBack through onCropImage.
     */
    private ImagePickerFix imagePicker = new ImagePickerFix();
    private VerifyConfirmFragment.PickerCallBack pickerCallBack = new VerifyConfirmFragment.PickerCallBack();

    @BindView(R.id.verify_confirm_photo) ImageView verifyPhotoView;

    /**
     * Local file path of the photo to show and upload. A retake replaces it.
     */
    private String photoUrl;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_confirm, container, false);
        unbinder = ButterKnife.bind(this, view);
        imagePicker.setCropImage(true);

        if(getArguments() != null) photoUrl = getArguments().getString("url");
        setPhotoView();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the camera and crop results so the picker can deliver the cropped image to
        // pickerCallBack.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @OnClick(R.id.verify_confirm_back)
    void onBack(View v) {
        // Goes back one destination in the navigation graph.
        Navigation.findNavController(v).popBackStack();
    }

    @OnClick(R.id.verify_confirm_done)
    void onDone(View v) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", Integer.valueOf(MediaUtils.VERIFICATION).toString());

        String fileName = "photo_file";
        // "file_name" carries the same name that is passed as the file part's name to
        // submitRequest.
        params.put("file_name", fileName);

        File file = new File(photoUrl);
        // If the file is missing, the tap does nothing.
        if(file.exists()) {
            // The file is compressed before it is sent.
            BitmapUtils.compressBitmapFileForUpload(file);

            NetworkService.getInstance().submitRequest(getActivity(), "img/upload",
                    params, fileName, file, new NetworkService.OnResponseCallBack() {
                @Override
                public void onFail(JSONObject error) {
                    ToastUtil.showLong(R.string.upload_failed);
                }

                @Override
                public void onSuccess(JSONObject result) {
                    // The status is set in memory and in preferences before the event is posted,
                    // so listeners read the new value.
                    UserInfoHolder.getInstance().getProfile().setVerifyStatus(Profile.VERIFY_PENDING);
                    SharedPreferenceUtils.updatePreference("profile", "verify_status", Profile.VERIFY_PENDING);
                    EventBus.getDefault().post(new ProfileUpdateEvent());
                    ToastUtil.showLong(R.string.upload_success);
                    returnBack();
                }
            }, true);
        }
    }

    @OnClick(R.id.verify_confirm_retake)
    void onRetake(View v) {
        imagePicker.startCamera(this, pickerCallBack);
    }

    private void setPhotoView() {
        // Memory and disk caching are off, so each call reloads the file even when the path has
        // not changed.
        Glide.with(this).load(photoUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(verifyPhotoView);
    }

    private void show(Uri fileUri) {
        // Converts the cropped image's Uri to a file path, which becomes the path onDone uploads.
        photoUrl = UriToFile.getPathForUri(getActivity(), fileUri);
        setPhotoView();
    }

    private void returnBack() {
        // The transition is set after finish so that it applies to this activity's exit.
        getActivity().finish();
        AnimationProxy.setNextActivityTransition(getActivity(), AnimationProxy.ANIMATOR_ORIENTATION_RIGHT_LEFT);
    }

    private class PickerCallBack extends ConfigPickCallback {

        @Override
        public void onCropImage(Uri uri) {
            show(uri);
        }
    }
}
