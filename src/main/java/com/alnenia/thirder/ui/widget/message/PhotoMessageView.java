/*
 * Draws image message bubbles. Both paths size an ImageView from the stored image dimensions, put
 * it into contentView, and load the IM_IMG media URL through Glide with rounded corners. The
 * unlocked path opens the photo browser on tap. The locked path blurs the picture before rounding
 * it and opens the VIP intro on tap instead.
 */
package com.alnenia.thirder.ui.widget.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.alnenia.thirder.R;
import com.alnenia.thirder.database.entity.Message;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.image.BlurTransformation;
import com.alnenia.thirder.ui.image.GlideRoundTransform;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;

public class PhotoMessageView extends BaseMessageView {
    public PhotoMessageView(Context context) {
        super(context);
    }

    public PhotoMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoMessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void renderContentView(Message message, boolean isOwner) {
        ImageView ivMsg =  getMainImageView(message);
        contentView.removeAllViews();
        contentView.addView(ivMsg);
        // Image bubbles drop the bubble background, so only the rounded picture shows.
        contentView.setBackgroundDrawable(null);
        Glide.with(getContext())
                .load(MediaUtils.getMediaUrl(message.message, MediaUtils.IM_IMG, message.sender))
                .apply(RequestOptions.bitmapTransform(new GlideRoundTransform(10)))
                .placeholder(R.drawable.empty_image_c10)
                .error(R.drawable.empty_image_c10)
                .into(ivMsg);

        ivMsg.setOnClickListener(v -> {
            BusiLogic.openPhotoBrowser((BaseActivity)getContext(), message.sender, message.message, MediaUtils.IM_IMG);
        });
    }

    @Override
    protected void renderLockedContent(Message message) {
        ImageView ivMsg =  getMainImageView(message);
        contentView.removeAllViews();
        contentView.addView(ivMsg);
        Glide.with(getContext())
                .load(MediaUtils.getMediaUrl(message.message, MediaUtils.IM_IMG, message.sender))
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new BlurTransformation(getContext(), 25, 4),
                        new GlideRoundTransform(10))))
                .placeholder(R.drawable.empty_image_c10)
                .error(R.drawable.empty_image_c10)
                .into(ivMsg);

        // Locked photos never reach the photo browser; a tap only shows the VIP intro.
        ivMsg.setOnClickListener(v -> {
            DialogFactory.showChatVipIntro(getContext());
        });

    }

    /**
     * Keeps the short side at 160dp and stretches the long side by the aspect ratio, using integer
     * division in dp before converting to pixels. For example, 400x200 gives 400*160/200 = 320dp
     * wide by 160dp high, and 300x450 gives 160dp wide by 450*160/300 = 240dp high. Square images,
     * and those with a zero or negative size, stay at 160dp by 160dp.
     */
    private ImageView getMainImageView(Message message) {
        ImageView ivMsg = new ImageView(getContext());
        int targetWidth = Common.dip2px(160); // Width 160dp
        int targetHeight = Common.dip2px(160); // Height 160dp
        if (message.imageWidth > 0 && message.imageHeight > 0) {
            if (message.imageWidth > message.imageHeight) {
                targetWidth = Common.dip2px(message.imageWidth * 160 / message.imageHeight);
            }
            if (message.imageWidth < message.imageHeight) {
                targetHeight = Common.dip2px(message.imageHeight * 160 / message.imageWidth);
            }
        }
        ivMsg.setLayoutParams(new RelativeLayout.LayoutParams(targetWidth, targetHeight));
        ivMsg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Also clears contentView's padding, so it relies on contentView already being set when
        // either render hook calls it.
        contentView.setPadding(0, 0, 0, 0);
        return ivMsg;
    }
}
