/*
 * Base for the app's activities. onCreate colors the status bar and registers with the default
 * EventBus, and onDestroy unregisters, so each live subclass shows the upgrade dialog when an
 * AppNeedUpgradeEvent is posted. Every startNextActivity overload ends in the Intent, orientation
 * and flag form, which starts the activity and then applies an AnimationProxy transition for the
 * given orientation.
 */
package com.alnenia.thirder.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.Transition;
import android.view.Window;

import com.githang.statusbar.StatusBarCompat;
import com.alnenia.thirder.R;
import com.alnenia.thirder.event.AppNeedUpgradeEvent;
import com.alnenia.thirder.ui.widget.dialog.AppUpgradeDialog;
import com.alnenia.thirder.util.AnimationProxy;
import com.zhy.autolayout.AutoLayoutActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AutoLayoutActivity {
    /**
     * Both values are read only in onCreate, so subclasses must set envColor and isSetEnvColor
     * before super.onCreate runs; an envColor of 0 means the white color resource is used.
     */
    protected int envColor = 0;
    protected boolean isSetEnvColor = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (envColor == 0) envColor = getResources().getColor(R.color.white);
        if (isSetEnvColor) StatusBarCompat.setStatusBarColor(this, envColor);
        // EventBus throws when the same object registers twice, hence the isRegistered guard.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppNeedUpgrade(AppNeedUpgradeEvent ignore) {
        AppUpgradeDialog.showDialog(this, "", "https://play.google.com/store/apps/details?id=com.alnenia.thirder", "", true);
    }

    /**
     * 设置转场动画效果
     */
    protected void setTransition(Transition transition){
        Window window = getWindow();
        // Window features must be requested before setContentView, so call setTransition ahead of
        // it.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        window.setEnterTransition(transition);
        window.setReenterTransition(transition);
        window.setExitTransition(transition);
        window.setReturnTransition(transition);
    }

    protected void setTransition(){
        setTransition(new Fade());
    }

    public void finishAndBack() {
        supportFinishAfterTransition();
    }

    public void startNextActivity(Intent intent, int orientation, int flag) {
        // setFlags replaces any flags already on the intent, while a flag of 0 or less leaves the
        // intent as it is.
        startActivity(flag > 0 ? intent.setFlags(flag) : intent);
        AnimationProxy.setNextActivityTransition(this, orientation);
    }

    public void startNextActivity(Intent intent, int orientation) {
        // Defaults to FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance of the target in the
        // task is brought forward instead of a new one being stacked.
        startNextActivity(intent, orientation, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    public void startNextActivity(Intent intent) {
        startNextActivity(intent, AnimationProxy.ANIMATOR_ORIENTATION_LEFT_RIGHT);
    }

    public void startNextActivity(Context context, Class<?> newClz, int orientation, int flag) {
        startNextActivity(new Intent(context, newClz), orientation, flag);
    }

    public void startNextActivity(Context context, Class<?> newClz, int orientation) {
        startNextActivity(new Intent(context, newClz), orientation);
    }

    public void startNextActivity(Context context, Class<?> newClz) {
        startNextActivity(context, newClz, AnimationProxy.ANIMATOR_ORIENTATION_LEFT_RIGHT);
    }

    public void startNextActivityForResult(Intent intent, int requestCode, int orientation) {
        startActivityForResult(intent, requestCode);
        AnimationProxy.setNextActivityTransition(this, orientation);
    }

}
