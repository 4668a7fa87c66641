/*
 * Full-screen photo viewer. The owner id, media type and photo id come from the launching intent;
 * MediaUtils turns them into a URL, which Glide loads into a zoomable PhotoView scaled to fit.
 * Tapping the photo or pressing back closes the screen with a fade-out, and on API 21 and later
 * the window also fades in and out over 100 ms.
 */
package com.alnenia.thirder.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.View;
import android.view.Window;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.github.chrisbanes.photoview.PhotoView;
import com.alnenia.thirder.R;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.util.AnimationProxy;

public class PhotoViewActivity extends BaseActivity {

    private Unbinder unbinder;

    @BindView(R.id.photo_view_photo)
    PhotoView photoView;

    private String ownerId;
    private int imageType;
    private String imageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs before
        // super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            Fade fade = new Fade();
            fade.setDuration(100);
            getWindow().setEnterTransition(fade);
            getWindow().setExitTransition(fade);
        }

        Intent intent = getIntent();
        // The type extra defaults to MediaUtils.AVATAR when absent; the two string extras stay
        // null if missing.
        if (intent != null) {
            ownerId = intent.getStringExtra("uid");
            imageType = intent.getIntExtra("type", MediaUtils.AVATAR);
            imageId = intent.getStringExtra("photo");
        }

        super.onCreate(savedInstanceState);
        // Black status and navigation bars frame the photo.
        StatusBarCompat.setStatusBarColor(this, 0xFF000000);
        getWindow().setNavigationBarColor(0xFF000000);
        setContentView(R.layout.activity_photo_view);

        unbinder = ButterKnife.bind(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * The whole photo acts as a close button.
     */
    @OnClick(R.id.photo_view_photo)
    void onImageClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimationProxy.setNextActivityTransition(this, AnimationProxy.ANIMATOR_ORIENTATION_FADE_OUT);
    }

    private void initView() {

        Glide.with(PhotoViewActivity.this).load(MediaUtils.getMediaUrl(imageId, imageType, ownerId))
            .fitCenter()
            .into(photoView);
    }

}
