/*
 * Plays one voice clip at a time through a single shared MediaPlayer. The clip comes from a remote
 * URL routed through the app's proxy cache server or, when no URL is given, from the local file
 * written by SimpleAudioRecorder. Preparation is asynchronous: once prepared the clip starts, the
 * listener is told, and a 20 ms loop reports elapsed time to the status listener. Completion
 * stops, resets and releases the player, and the next play call creates a fresh one. An unknown
 * media error triggers one retry of the same source.
 */
package com.alnenia.thirder.media;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.alnenia.thirder.ThirderApp;
import com.alnenia.thirder.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class SimpleAudioPlayer {
    private static SimpleAudioPlayer instance;

    private File audioRecFile;
    private final String TAG = "MediaPlayer";
    private MediaPlayer mMediaPlayer;
    private OnAudioPlayStatusListener onAudioPlayStatusListener;

    private long playStartTime;
    /**
     * Shared across calls; cleared by a stop or by an error that is not retried, so each new play
     * may retry once again.
     */
    private boolean retried;
    private final Handler mHandler = new Handler();
    private Runnable mUpdatePlayStatusTimer = () -> updatePlayStatus();

    public interface OnAudioPlayListener {
        void onStart();
        void onStop();
        void onError();
    }

    public interface OnAudioPlayStatusListener {
        void onPlayStatus(long playTime);
    }

    public static SimpleAudioPlayer getInstance() {
        if (instance == null) {
            instance = new SimpleAudioPlayer();
        }
        return instance;
    }

    private SimpleAudioPlayer() {
        // Created eagerly here. Stop and release set the field to null, and playVoice then
        // re-creates it lazily.
        mMediaPlayer = new MediaPlayer();
        audioRecFile = FileUtils.getLocalFile(SimpleAudioRecorder.AUDIO_FILE_NAME, ThirderApp.getContext());
    }

    public void playVoice(OnAudioPlayListener listener) {
        // A null url makes playVoice fall back to the local recording file.
        playVoice(null, listener);
    }

    public void playVoice(String voiceRes, final String userId, final int type, final OnAudioPlayListener listener) {
        String url = MediaUtils.getMediaUrl(voiceRes, type, userId);
        playVoice(url, listener);
    }

    /**
     * The player must be idle or new: setDataSource on a player that already has a source throws
     * IllegalStateException, which is only logged here. So stop the current clip before playing
     * another.
     */
    public void playVoice(final String url, final OnAudioPlayListener listener) {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            if (url != null) {
                // The player reads the proxied address so remote audio goes through the app's
                // cache server, while the log keeps the original url.
                String proxyUrl = ThirderApp.getProxyCacheServer().getProxyUrl(url);
                Log.i(TAG, "play " + url);
                mMediaPlayer.setDataSource(proxyUrl);
            } else if (audioRecFile == null) {
                // nothing to play
                return;
            } else {
                mMediaPlayer.setDataSource(audioRecFile.getPath());
            }
            mMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                mediaPlayer.start();
                // Taken when playback actually starts, so the reported time excludes preparation.
                playStartTime = System.currentTimeMillis();
                updatePlayStatus();
                if (listener != null) {
                    listener.onStart();
                }
            });
            mMediaPlayer.setOnCompletionListener(mediaPlayer -> stopVoicePlaying(listener));
            mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
                // MEDIA_ERROR_UNKNOWN resets the player and retries the same url once. Other
                // errors, and a second unknown one, reset the player and go to the listener.
                // Returning true keeps MediaPlayer from also calling the completion listener.
                if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN && !retried) {
                    retried = true;
                    // The reset returns the player to idle, so the recursive call can set the data
                    // source and register the listeners again.
                    mMediaPlayer.reset();
                    playVoice(url, listener);
                } else {
                    retried = false;
                    mMediaPlayer.reset();
                    if (listener != null) {
                        listener.onError();
                    }
                }
                return true;
            });
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "Play voice failed, url: " + url, e);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Set data source error: " + url, e);
        }
    }

    public boolean isAudioPlaying() {
        if (mMediaPlayer == null) {
            return false;
        }
        return mMediaPlayer.isPlaying();
    }

    public int getCurrentPlayPosition() {
        if (mMediaPlayer == null) {
            return 0;
        }
        return mMediaPlayer.getCurrentPosition();
    }

    public void stopVoicePlaying(OnAudioPlayListener listener) {
        if (mMediaPlayer == null) {
            return;
        }
        try {
            // If stop throws, for example on a player that never started, onStop is skipped but
            // the finally block still releases it.
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            if (listener != null) {
                listener.onStop();
            }
        } catch (Exception e) {
            Log.e(TAG, "Stop play voice failed", e);
        } finally {
            mMediaPlayer.release();
            mMediaPlayer = null;
            retried = false;
        }
    }

    /**
     * Frees the player without telling any listener and without clearing the retry flag.
     */
    public void release() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.reset();
            } finally {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    public void setOnAudioPlayStatusListener(OnAudioPlayStatusListener listener) {
        onAudioPlayStatusListener = listener;
    }

    /**
     * Runs only while both a player and a status listener exist. A listener set after playback
     * starts gets no ticks until the next start, and the loop ends once stopVoicePlaying sets the
     * player to null.
     */
    private void updatePlayStatus() {
        if (mMediaPlayer != null && onAudioPlayStatusListener != null) {
            onAudioPlayStatusListener.onPlayStatus(System.currentTimeMillis() - playStartTime);
            mHandler.postDelayed(mUpdatePlayStatusTimer, 20);
        }
    }
}
