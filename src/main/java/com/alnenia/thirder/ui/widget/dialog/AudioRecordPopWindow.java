/*
 * Shows a centered, non-cancelable popup with no background, whose image level follows a recording
 * value. create goes through a private builder that constructs the window and calls init, so
 * setProgress can use the bound image right away.
 */
package com.alnenia.thirder.ui.widget.dialog;

import android.content.Context;
import android.widget.ImageView;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.dialog.plus.DialogPlus;
import com.alnenia.thirder.ui.widget.dialog.plus.ViewHolder;

public class AudioRecordPopWindow extends DialogPlus {

    private ImageView dbProgressView;

    public AudioRecordPopWindow(Builder builder) {
        super(builder);
    }

    public void init() {
        dbProgressView = findViewById(R.id.audio_rec_progress);
    }

    /**
     * Maps a value of 0 to 100 onto drawable levels 3000 to 9000, so 50 gives 6000; the result is
     * cast to int.
     */
    public void setProgress(double value) {
        dbProgressView.getDrawable().setLevel((int) (3000 + 6000 * value / 100));
    }

    public static AudioRecordPopWindow create(Context ctx) {
        return (AudioRecordPopWindow) new AudioRecordPopBuilder(ctx)
                .setCancelable(false)
                .setHasBackground(false)
                .setContentHolder(new ViewHolder(R.layout.layout_recoder_dialog))
                .setGravity(Gravity.CENTER).create();
    }

    private static class AudioRecordPopBuilder extends DialogPlus.Builder {

        public AudioRecordPopBuilder(Context context) {
            super(context);
        }

        @Override
        public DialogPlus create() {
            AudioRecordPopWindow dialog = new AudioRecordPopWindow(this);
            dialog.init();
            return dialog;
        }
    }
}
