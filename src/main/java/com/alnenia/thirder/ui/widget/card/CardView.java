/*
 * Displays one person's profile as a card. setContent fills in the name, the age and gender line,
 * the distance, the badges, the online marker and the head image from a People object. It also
 * gathers the head image plus the album images into a list that showAlbum steps through, keeping
 * the album indicator in step. The current People, the album list and the index are shared state,
 * so setContent must run before setNickMaxWidth, showAlbum or fixIntroViewHeight. setNickMaxWidth
 * reads measured widths, so it only works once the card has been laid out, and the overridden
 * setLayoutParams resizes the image whenever the card itself is resized.
 */
package com.alnenia.thirder.ui.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.image.GlideRoundTransform;
import com.alnenia.thirder.ui.widget.ProgressImageView;
import com.alnenia.thirder.ui.widget.SimpleIndicator;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;
import com.alnenia.thirder.util.ProfileHelper;
import com.alnenia.thirder.util.SharedPreferenceUtils;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.ArrayList;
import java.util.List;

public class CardView extends LinearLayout {

    private ImageView likeIcon, passIcon;
    private TextView nickView, distanceView;
    private ProgressImageView imageView;
    private View introView;
    private People people;
    /**
     * Index in albumImageList of the picture shown; showAlbum keeps it between 0 and size minus 1,
     * and setContent resets it to 0.
     */
    private int albumIndex;
    /**
     * Holds the head image first, then the album images; it stays empty when the person has no
     * album, which makes showAlbum do nothing.
     */
    private List<String> albumImageList = new ArrayList<>();
    private SimpleIndicator albumIndicator;

    public CardView(Context context) {
        super(context);
        initView(context);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors come here: it inflates the card layout into this view and caches the
     * views that later methods use again and again.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_single_card, this, true);
        ButterKnife.bind(this);
        nickView = findViewById(R.id.card_nickname);
        distanceView = findViewById(R.id.card_distance);
        imageView = findViewById(R.id.card_image);
        likeIcon = findViewById(R.id.card_like_icon);
        passIcon = findViewById(R.id.card_pass_icon);
    }

    public void setContent(People people) {
        this.people = people;
        nickView.setText(ProfileHelper.getFullNickname(people));
        int color = getResources().getColor(people.isVip() ? R.color.vip_text : R.color.black_333333);
        nickView.setTextColor(color);

        // Distance is written only when it is strictly between 0 and 200, so 150 is shown but 0 or
        // 250 is not; otherwise the view keeps whatever text it already held.
        if (people.getDistance() > 0 && people.getDistance() < 200) {
            distanceView.setText(Common.formatKMDistance(people.getDistance()));
        }

        TextView ageGender = findViewById(R.id.card_age_gender);
        ageGender.setText(ProfileHelper.getShortProfile(people));

        if (!Common.empty(people.getHeadImage())) {
            String url = MediaUtils.getMediaUrl(people.getHeadImage(), MediaUtils.AVATAR, people.getId());
            // The memory cache is skipped and the request runs at high priority;
            // showAlbumIndexPicture builds the same options, so album pictures load the same way
            // as the first image.
            RequestOptions options = new RequestOptions().skipMemoryCache(true).priority(Priority.HIGH);
            GlideRoundTransform transform = new GlideRoundTransform(10.0F);
            imageView.load(url, options.transform(transform));
        }

        ImageView vip = findViewById(R.id.card_vip);
        vip.setVisibility(people.isVip() ? VISIBLE : GONE);
        // For a viewer who is not VIP, a click opens the upgrade flow; this casts the context to
        // BaseActivity, so the card must be hosted by one.
        vip.setOnClickListener(v -> {
            if (!UserInfoHolder.getInstance().getProfile().isVip()) {
                BusiLogic.openVipUpgrade((BaseActivity) getContext());
            } else {
                DialogFactory.showMarkIntro(getContext(), R.drawable.vip_icon, R.string.vip_mark);
            }
        });

        ImageView verify = findViewById(R.id.card_verify_logo);
        verify.setVisibility(people.isVerified() ? VISIBLE : GONE);
        // The choice rests on the viewer's own profile, not on the person shown: a viewer who
        // still needs verification gets the verification intro instead of the mark explanation.
        verify.setOnClickListener(v -> {
            if (UserInfoHolder.getInstance().getProfile().isNeedVerified()) {
                DialogFactory.showVerifyIntro(getContext());
            } else {
                DialogFactory.showMarkIntro(getContext(), R.drawable.verify_icon, R.string.verification_mark);
            }
        });

        boolean needShowGuide = false;
        View onlineIcon = findViewById(R.id.card_online_icon);
        onlineIcon.setVisibility(DateUtils.isActiveUser(people.getLastLoginTimestamp()) ? VISIBLE : GONE);
        albumIndicator = findViewById(R.id.card_album_indicator);
        // Album state is reset on every call, so a reused card does not keep the previous person's
        // pictures or position.
        albumImageList.clear();
        albumIndex = 0;
        if (!Common.empty(people.getUserAlbumImageList())) {
            // The head image takes slot 0, so a person with 3 album images gives a list and an
            // indicator of 4 entries.
            albumImageList.add(people.getHeadImage());
            albumImageList.addAll(people.getUserAlbumImageList());
            albumIndicator.createIndicators(albumImageList.size());
            // The quick-operation tip is shown only once
            int flag = SharedPreferenceUtils.getIntData("sp_flag",
                    "show_quick_card_op_tip");
            // The stored flag is 0 or less until the tip has been shown; writing 1 below keeps it
            // hidden on every later card.
            if (flag <= 0) {
                needShowGuide = true;
            }
            introView = findViewById(R.id.card_intro);
            introView.setVisibility(needShowGuide ? VISIBLE : GONE);
            if (needShowGuide) {
                introView.setOnClickListener(v -> introView.setVisibility(GONE));
                SharedPreferenceUtils.updatePreference("sp_flag",
                        "show_quick_card_op_tip", 1);
            }
        }
    }

    public void setNickMaxWidth() {
        int nickWidth = nickView.getMeasuredWidth();
        int screenWidth = UiViewHelper.getScreenWidth(getContext());
        // Reserved space in dp is 35 for the VIP badge, 35 and 70 always, and 25 more for the
        // verify badge below. A VIP, verified person reserves 165 dp and a plain one 105 dp, and
        // the distance text width is subtracted as well.
        int reservedSize = (people.isVip() ? 35 : 0) + 35 + 70;
        int maxWidth = screenWidth - Common.dip2px(reservedSize + (people.isVerified() ? 25 : 0)) - distanceView.getWidth();
        Log.i("Card", "name(" + people.getNickname() + ") width: " + nickWidth + " maxWidth: " + maxWidth);
        // The name view is only narrowed, never widened, so a short name keeps its current layout
        // width.
        if (nickWidth > maxWidth) {
            ViewGroup.LayoutParams lp = nickView.getLayoutParams();
            lp.width = maxWidth;
            nickView.setLayoutParams(lp);
        }
    }

    public void fixIntroViewHeight() {
        // introView stays null until a person with album images has been set, and the tip only
        // needs sizing while it is visible.
        if (introView != null && introView.getVisibility() == VISIBLE) {
            ViewGroup.LayoutParams lp = introView.getLayoutParams();
            // Measuring with UNSPECIFIED in both directions gives the image its unconstrained
            // height, which the tip then copies so it spans the image area.
            imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            Log.i("CardV", "image height: " + imageView.getMeasuredHeight());
            lp.height = imageView.getMeasuredHeight();
            introView.setLayoutParams(lp);
        }
    }

    /**
     * Moves one picture forward or back, and at either end of the list the call does nothing; with
     * 4 pictures the index stays within 0 to 3.
     */
    public void showAlbum(boolean next) {
        if (albumImageList.size() == 0) {
            return;
        }
        if (next && (albumIndex < albumImageList.size() - 1)) {
            albumIndex++;
            showAlbumIndexPicture();
        } else if (!next && albumIndex > 0) {
            albumIndex--;
            showAlbumIndexPicture();
        }
    }

    private void showAlbumIndexPicture() {
        // Errors from building the URL or loading the picture are logged, not thrown, so they do
        // not reach the caller of showAlbum.
        try {
            String thumbUrl = albumImageList.get(albumIndex);
            String url = MediaUtils.getMediaUrl(thumbUrl, MediaUtils.AVATAR, people.getId());
            RequestOptions options = new RequestOptions().skipMemoryCache(true).priority(Priority.HIGH);
            GlideRoundTransform transform = new GlideRoundTransform(10.0F);
            imageView.load(url, R.drawable.empty_image_c15, options.transform(transform));
            albumIndicator.setCurrentPosition(albumIndex);
        } catch (Exception e) {
            Log.e("Card", "Show album picture error", e);
        }
    }

    /**
     * Only the chosen icon's alpha changes; the other icon keeps its current value.
     */
    public void updateMatchActionIcon(boolean like, float alpha) {
        if (like) {
            likeIcon.setAlpha(alpha);
        } else {
            passIcon.setAlpha(alpha);
        }
    }

    public ImageView getLikeIcon() {
        return likeIcon;
    }

    public ImageView getPassIcon() {
        return passIcon;
    }

    public People getContent() {
        return people;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // These checks skip resizing until initView has found the image and the image has layout
        // params.
        if (imageView != null && imageView.getLayoutParams() != null) {
            // The image takes the card's full width and the card's height less 65 dp, converted by
            // Common.dip2px.
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(params.width,
                    params.height - Common.dip2px(65.0F)));
        }
    }
}
