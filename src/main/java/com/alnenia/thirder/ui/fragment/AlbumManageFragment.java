/*
 * Lets the user manage a profile avatar and shows up to five album photos in a grid.
 * albumPhotoList holds approved ids followed by pending ones, and renderAlbumViews mirrors it into
 * five AlbumEditView slots; empty slots open a photo menu and filled ones offer deletion. A camera
 * or gallery pick passes through the cropping picker to uploadPhoto, which stores the returned id
 * in the profile and redraws. The isAvatar field carries which target was chosen, from the tap to
 * the upload result.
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
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.Profile;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.modal.ProfileViewModel;
import com.alnenia.thirder.ui.image.ConfigPickCallback;
import com.alnenia.thirder.ui.image.GlideRoundTransform;
import com.alnenia.thirder.ui.image.ImagePickerFix;
import com.alnenia.thirder.ui.image.ImageSelectCallback;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.ui.widget.dialog.PopupMenuFactory;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.SharedPreferenceUtils;
import com.alnenia.thirder.util.UiViewHelper;
import com.alnenia.thirder.util.UriToFile;

import java.util.ArrayList;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class AlbumManageFragment extends Fragment {
    @BindView(R.id.profile_photos_album_1_fr)
    View photoAlbumFrame1;
    @BindView(R.id.profile_photos_album_2_fr)
    View photoAlbumFrame2;
    @BindView(R.id.profile_photos_album_3_fr)
    View photoAlbumFrame3;
    @BindView(R.id.profile_photos_album_4_fr)
    View photoAlbumFrame4;
    @BindView(R.id.profile_photos_album_5_fr)
    View photoAlbumFrame5;

    @BindView(R.id.profile_photos_album_1)
    ImageView photoAlbumView1;
    @BindView(R.id.profile_photos_album_2)
    ImageView photoAlbumView2;
    @BindView(R.id.profile_photos_album_3)
    ImageView photoAlbumView3;
    @BindView(R.id.profile_photos_album_4)
    ImageView photoAlbumView4;
    @BindView(R.id.profile_photos_album_5)
    ImageView photoAlbumView5;

    @BindView(R.id.profile_photos_album_1_del)
    ImageView photoAlbumDelIcon1;
    @BindView(R.id.profile_photos_album_2_del)
    ImageView photoAlbumDelIcon2;
    @BindView(R.id.profile_photos_album_3_del)
    ImageView photoAlbumDelIcon3;
    @BindView(R.id.profile_photos_album_4_del)
    ImageView photoAlbumDelIcon4;
    @BindView(R.id.profile_photos_album_5_del)
    ImageView photoAlbumDelIcon5;

    @BindView(R.id.profile_photos_avatar_fr)
    View photoAvatarFrame;
    @BindView(R.id.profile_photos_avatar)
    ImageView photoAvatarView;
    @BindView(R.id.profile_photos_avatar_edit)
    ImageView photoAvatarEditIcon;

    private Unbinder unbinder;
    /**
     * Photo ids in display order; an empty entry renders as a blank slot.
     */
    private ArrayList<String> albumPhotoList = new ArrayList<>();
    /**
     * Filled once by initGridView in slot order 1 to 5, so index i shows albumPhotoList entry i.
     */
    private ArrayList<AlbumEditView> albumEditViewList = new ArrayList<>();
    private ProfileViewModel mProfileViewModel;
    private ImagePickerFix imagePicker = new ImagePickerFix();
    private PickerCallback pickerCallback = new PickerCallback();

    /**
     * Set just before the photo menu opens and read when the upload finishes, to choose avatar or
     * album handling.
     */
    private boolean isAvatar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_manage_album, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Uploads start only from PickerCallback.onCropImage, so cropping must stay enabled.
        imagePicker.setCropImage(true);
        // initGridView must run first, because layoutGridView and renderAlbumViews walk the slot
        // list it fills.
        initGridView();
        layoutGridView();
        renderAvatarView();
        renderAlbumViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // On leaving, if the first album entry is a non-empty id that differs from the profile's
        // wrapped head image, it is posted as the avatar through the view model set in
        // onActivityCreated.
        if (albumPhotoList.size() > 0 && !Common.empty(albumPhotoList.get(0)) && !UserInfoHolder.getInstance().getProfile().getWrappedHeadImage().equals(albumPhotoList.get(0))) {
            mProfileViewModel.postProfileAvatar(albumPhotoList.get(0));
        }
        unbinder.unbind();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mProfileViewModel = ViewModelProviders.of(getActivity()).get(ProfileViewModel.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results go to the picker, which reports back through pickerCallback.
        imagePicker.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions re-run the method annotated with request code 2011 once
        // that permission is granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @OnClick(R.id.album_manage_back)
    void onBackClick(View v) {
        Navigation.findNavController(v).popBackStack();
    }

    @OnClick({R.id.profile_photos_avatar, R.id.profile_photos_avatar_edit})
    void onAvatarEditClick(View v) {

        // Recorded before the menu opens, so uploadPhoto treats the result as an avatar.
        isAvatar = true;
        showPhotoPopmenu(true);
    }

    private void initGridView() {
        Profile profile = UserInfoHolder.getInstance().getProfile();
        initPhotoList(profile);
        albumEditViewList.add(new AlbumEditView(photoAlbumFrame1, photoAlbumView1, photoAlbumDelIcon1));
        albumEditViewList.add(new AlbumEditView(photoAlbumFrame2, photoAlbumView2, photoAlbumDelIcon2));
        albumEditViewList.add(new AlbumEditView(photoAlbumFrame3, photoAlbumView3, photoAlbumDelIcon3));
        albumEditViewList.add(new AlbumEditView(photoAlbumFrame4, photoAlbumView4, photoAlbumDelIcon4));
        albumEditViewList.add(new AlbumEditView(photoAlbumFrame5, photoAlbumView5, photoAlbumDelIcon5));
    }

    private void layoutGridView() {
        int screenWidth = UiViewHelper.getScreenWidth(getActivity());
        // Three columns share the screen minus 40dp of margins and gaps. For example, if
        // dip2px(40f) gave 120 on a 1080px screen, each cell is 320 wide and (int)(1.18*320)=377
        // tall.
        int itemWidth = (screenWidth - Common.dip2px(40f)) / 3;
        int itemHeight = (int)(1.18f * itemWidth);

        // the avatar spans two grid cells plus the gap between them
        ViewGroup.LayoutParams lp = photoAvatarFrame.getLayoutParams();
        // With those numbers and dip2px(10f) as 30, the avatar frame is 670 by 784.
        lp.width = 2 * itemWidth + Common.dip2px(10f);
        lp.height = 2 * itemHeight + Common.dip2px(10f);
        photoAvatarFrame.setLayoutParams(lp);

        for (AlbumEditView albumView : albumEditViewList) {
            albumView.setSize(itemWidth, itemHeight);
        }
    }

    private void renderAvatarView() {
        Profile profile = UserInfoHolder.getInstance().getProfile();
        String headImageId = profile.getWrappedHeadImage();
        // The image loaded is MediaUtils.getOwnerAvatar(), not headImageId itself; the id only
        // decides whether anything is loaded.
        if (!Common.empty(headImageId)) {
            Glide.with(this).load(MediaUtils.getOwnerAvatar())
                    .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(10f)))
                    .placeholder(R.drawable.empty_image_c10)
                    .into(photoAvatarView);
        } else {
            photoAvatarView.setImageResource(R.drawable.layout_bg_trans);
        }
        photoAvatarEditIcon.setVisibility(Common.empty(headImageId) ? View.GONE : View.VISIBLE);
    }

    private void renderAlbumViews() {
        // Runs over all five slots; albumPhotoList entries past the fifth are kept but not shown.
        for (int i = 0; i < albumEditViewList.size(); i++) {
            AlbumEditView view = albumEditViewList.get(i);

            if (i < albumPhotoList.size()) {
                String photoId = albumPhotoList.get(i);
                if (!Common.empty(photoId)) {
                    // Glide is skipped when the slot already holds this id, so a re-render after
                    // an add or remove reloads only the slots whose id changed.
                    if (!Common.isObjectEquals(photoId, view.imageId)) {
                        Glide.with(this).load(MediaUtils.getMediaUrl(photoId, MediaUtils.ALBUM, UserInfoHolder.getInstance().getProfile().getId()))
                                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(10f)))
                                .placeholder(R.drawable.empty_image_c10)
                                .into(view.albumView);
                    }
                } else {
                    view.albumView.setImageResource(R.drawable.layout_bg_trans);
                }
                view.setImageId(photoId);
            } else {
                // Slots past the end of the list are reset to empty, so a removal clears the last
                // previously filled slot.
                view.setImageId("");
                view.albumView.setImageResource(R.drawable.layout_bg_trans);
            }

            // Listeners are replaced on every render and read view.imageId at tap time, so they
            // follow the slot's current content; a filled slot ignores taps on its photo.
            view.albumView.setOnClickListener(v -> {
                if (Common.empty(view.imageId)) {
                    isAvatar = false;
                    showPhotoPopmenu(false);
                }
            });

            view.delIcon.setVisibility(Common.empty(view.imageId) ? View.GONE : View.VISIBLE);
            view.delIcon.setOnClickListener(v -> {
                if (!Common.empty(view.imageId)) {
                    // The photo is deleted only after the user confirms; cancel does nothing.
                    DialogFactory.showAlertDialog(getActivity(), getString(R.string.sure_to_delete_album_image), R.string.delete, () -> {
                        removePhoto(view.imageId);
                    }, R.string.cancel, () -> {
                    });
                }
            });
        }
    }

    private void initPhotoList(Profile profile) {
        albumPhotoList.clear();
        // Approved ids come first, then pending ones, which fixes their slot order.
        albumPhotoList.addAll(profile.getUserAlbumImageList());
        albumPhotoList.addAll(profile.getUserPendingAlbumList());
    }

    private void showPhotoPopmenu(boolean isAvatar) {
        PopupMenuFactory.createPhotoSelectMenu(getActivity(), isAvatar, new ImageSelectCallback() {
            @Override
            public void takePhoto() {
                AlbumManageFragment.this.takePicture();
            }

            @Override
            public void pickFromGallery() {
                pickPhotoFromGallery();
            }
        });
    }

    private void takePicture() {
        imagePicker.startCamera(this, pickerCallback);
    }

    @AfterPermissionGranted(2011)
    private void pickPhotoFromGallery() {
        imagePicker.startGallery(this, pickerCallback);
    }

    private void removePhoto(String photoId) {
        if (!Common.empty(photoId)) {
            // ArrayList.remove(Object) drops the first equal id, and the re-render shifts later
            // photos down one slot.
            albumPhotoList.remove(photoId);
            renderAlbumViews();
            Profile profile = UserInfoHolder.getInstance().getProfile();
            profile.removeUserAlbumImage(photoId);
            // The whole profile is saved: the removed id may have been approved or pending, and a
            // list is stored as one key per entry, which a single-field save leaves behind.
            UserInfoHolder.getInstance().saveProfile(profile);
            // Server removal is requested under both album types, with no completion callback.
            BusiLogic.removeUserImage(getActivity(), photoId, MediaUtils.ALBUM, null);
            BusiLogic.removeUserImage(getActivity(), photoId, MediaUtils.ALBUM_PENDING, null);
        }
    }

    private void uploadPhoto(Uri uri) {
        // The upload type is pending avatar or pending album, chosen by isAvatar when the upload
        // starts; the callback reads isAvatar again when the reply arrives.
        BusiLogic.uploadUserImage(getActivity(), UriToFile.getPathForUri(getActivity(), uri), isAvatar ? MediaUtils.AVATAR_PENDING : MediaUtils.ALBUM_PENDING, (json) -> {
            // optString yields an empty string if the reply lacks photo_id, and an album entry
            // added from such a reply renders as a blank slot.
            String photoId = json.optString("photo_id");
            Profile profile = UserInfoHolder.getInstance().getProfile();
            if (isAvatar) {
                profile.setHeadImagePending(photoId);
                // Only the headImagePending field of the stored profile is written here, unlike
                // the full save used for album changes.
                SharedPreferenceUtils.savePreference("profile", profile, "headImagePending");
                // The screen may have gone while the upload ran; the profile is kept either way.
                if (getView() != null) {
                    renderAvatarView();
                }
            } else {
                // The new id joins the end of the local list, so with fewer than five photos it
                // fills the first empty slot.
                addPhoto(photoId);
                profile.addUserPendingAlbum(photoId);
                UserInfoHolder.getInstance().saveProfile(profile);
                if (getView() != null) {
                    renderAlbumViews();
                }
            }
        }, true);
    }

    private void addPhoto(String photoId) {
        albumPhotoList.add(photoId);
    }

    private static class AlbumEditView {
        View frameView;
        /**
         * Starts as an empty string, so an unassigned slot counts as empty in the Common.empty
         * checks.
         */
        String imageId = "";
        ImageView albumView;
        ImageView delIcon;

        AlbumEditView(View frameView, ImageView albumView, ImageView delView) {
            this.frameView = frameView;
            this.albumView = albumView;
            this.delIcon = delView;
        }

        void setImageId(String id) {
            this.imageId = id;
        }

        /**
         * Rewrites the frame's existing layout params, which the frame must already have from the
         * layout.
         */
        void setSize(int width, int height) {
            ViewGroup.LayoutParams lp = frameView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            frameView.setLayoutParams(lp);
        }
    }

    private class PickerCallback extends ConfigPickCallback {
        @Override
        public void onCropImage(Uri uri) {
            AlbumManageFragment.this.uploadPhoto(uri);
        }
    }
}
