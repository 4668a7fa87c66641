/*
 * Maps integer transition codes to pairs of enter and exit animation resources and applies them to
 * an activity through overridePendingTransition. Callers pick one of the constants below and call
 * setNextActivityTransition right after startActivity or finish, which is when Android reads the
 * pending override. A code with no matching case changes nothing, so the default transition stays
 * in place.
 */
package com.alnenia.thirder.util;

import android.app.Activity;

import com.alnenia.thirder.R;

/**
 * @class AnimationProxy
 * @brief setting activity transition animation
 */
public class AnimationProxy {

    /**
     * Codes accepted by setNextActivityTransition. Each value selects exactly one case of its
     * switch, so the values must stay distinct.
     */
    public static final int ANIMATOR_NO_ANIMATION = 0;
    public static final int ANIMATOR_ORIENTATION_LEFT_RIGHT = 1;
    public static final int ANIMATOR_ORIENTATION_UP_DOWN = 2;
    public static final int ANIMATOR_ORIENTATION_DOWN_UP = 3;
    public static final int ANIMATOR_ORIENTATION_TURN_LEFT = 4;
    public static final int ANIMATOR_ORIENTATION_TURN_RIGHT = 5;
    public static final int ANIMATOR_ORIENTATION_LEFT_FADE = 6;
    public static final int ANIMATOR_ORIENTATION_FADE = 7;
    public static final int ANIMATOR_ORIENTATION_RIGHT_OUT = 8;
    public static final int ANIMATOR_ORIENTATION_LEFT_IN = 9;
    public static final int ANIMATOR_ORIENTATION_FADE_OUT = 10;
    public static final int ANIMATOR_ORIENTATION_RIGHT_LEFT = 11;


    public static final String ANIMATION_REQUEST = "animation_request";

    /**
     * The first resource animates the incoming activity and the second the outgoing one. The cases
     * that use no_anim keep one side still: UP_DOWN only plays popmenu_up on the new screen, and
     * DOWN_UP only plays popmenu_down on the screen that is leaving.
     */
    public static void setNextActivityTransition(Activity activity, int orientation) {
        switch (orientation) {
            case ANIMATOR_NO_ANIMATION:
                activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                break;
            case ANIMATOR_ORIENTATION_LEFT_RIGHT:
                activity.overridePendingTransition(R.anim.enter_left, R.anim.exit_left);
                break;
            case ANIMATOR_ORIENTATION_UP_DOWN:
                activity.overridePendingTransition(R.anim.popmenu_up, R.anim.no_anim);
                break;
            case ANIMATOR_ORIENTATION_DOWN_UP:
                activity.overridePendingTransition(R.anim.no_anim, R.anim.popmenu_down);
                break;
            case ANIMATOR_ORIENTATION_TURN_LEFT:
                // The two TURN cases mirror each other: TURN_LEFT enters with turn_in_right and
                // exits with turn_out_left, and TURN_RIGHT uses the opposite pair.
                activity.overridePendingTransition(R.animator.turn_in_right, R.animator.turn_out_left);
                break;
            case ANIMATOR_ORIENTATION_TURN_RIGHT:
                activity.overridePendingTransition(R.animator.turn_in_left, R.animator.turn_out_right);
                break;
            case ANIMATOR_ORIENTATION_LEFT_FADE:
                activity.overridePendingTransition(R.anim.enter_left, R.anim.fade_out);
                break;
            case ANIMATOR_ORIENTATION_FADE:
                activity.overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out);
                break;
            case ANIMATOR_ORIENTATION_RIGHT_OUT:
                activity.overridePendingTransition(R.anim.no_anim, R.anim.exit_right);
                break;
            case ANIMATOR_ORIENTATION_LEFT_IN:
                activity.overridePendingTransition(R.anim.enter_left, R.anim.no_anim);
                break;
            case ANIMATOR_ORIENTATION_FADE_OUT:
                activity.overridePendingTransition(R.anim.no_anim, R.anim.fade_out);
                break;
            case ANIMATOR_ORIENTATION_RIGHT_LEFT:
                activity.overridePendingTransition(R.anim.enter_right, R.anim.exit_right);
                break;

        }
    }
}
