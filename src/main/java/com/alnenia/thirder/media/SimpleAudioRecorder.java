/*
 * Records a single AMR narrowband voice clip from the microphone into a fixed local file, capped
 * at ten minutes, and reports loudness in decibels while recording. startRecord configures and
 * starts the shared MediaRecorder. stopRecord finishes it, keeps the file and returns the elapsed
 * milliseconds, while cancelRecord finishes it and deletes the file. A stop or cancel that reaches
 * the release step sets the recorder to null, and the next start creates a new one.
 * SimpleAudioPlayer plays this same file when given no URL.
 */
package com.alnenia.thirder.media;

import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.util.FileUtils;

import java.io.File;

/**
 * Simple audio recorder singleton
 */
public class SimpleAudioRecorder {
    public static final String AUDIO_FILE_NAME = "audio_rec.amr";
    public static final int MAX_LENGTH = 1000 * 60 * 10; // maximum record length, 10 mins

    private static SimpleAudioRecorder instance;

    public interface OnAudioStatusUpdateListener {
        void onUpdate(double db, long time);
        void onStop();
    }

    private File audioRecFile;
    private final String TAG = "MediaRecord";
    private MediaRecorder mMediaRecorder;
    private OnAudioStatusUpdateListener audioStatusUpdateListener;

    private long startTime;
    private long endTime;

    private final Handler mHandler = new Handler();
    private Runnable mUpdateMicStatusTimer = () -> updateMicStatus();

    /**
     * With a base of 1 the ratio equals the raw amplitude reading.
     */
    private int BASE = 1;
    private int SPACE = 100;// 间隔取样时间

    public static SimpleAudioRecorder getInstance() {
        if (instance == null) {
            instance = new SimpleAudioRecorder();
        }
        return instance;
    }

    private SimpleAudioRecorder() {
        mMediaRecorder = new MediaRecorder();
        audioRecFile = FileUtils.getLocalFile(AUDIO_FILE_NAME, ThirderApp.getContext());
    }

    /**
     * Returns null when the file is missing, for example after a cancel or a failed stop.
     */
    public File getAudioRecFile() {
        if (audioRecFile != null && audioRecFile.exists()) {
            return audioRecFile;
        }
        return null;
    }

    public void deleteAudioRecFile() {
        if (audioRecFile != null && audioRecFile.exists()) {
            audioRecFile.delete();
        }
    }

    public void startRecord() {
        try {
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
            }
            // MediaRecorder needs the source before the output format, and the format before the
            // encoder, output file and prepare; reordering these calls throws
            // IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioChannels(1);
            mMediaRecorder.setAudioEncodingBitRate(128000);
            mMediaRecorder.setAudioSamplingRate(8000);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            Log.i(TAG, "Start record audio to " + audioRecFile.getPath());
            // An existing file is deleted rather than recreated; the recorder creates it again at
            // the output path. Any failure in this block is only logged, and startTime keeps its
            // old value.
            if (audioRecFile.exists()) {
                audioRecFile.delete();
            } else {
                audioRecFile.createNewFile();
            }
            mMediaRecorder.setOutputFile(audioRecFile.getPath());
            // 1000 * 60 * 10 = 600000 ms.
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = System.currentTimeMillis();
            updateMicStatus();
            Log.i(TAG, "Start record audio at " + startTime);
        } catch (Exception e) {
            Log.e(TAG, "Start record audio failed!" + e.getMessage(), e);
        }
    }

    public long stopRecord() {
        if (mMediaRecorder == null) {
            // No recorder, as after an earlier stop or cancel, gives 0 and leaves the file alone.
            return 0;
        }
        // The length is wall-clock time between startRecord and this call, not the encoded
        // duration.
        endTime = System.currentTimeMillis();
        try {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (audioStatusUpdateListener != null) {
                audioStatusUpdateListener.onStop();
            }
        } catch (RuntimeException e) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (audioRecFile.exists()) {
                audioRecFile.delete();
            }
        }
        return endTime - startTime;
    }

    public void cancelRecord() {
        try {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (RuntimeException e) {
            // Also reached when a stop or an earlier cancel has already released the recorder.
            if (mMediaRecorder != null) {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }
        // Runs whether or not the stop succeeded, so a cancel always leaves no recording behind.
        if (audioRecFile.exists()) {
            audioRecFile.delete();
        }
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        audioStatusUpdateListener = listener;
    }

    private void updateMicStatus() {
        if (mMediaRecorder != null) {
            // getMaxAmplitude gives the peak since the previous call. A peak of 1000 gives 20 *
            // log10(1000) = 60 dB. A peak of 0 or 1 sends no update, but sampling goes on.
            double ratio = (double) mMediaRecorder.getMaxAmplitude() / BASE;
            double db = 0;// 分贝
            if (ratio > 1) {
                db = 20 * Math.log10(ratio);
                if (audioStatusUpdateListener != null) {
                    audioStatusUpdateListener.onUpdate(db, System.currentTimeMillis() - startTime);
                }
            }
            // Re-posts every 100 ms until stop or cancel sets the recorder to null.
            mHandler.postDelayed(mUpdateMicStatusTimer, SPACE);
        }
    }
}
