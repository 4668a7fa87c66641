package com.alnenia.thirder.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.image.ConfigPickCallback;
import com.alnenia.thirder.ui.image.ImagePickerFix;
import com.alnenia.thirder.util.UriToFile;

/**
 * First step of photo verification: explains it and takes the photo. The cropped photo's local
 * path goes to VerifyConfirmFragment as the "url" argument.
 */
public class VerifyIntroFragment extends Fragment {

    @BindView(R.id.take_verification_photo_button)
    View takeButton;

    private ImagePickerFix imagePicker = new ImagePickerFix();
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_verify_intro, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Same as the retake in VerifyConfirmFragment: the photo arrives through onCropImage.
        imagePicker.setCropImage(true);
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
        // Forwarded so the picker can finish camera and crop results and call the callback.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @OnClick(R.id.take_verification_photo_button)
    void onTakeVerifyPhoto(View v) {
        imagePicker.startCamera(this, new PickerCallBack());
    }

    @OnClick(R.id.verify_intro_back)
    void onBack(View v) {
        getActivity().onBackPressed();
    }

    private class PickerCallBack extends ConfigPickCallback {

        @Override
        public void onCropImage(Uri uri) {
            Bundle bundle = new Bundle();
            bundle.putString("url", UriToFile.getPathForUri(getActivity(), uri));
            Navigation.findNavController(takeButton).navigate(R.id.action_verifyIntro_to_verifyConfirm, bundle);
        }
    }
}
