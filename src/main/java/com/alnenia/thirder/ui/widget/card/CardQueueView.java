/*
 * Shows a stack of up to QUEUE_SIZE cards from a CardQueueAdapter that the user drags right to
 * like or left to pass. setAdapter fills mCards through initCards and adds each card at child
 * index 0, so the head of the queue is drawn on top. Touches on the head card drive dragTopCard.
 * On release the card either springs back, or makeChoice polls it, reports the choice to
 * CardEventListener and throws it. When the throw animation ends, the view is removed and the next
 * adapter position is pulled in. The first cards stay hidden until startInitAnimation is called.
 */
package com.alnenia.thirder.ui.widget.card;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import androidx.core.view.GestureDetectorCompat;

import com.nineoldandroids.view.ViewHelper;
import com.alnenia.thirder.R;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.activity.HomeActivity;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.UiViewHelper;

import java.util.LinkedList;

public class CardQueueView  extends RelativeLayout implements GestureDetector.OnGestureListener {

    private static final int CARD_INTERVAL = 10;
    /**
     * Margin in dp used as each card's resting x and y offset, and subtracted from both sides of
     * the screen width.
     */
    private static final int TOP_CARD_MARGIN = 13;
    /**
     * Horizontal drag in raw pixels past which a release throws the card. It is also the distance
     * at which the like/pass icon reaches full opacity.
     */
    private static final int MAX_MOVE_DISTANCE = 360;
    public static final int QUEUE_SIZE = 4;

    private CardQueueAdapter mAdapter;
    private CardEventListener cardEventListener;

    /**
     * Head is the top, interactive card; later entries sit beneath it in the same order.
     */
    private LinkedList<View> mCards = new LinkedList<>();
    private CardInitPosition mCardInitPosition = new CardInitPosition();

    private GestureDetectorCompat mDetector;

    /**
     * Raw screen x of the last ACTION_DOWN on the top card; each drag offset is measured from it.
     */
    private int mXStart;

    private int mYStart;

    /**
     * Last adapter position already pulled into the queue; addNewCardToQueue fetches the one after
     * it.
     */
    private int mReadyToQueuePosition = 0;
    /**
     * Count of processed cards, passed as the position to onCardProcessed.
     */
    private int mCurPosition = 0;


    public CardQueueView(Context context) {
        super(context);
        setup();
    }

    public CardQueueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public CardQueueView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup();
    }

    private void setup() {
        mDetector = new GestureDetectorCompat(getContext(), this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAdapter(CardQueueAdapter adapter) {
        mCurPosition = 0;

        mAdapter = adapter;
        mCards.clear();
        initCards();
    }

    public void setCardEventListener(CardEventListener listener) {
        cardEventListener = listener;
    }

    private void initCards() {
        removeAllViews();

        mCardInitPosition.x = Common.dip2px(TOP_CARD_MARGIN);
        mCardInitPosition.y = Common.dip2px(TOP_CARD_MARGIN);
        mCardInitPosition.width = (UiViewHelper.getScreenWidth(getContext()) - Common.dip2px(TOP_CARD_MARGIN) * 2);
        mCardInitPosition.height = calcCardHeight();

        for (int i = 0; i < QUEUE_SIZE; i++) {
            View child = mAdapter.getView(i, null, null);
            // Stops at the first empty view, so a short adapter yields fewer than QUEUE_SIZE
            // cards. The casts below assume the adapter returns CardView instances.
            if (Common.empty(child)) {
                break;
            }
            mCards.offer(child);
            mReadyToQueuePosition = i;

            // Inserting at index 0 puts each later card below the earlier ones, and all of them
            // share the same resting frame.
            addView(child, 0, new RelativeLayout.LayoutParams(mCardInitPosition.width, mCardInitPosition.height));
            child.setTranslationX(mCardInitPosition.x);
            child.setTranslationY(mCardInitPosition.y);
            child.setOnTouchListener(new CardOnTouchListener());

            ((CardView) child).post(((CardView) child)::fixIntroViewHeight);

            // Hidden until startInitAnimation makes them visible.
            child.setVisibility(View.GONE);
        }

        requestLayout();
    }

    public void adjustCardNickWidth() {
        for (View view: mCards) {
            if (view instanceof CardView) {
                ((CardView) view).setNickMaxWidth();
            }
        }
    }

    public CardView getTopCard(){
        if (mCards.size() > 0) {
            return (CardView) mCards.get(0);
        }
        return null;
    }

    public int calcCardHeight() {
        // Screen height minus the status and navigation bars, 60dp, and another 93dp
        // (30+10+40+10+3).
        return UiViewHelper.getScreenHeight(getContext()) - Common.dip2px(60) - UiViewHelper.getStatusBarHeight(getContext()) - UiViewHelper.getNavigationBarHeight(getContext()) - Common.dip2px(30 + 10 + 40 + 10 + 3);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Tap zones: on a 400x800 card, a tap at (300,100) shows the album forward, (100,100)
     * backward, and any tap with y at or below 600 opens the details. A card with no album images
     * always opens the details. The context must be a HomeActivity.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        CardView card = (CardView)mCards.peek();
        People p = card.getContent();

        if (Common.empty(p.getUserAlbumImageList())) {
            BusiLogic.openUserDetails((HomeActivity) getContext(), null, p);
        } else {
            float x = e.getX();
            float y = e.getY();

            int cardWidth = card.getWidth();
            int cardHeight = card.getHeight();
            if (x > cardWidth / 2 && y < cardHeight / 4 * 3) {
                card.showAlbum(true);
            } else if (x < cardWidth / 2 && y < cardHeight / 4 * 3) {
                card.showAlbum(false);
            } else {
                BusiLogic.openUserDetails((HomeActivity)getContext(), null, p);
            }

        }

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void startInitAnimation() {
        // Walks from the bottom card to the top one, so the bottom card starts at once and the top
        // card waits (size-1)*200 ms and slides in last.
        for (int i = mCards.size() - 1; i >= 0; i --) {
            View card = mCards.get(i);
            card.setVisibility(View.VISIBLE);

            Animation animSlideUp = AnimationUtils.loadAnimation(getContext(),
                    R.anim.card_in);
            animSlideUp.setStartOffset((mCards.size() - 1 - i) * 200);
            card.startAnimation(animSlideUp);
        }
    }

    /**
     * The head is polled at once, so the next card becomes the touchable top card before the throw
     * animation ends. Calling this with an empty queue does nothing.
     */
    public void makeChoice(boolean like) {
        if (mCards.size() > 0) {
            View topCard = mCards.poll();
            throwProcessedCard(topCard, like);

            if (cardEventListener != null) {
                cardEventListener.onCardProcessed(mCurPosition, like);
            }
            mCurPosition ++;
        }
    }

    /**
     * 添加新的一张卡片到卡片队列的尾部并显示
     */
    private void addNewCardToQueue() {
        // Runs after a thrown card is removed. If the queue is already empty, only onCardEmpty is
        // sent and the adapter is not asked again.
        if (mCards.size() == 0) {
            if (cardEventListener != null) {
                cardEventListener.onCardEmpty();
            }
            return;
        }
        mReadyToQueuePosition ++;
        CardView tail = (CardView)mAdapter.getView(mReadyToQueuePosition, null, null);
        // A null view from the adapter leaves the queue one card shorter, and no refill happens
        // until the next throw.
        if (tail != null) {
            mCards.offer(tail);

            addView(tail, 0, new RelativeLayout.LayoutParams(mCardInitPosition.width, mCardInitPosition.height));
            tail.setTranslationX(mCardInitPosition.x);
            tail.setTranslationY(mCardInitPosition.y);
            tail.setOnTouchListener(new CardOnTouchListener());
            tail.post(tail::fixIntroViewHeight);
            tail.post(tail::setNickMaxWidth);
        }
    }

    /**
     * 当前 View 是否是队列头的卡片
     */
    private boolean isTopCard(View target) {
        return target == mCards.peek();
    }

    private void throwProcessedCard(final View card, boolean throwRight) {
        // Moves the card to an absolute x of 2000 or -2000 px and y 200 in 400 ms, rotating it to
        // the angle of a MAX_MOVE_DISTANCE drag.
        ObjectAnimator translateWayAnimator = ObjectAnimator.ofFloat(card,
                "X", 1000 * (throwRight ? 2 : -2));
        translateWayAnimator.setDuration(400);

        ObjectAnimator translateDownAnimator = ObjectAnimator.ofFloat(card, "Y", 200);
        translateDownAnimator.setDuration(400);

        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(card, "rotation", (throwRight ? 1 : -1) * calcAngle(MAX_MOVE_DISTANCE));
        rotationAnimator.setDuration(400);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(translateWayAnimator, translateDownAnimator, rotationAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal and refill wait for the animation, so the thrown view stays a child
                // until then.
                removeView(card);
                addNewCardToQueue();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * 执行拖动算法
     */
    private void dragTopCard(View topView, int curX, int curY) {
        // 移动位置
        ViewHelper.setTranslationX(topView, curX + Common.dip2px(TOP_CARD_MARGIN) - mXStart);
        // Translation is the resting margin plus the finger movement since ACTION_DOWN, so the
        // card follows the finger.
        ViewHelper.setTranslationY(topView, curY + Common.dip2px(TOP_CARD_MARGIN) - mYStart);

        // Pivot at the centre so the card rotates about its middle.
        ViewHelper.setPivotX(topView, topView.getMeasuredWidth() * 0.5f);
        ViewHelper.setPivotY(topView,topView.getMeasuredHeight() * 0.5f);
        // 拖动时旋转
        float angle = calcAngle(curX - mXStart);
        // On a 1080px-wide screen, a 360px drag gives 360*90/8640 = 3.75 degrees.
        ViewHelper.setRotation(topView, angle);

        // 修改待处理状态的图标透明度
        int moveDistance = Math.abs(curX - mXStart) <= MAX_MOVE_DISTANCE ? Math.abs(curX - mXStart) : MAX_MOVE_DISTANCE;
        // The drag distance is clamped to MAX_MOVE_DISTANCE: 180px gives alpha 0.5, and anything
        // past 360px gives 1.0.
        float alphaProgress = moveDistance / (float)MAX_MOVE_DISTANCE;
        ((CardView)topView).updateMatchActionIcon(curX > mXStart, alphaProgress);
    }

    /**
     * Animates the card back to its resting translation and zero rotation over 200 ms.
     */
    private void rebounceTopCardBack(View topView){
        final AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator translationXAnimator = ObjectAnimator
                .ofFloat(topView, "translationX", mCardInitPosition.x);
        translationXAnimator.setDuration(200);

        ObjectAnimator translationYAnimator = ObjectAnimator
                .ofFloat(topView, "translationY", mCardInitPosition.y);
        translationYAnimator.setDuration(200);

        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(topView, "rotation", 0);
        rotationAnimator.setDuration(200);

        animatorSet.playTogether(translationXAnimator, translationYAnimator, rotationAnimator);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        // The overshoot interpolator is set last and is the one in effect, so the card bounces
        // slightly past its rest position.
        animatorSet.setInterpolator(new OvershootInterpolator(1));
        animatorSet.start();

        CardView cardView = (CardView) topView;

        // 待处理图标返回透明
        ObjectAnimator rightAlphaAnimator = ObjectAnimator.ofFloat(cardView.getLikeIcon(), "alpha", 0);
        // Both icons fade to transparent whatever the drag direction was.
        rightAlphaAnimator.setDuration(200);
        rightAlphaAnimator.start();

        ObjectAnimator leftAlphaAnimator = ObjectAnimator.ofFloat(cardView.getPassIcon(), "alpha", 0);
        leftAlphaAnimator.setDuration(200);
        leftAlphaAnimator.start();
    }

    /**
     * 计算卡片拖动时的旋转角度
     * @param curX 卡片现在距离x轴的偏移量
     */
    private float calcAngle(int curX) {
        // Angle in degrees is curX*90/(width*8), so a drag across the full screen width tilts the
        // card 11.25 degrees.
        int range = getContext().getResources().getDisplayMetrics().widthPixels;
        int maxAngle = 90;

        return curX * maxAngle / (range * 8.0f);
    }

    public class CardOnTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates are used so that the card's own movement does not shift the
            // readings.
            int curX = (int) event.getRawX();
            int curY = (int) event.getRawY();

            // Only the head card reacts; other cards return false and leave the event unconsumed.
            if (isTopCard(v)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mXStart = curX;
                        mYStart = curY;
                        if (cardEventListener != null) {
                            cardEventListener.preCardProcess();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        dragTopCard(v, curX, curY);
                        requestLayout();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Direction comes from the sign of the drag, and a throw needs more than
                        // MAX_MOVE_DISTANCE pixels.
                        boolean throwRight = curX > mXStart;
                        boolean needThrow = Math.abs(curX - mXStart) > MAX_MOVE_DISTANCE;
                        if (cardEventListener != null) {
                            cardEventListener.onCardProcessing();
                        }
                        // A like throw is refused when BusiLogic.isMatchPlayDayLimit() is true.
                        // The card springs back and the VIP upgrade screen opens 300 ms later, but
                        // only if the drag had passed the throw threshold.
                        if (!needThrow || (throwRight && BusiLogic.isMatchPlayDayLimit())) {
                            rebounceTopCardBack(v);
                            if (needThrow) {
                                new Handler().postDelayed(() -> {
                                    BusiLogic.openVipUpgrade((BaseActivity) getContext());
                                }, 300);
                            }
                        } else {
                            makeChoice(throwRight);
                        }
                        break;
                }
            } else {
                return false;
            }

            // Checked again because makeChoice on ACTION_UP polls the head. A thrown card's
            // release is therefore not passed to the gesture detector, so taps are only detected
            // on cards that spring back or were never dragged.
            if (isTopCard(v)) {
                mDetector.onTouchEvent(event);
            }
            return true;
        }
    }

    /**
     * Resting translation and size shared by every card in the stack, set in initCards.
     */
    private class CardInitPosition {
        public int x;
        public int y;
        public int width;
        public int height;
    }
}
