/*
 * Static helpers that build and immediately show the app's dialogs: a custom AlertDialog with one
 * or two buttons, and a set of DialogPlus popups. The short showAlertDialog overloads fill in
 * defaults and end in the seven-argument form, where a null cancel callback yields a single OK
 * button. Each DialogPlus helper picks a layout, position and animations. Its click listener
 * decides which view ids dismiss the dialog and which open another screen or settings. Several
 * helpers cast the context to Activity or BaseActivity, so those callers must pass one.
 */
package com.alnenia.thirder.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.alnenia.thirder.CallBack;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.data.People;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.ui.activity.BaseActivity;
import com.alnenia.thirder.ui.activity.ChatActivity;
import com.alnenia.thirder.ui.activity.PhotoVerifyActivity;
import com.alnenia.thirder.ui.activity.ProfileEditActivity;
import com.alnenia.thirder.ui.image.GlideRoundTransform;
import com.alnenia.thirder.ui.widget.dialog.plus.DialogPlus;
import com.alnenia.thirder.ui.widget.dialog.plus.OnClickListener;
import com.alnenia.thirder.ui.widget.dialog.plus.ViewHolder;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;

public class DialogFactory {

    /**
     * The context is cast to Activity; if that activity is finishing, nothing is shown and no
     * callback will ever run. cancelable decides whether the dialog can be cancelled without
     * either callback.
     */
    public static void showAlertDialog(Context context, String message, boolean cancelable, int okBtnRes, final CallBack okListener, int cancelBtnRes, final CallBack cancelListener)
    {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).setCancelable(cancelable).create();
        if(!((Activity)context).isFinishing()) {
            alertDialog.show();
            Window window = alertDialog.getWindow();
            // The layout is set on the window after show(), so it replaces the content the dialog
            // puts in place while showing.
            window.setContentView(R.layout.dialog_alert);
            //提示文本
            TextView tipView = window.findViewById(R.id.alert_dialog_tip);
            tipView.setText(message);
            //确定按钮
            TextView okBtn = window.findViewById(R.id.alert_dialog_ok);
            okBtn.setText(okBtnRes);
            // okListener may be null, in which case the button only closes the dialog.
            okBtn.setOnClickListener(v -> {
                alertDialog.dismiss();
                if(okListener != null)
                    okListener.process();
            });
            //取消按钮
            TextView cancelBtn = window.findViewById(R.id.alert_dialog_cancel);
            // With no cancel callback, the cancel button and its divider are hidden, leaving a
            // single OK button; cancelBtnRes is then not used.
            if(cancelListener != null) {
                cancelBtn.setText(cancelBtnRes);
                cancelBtn.setOnClickListener(v -> {
                    alertDialog.dismiss();
                    cancelListener.process();
                });
            } else {
                cancelBtn.setVisibility(View.GONE);
                window.findViewById(R.id.alert_button_divider).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Cancelable form of the full version.
     */
    public static void showAlertDialog(Context context, String message, int okBtnRes, final CallBack okListener, int cancelBtnRes, final CallBack cancelListener)
    {
        showAlertDialog(context, message, true, okBtnRes, okListener, cancelBtnRes, cancelListener);
    }

    /**
     * msg is a string resource id.
     */
    public static void showAlertDialog(Context context, int msg) {
        showAlertDialog(context, context.getResources().getString(msg));
    }

    /**
     * Shows a one-button message: the chain below passes null for both callbacks, so OK only
     * closes it.
     */
    public static void showAlertDialog(Context context, String msg) {
        showAlertDialog(context, msg, null);
    }

    public static void showAlertDialog(Context context, String msg, CallBack callBack) {
        showAlertDialog(context, msg, callBack, null);
    }

    /**
     * Uses the standard ok and cancel labels; the cancel button appears only when cancel is
     * non-null.
     */
    public static void showAlertDialog(Context context, String msg, CallBack ensure, CallBack cancel) {
        showAlertDialog(context, msg, R.string.ok, ensure, R.string.cancel, cancel);
    }

    /**
     * Full-screen match popup where any click closes it before the click is passed to
     * onClickListener. The first avatar is the matched person's and the second is the current
     * profile's from UserInfoHolder, both with rounded corners. Returns the shown dialog so the
     * caller can keep or close it.
     */
    public static DialogPlus showMatchSuccessDialog(Context context, People people, OnClickListener onClickListener) {
        DialogPlus dialog = new DialogPlus.Builder(context)
                .setCancelable(true)
                .setContentHolder(new ViewHolder(R.layout.dialog_match_success))
                .setMargins(0, 0, 0, 0)
                .setScreenType(DialogPlus.ScreenType.FULL)
                .setOnClickListener((dialog1, view) -> {
                    dialog1.dismiss();
                    if(onClickListener != null)
                        onClickListener.onClick(dialog1, view);
                })
                .setInAnimation(R.anim.fade_in_center)
                .setOutAnimation(R.anim.fade_out)
                .create();
        // The matched person's image address is built by MediaUtils from their head image and id.
        ImageView headImg1 = dialog.getHolderView().findViewById(R.id.quickmatch_success_user_image_1);
        // A corner radius of 10 is used for both avatars.
        Glide.with(context).load(MediaUtils.getMediaUrl(people.getHeadImage(), MediaUtils.AVATAR, people.getId())).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(10.0F))).into(headImg1);
        ImageView headImg2 = dialog.getHolderView().findViewById(R.id.quickmatch_success_user_image_2);
        Glide.with(context).load(MediaUtils.getMediaUrl(UserInfoHolder.getInstance().getProfile().getWrappedHeadImage(), MediaUtils.AVATAR, UserInfoHolder.getInstance().getProfile().getId())).apply(RequestOptions.bitmapTransform(new GlideRoundTransform(10.0F))).into(headImg2);
        TextView tip = dialog.getHolderView().findViewById(R.id.quickmatch_success_tip);
        // The matched person's nickname fills the placeholder in you_have_matched_with.
        tip.setText(context.getResources().getString(R.string.you_have_matched_with, people.getNickname()));
        dialog.show();
        return dialog;
    }

    /**
     * Any click closes the popup; only the submit button then opens PhotoVerifyActivity, and that
     * path needs context to be a BaseActivity.
     */
    public static DialogPlus showVerifyIntro(Context context) {
        DialogPlus dialog = new DialogPlus.Builder(context)
                .setCancelable(true)
                .setContentHolder(new ViewHolder(R.layout.dialog_verify_intro))
                .setMargins(Common.dip2px(30), 0, Common.dip2px(30), 0)
                .setGravity(DialogPlus.Gravity.CENTER)
                .setOnClickListener((dialog1, view) -> {
                    dialog1.dismiss();
                    if(view.getId() == R.id.verify_intro_submit) {
                        BaseActivity activity = (BaseActivity)context;
                        activity.startNextActivity(context, PhotoVerifyActivity.class);
                    }
                })
                .setInAnimation(R.anim.fade_in_center)
                .setOutAnimation(R.anim.fade_out)
                .create();
        dialog.show();
        return dialog;
    }

    /**
     * res is a drawable resource and text a string resource; any click on the popup closes it.
     */
    public static DialogPlus showMarkIntro(Context context, int res, int text) {
        DialogPlus dialog = new DialogPlus.Builder(context)
                .setCancelable(true)
                .setContentHolder(new ViewHolder(R.layout.dialog_icon_intro))
                .setMargins(Common.dip2px(30), 0, Common.dip2px(30), 0)
                .setGravity(DialogPlus.Gravity.CENTER)
                .setOnClickListener((dialog1, view) -> dialog1.dismiss())
                .setInAnimation(R.anim.fade_in_center)
                .setOutAnimation(R.anim.fade_out)
                .create();
        ImageView markImg = dialog.getHolderView().findViewById(R.id.dialog_mark_icon);
        markImg.setImageResource(res);
        TextView tipTxt = dialog.getHolderView().findViewById(R.id.dialog_mark_text);
        tipTxt.setText(text);
        dialog.show();
        return dialog;
    }

    /**
     * Any click closes it; the upgrade button also starts the VIP upgrade flow, casting context to
     * BaseActivity.
     */
    public static void showChatVipIntro(Context context) {
        DialogPlus dialog = new DialogPlus.Builder(context)
                .setCancelable(true)
                .setContentHolder(new ViewHolder(R.layout.dialog_chat_vip_intro))
                .setMargins(Common.dip2px(50), 0, Common.dip2px(50), 0)
                .setGravity(DialogPlus.Gravity.CENTER)
                .setOnClickListener((dialog1, view) -> {
                    dialog1.dismiss();
                    if(view.getId() == R.id.dialog_chat_vip_upgrade) {
                        BusiLogic.openVipUpgrade(((BaseActivity)context));
                    }
                })
                .setInAnimation(R.anim.fade_in_center)
                .setOutAnimation(R.anim.fade_out)
                .create();
        dialog.show();
    }

    /**
     * Unlike the centered popups, only the allow and close buttons dismiss this sheet, and allow
     * then opens the system notification settings. Clicks on other views leave it open.
     */
    public static void showNotificationOpenDialog(Activity activity) {
        DialogPlus dialog = new DialogPlus.Builder(activity)
                .setCancelable(true)
                .setContentHolder(new ViewHolder(R.layout.dialog_notifcation_open))
                .setGravity(DialogPlus.Gravity.BOTTOM)
                .setOnClickListener((dialog1, view) -> {
                    if (view.getId() == R.id.dialog_nf_allow) {
                        dialog1.dismiss();
                        Common.goSystemNotificationSetting(activity);
                    } else if (view.getId() == R.id.dialog_nf_close) {
                        dialog1.dismiss();
                    }
                })
                .setInAnimation(R.anim.popmenu_up)
                .setOutAnimation(R.anim.popmenu_down)
                .create();
        dialog.show();
    }

    /**
     * Same pattern: the action button closes the sheet and opens ProfileEditActivity, while the
     * close button only closes it.
     */
    public static void showAlbumCompleteTipDialog(Context context) {
        DialogPlus dialog = new DialogPlus.Builder(context)
                .setCancelable(true)
                .setContentHolder(new ViewHolder(R.layout.dialog_album_complete))
                .setGravity(DialogPlus.Gravity.BOTTOM)
                .setOnClickListener((dialog1, view) -> {
                    if (view.getId() == R.id.dialog_ac_btn) {
                        dialog1.dismiss();
                        BaseActivity activity = (BaseActivity)context;
                        activity.startNextActivity(context, ProfileEditActivity.class);
                    } else if (view.getId() == R.id.dialog_ac_close) {
                        dialog1.dismiss();
                    }
                })
                .setInAnimation(R.anim.popmenu_up)
                .setOutAnimation(R.anim.popmenu_down)
                .create();
        dialog.show();
    }

    /**
     * A centered message with no click listener; resId is a string resource.
     */
    public static void showTipMsg(Context context, int resId) {
        DialogPlus dialog = new DialogPlus.Builder(context)
                .setCancelable(true)
                .setContentHolder(new ViewHolder(R.layout.dialog_toast))
                .setGravity(DialogPlus.Gravity.CENTER)
                .setMargins(Common.dip2px(40), 0, Common.dip2px(40), 0)
                .setInAnimation(R.anim.fade_in_center)
                .setOutAnimation(R.anim.fade_out)
                .create();
        TextView tipText = dialog.getHolderView().findViewById(R.id.dg_tip_msg);
        tipText.setText(resId);
        dialog.show();
    }

    /**
     * The layout follows limit: LIMIT_FOR_NO_VIP and LIMIT_FOR_VIP each have their own, and any
     * other value, including LIMIT_FOR_MATCH, uses the match layout. The sheet is built with
     * setCancelable(false), and its buttons close it.
     */
    public static DialogPlus showChatLimitDialog(BaseActivity activity, ChatActivity.ChatLimit limit, String avatar) {
        int layoutId = R.layout.dialog_chat_limit;
        if(limit == ChatActivity.ChatLimit.LIMIT_FOR_NO_VIP) {
            layoutId = R.layout.dialog_chat_limit;
        } else if(limit == ChatActivity.ChatLimit.LIMIT_FOR_VIP) {
            layoutId = R.layout.dialog_chat_limit_vip;
        } else {
            layoutId = R.layout.dialog_chat_limit_match;
        }
        DialogPlus dialog = new DialogPlus.Builder(activity)
                .setCancelable(false)
                .setContentHolder(new ViewHolder(layoutId))
                .setGravity(DialogPlus.Gravity.BOTTOM)
                .setOnClickListener((dialog1, view) -> {
                    switch(view.getId()) {
                        case R.id.dialog_chat_limit_btn1:
                            // The first button starts the VIP upgrade for every limit except
                            // LIMIT_FOR_VIP; for a VIP it only closes the dialog.
                            if(limit != ChatActivity.ChatLimit.LIMIT_FOR_VIP) {
                                BusiLogic.openVipUpgrade(activity);
                            }
                            dialog1.dismiss();
                            break;
                        case R.id.dialog_chat_limit_close:
                        case R.id.dialog_chat_limit_btn2:
                            dialog1.dismiss();
                            break;
                        default:
                            break;
                    }
                })
                .setInAnimation(R.anim.popmenu_up)
                .setOutAnimation(R.anim.popmenu_down)
                .create();
        // Only the match layout shows an avatar, loaded from avatar and cropped to a circle.
        if(limit == ChatActivity.ChatLimit.LIMIT_FOR_MATCH) {
            ImageView head = dialog.getHolderView().findViewById(R.id.dialog_chat_limit_icon);
            Glide.with(activity).load(avatar).circleCrop().into(head);
        }
        dialog.show();
        return dialog;
    }

    /**
     * The cancel callback is an empty lambda rather than null so that the cancel button stays
     * visible. The other button opens this app's details page in system settings.
     */
    public static void showPermissionDeniedTip(Activity activity, int resId) {
        DialogFactory.showAlertDialog(activity, activity.getString(resId), R.string.go_settings, () -> Common.goSystemSetting(activity, Settings.ACTION_APPLICATION_DETAILS_SETTINGS), R.string.cancel, () -> {
        });
    }

}
