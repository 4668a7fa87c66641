/*
 * Shows a non-cancelable dialog announcing a new app version. showDialog fills a private builder
 * with the tip, version and URL, and the builder's create constructs the dialog and calls init to
 * bind its views. Then setForce and show follow, in that order. The yes button opens the download
 * URL with a view intent and leaves the dialog open, while the no button dismisses it. A forced
 * upgrade hides the no button, so the dialog cannot be closed from its own buttons.
 */
package com.alnenia.thirder.ui.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.dialog.plus.DialogPlus;
import com.alnenia.thirder.ui.widget.dialog.plus.ViewHolder;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.ToastUtil;

public class AppUpgradeDialog extends DialogPlus implements View.OnClickListener {

    private String content;
    private String downloadUrl;
    private String newVersion;
    private TextView versionView, tipView, yesButton, noButton;
    private Context context;

    /**
     * The cast means this dialog must be built through AppUpgradeDialogBuilder; any other builder
     * causes a ClassCastException.
     */
    public AppUpgradeDialog(DialogPlus.Builder builder) {
        super(builder);
        AppUpgradeDialogBuilder upgradeBuilder = (AppUpgradeDialogBuilder) builder;
        content = upgradeBuilder.upgradeTip;
        downloadUrl = upgradeBuilder.url;
        newVersion = upgradeBuilder.newVersion;
        context = builder.getContext();
    }

    /**
     * Must run before setForce, which uses the noButton found here; the builder's create calls it
     * right after construction.
     */
    public void init() {
        versionView = findViewById(R.id.dialog_app_upgrade_version);
        tipView = findViewById(R.id.dialog_app_upgrade_tip);
        yesButton = findViewById(R.id.dialog_app_upgrade_yes);
        noButton = findViewById(R.id.dialog_app_upgrade_no);
        tipView.setText(content);
        // With no version string the version line is blank; otherwise the version is formatted
        // into the new_version string resource.
        String version = Common.empty(newVersion) ? "" : context.getString(R.string.new_version, newVersion);
        versionView.setText(version);
        noButton.setText(R.string.cancel);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    /**
     * Passing false leaves the no button as it is, so this never shows a button that was hidden
     * before.
     */
    public void setForce(boolean isForce) {
        if (isForce) {
            noButton.setVisibility(View.GONE);
        }
    }

    /**
     * Any exception from parsing the URL or starting the activity, such as when no app can handle
     * the intent, is reported with a short toast instead of crashing.
     */
    private void goToPlayStore() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downloadUrl));
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showShort("Can not find any app market!");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_app_upgrade_yes:
                goToPlayStore();
                break;
            case R.id.dialog_app_upgrade_no:
                dismiss();
                break;
        }
    }

    public static AppUpgradeDialog showDialog(Context ctx, String newVersion, String url, String tip, final boolean isForce) {
        int padding = Common.dip2px(25.0F);
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so
        // when isForce is set only the yes button remains.
        AppUpgradeDialog dialog = (AppUpgradeDialog) new AppUpgradeDialogBuilder(ctx)
                .setUpgradeTip(tip).setURL(url).setNewVersion(newVersion)
                .setCancelable(false)
                .setContentHolder(new ViewHolder(R.layout.dialog_app_upgrade))
                .setMargins(padding, 0, padding, 0)
                .setGravity(Gravity.CENTER)
                .setInAnimation(R.anim.scale_in).setOutAnimation(R.anim.fade_out).create();
        dialog.setForce(isForce);
        dialog.show();
        return dialog;
    }

    private static class AppUpgradeDialogBuilder extends DialogPlus.Builder {
        String upgradeTip;
        public String url;
        public String newVersion;

        AppUpgradeDialogBuilder(Context context) {
            super(context);
        }

        AppUpgradeDialogBuilder setUpgradeTip(String upgradeTip) {
            this.upgradeTip = upgradeTip;
            return this;
        }

        public AppUpgradeDialogBuilder setURL(String url) {
            this.url = url;
            return this;
        }

        public AppUpgradeDialogBuilder setNewVersion(String newVersion) {
            this.newVersion = newVersion;
            return this;
        }

        @Override
        public DialogPlus create() {
            AppUpgradeDialog dialog = new AppUpgradeDialog(this);
            dialog.init();
            return dialog;
        }
    }
}
