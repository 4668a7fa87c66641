/*
 * Lets the user record, replay, delete and upload a voice introduction for their profile. One
 * press-and-hold area drives it all. While no clip is ready, pressing starts the shared recorder
 * and releasing stops it; only clips of at least five seconds are kept. Once a clip is ready,
 * releasing toggles playback of either the new recording or the stored remote file. Profile
 * LiveData from the activity-scoped view model resets the screen through renderVoiceView. isReady
 * records whether a clip exists, and playLocal whether it is a new unsaved one. Accepting the clip
 * uploads it, updates the cached profile, preferences and view model, then pops back.
 */
package com.alnenia.thirder.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.navigation.Navigation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.alnenia.thirder.Constants;
import com.alnenia.thirder.R;
import com.alnenia.thirder.UserInfoHolder;
import com.alnenia.thirder.media.MediaUtils;
import com.alnenia.thirder.media.SimpleAudioPlayer;
import com.alnenia.thirder.media.SimpleAudioRecorder;
import com.alnenia.thirder.modal.ProfileEditViewModel;
import com.alnenia.thirder.ui.widget.RecordWaveView;
import com.alnenia.thirder.ui.widget.dialog.DialogFactory;
import com.alnenia.thirder.util.BusiLogic;
import com.alnenia.thirder.util.Common;
import com.alnenia.thirder.util.DateUtils;
import com.alnenia.thirder.util.SharedPreferenceUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ProfileVoiceEditFragment extends Fragment {
  private SimpleAudioRecorder voiceRecorder;
  /**
   * Shared player instance; it is released in onDestroyView.
   */
  private SimpleAudioPlayer voicePlayer = SimpleAudioPlayer.getInstance();
  private Unbinder unbinder;
  private ProfileEditViewModel mProfileViewModel;
  /**
   * Clip length in milliseconds. It comes either from the profile's seconds times 1000 or from
   * stopRecord, and feeds both the timer text and the upload.
   */
  private long recordVoiceLength;
  /**
   * Remote file id of the stored intro, taken from the profile or from the upload response and
   * passed to playVoice for remote playback.
   */
  private String voiceIntro;
  /**
   * True once a clip exists, whether stored or newly recorded and accepted. It switches touch
   * handling from recording to playback.
   */
  private boolean isReady = false;
  /**
   * True only after a new recording is accepted. It decides whether done or back uploads, and
   * whether playback uses the local clip.
   */
  private boolean playLocal = true;
  /**
   * Set while playback is starting and cleared by onStart or onError, so extra taps are ignored
   * meanwhile.
   */
  private boolean isLoading = false;
  /**
   * Drives the playback countdown; a new Timer is created each time playback starts.
   */
  private Timer mTimer;

  @BindView(R.id.voice_intro_done) TextView doneButton;
  @BindView(R.id.voice_intro_timer) TextView recordTimer;
  @BindView(R.id.voice_play_action) View playView;
  @BindView(R.id.voice_play_del)  View delButton;
  @BindView(R.id.voice_play_icon) ImageView playIcon;
  @BindView(R.id.voice_length) TextView voiceLengthView;
  @BindView(R.id.voice_intro_loading) View loadingView;
  @BindView(R.id.voice_intro_wave) RecordWaveView waveView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_voice_intro, container, false);
    // Fills the @BindView fields. initAudioRecorder comes after because its listener writes to
    // those views.
    unbinder = ButterKnife.bind(this, view);
    initAudioRecorder();
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
    // Stops the playback countdown task, which posts updates to recordTimer.
    if (mTimer != null) {
      mTimer.cancel();
    }
    // The recorder is a shared instance, so its listener is cleared to stop updates reaching this
    // fragment after its views are gone.
    voiceRecorder.setOnAudioStatusUpdateListener(null);
    voicePlayer.release();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (voicePlayer != null) {
      // A null listener stops playback without any UI callback, so the progress timer is
      // cancelled here.
      voicePlayer.stopVoicePlaying(null);
      if (mTimer != null) {
        mTimer.cancel();
      }
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Scoped to the activity, so every fragment of that activity that asks for this class gets the
    // same instance.
    mProfileViewModel = ViewModelProviders.of(getActivity()).get(ProfileEditViewModel.class);
    // Observation needs the view model, so it starts here rather than in onCreateView.
    syncProfileValues();
  }

  @OnClick(R.id.voice_play_del)
  void onVoiceDelete(View view) {
    // Delete clears the intro in every place uploadVoice writes it: the view model, the cached
    // profile and the "profile" preferences.
    mProfileViewModel.postProfileVoice("", 0);
    UserInfoHolder.getInstance().getProfile().setVoiceIntro("");
    UserInfoHolder.getInstance().getProfile().setVoiceLength(0);
    SharedPreferenceUtils.updatePreference("profile", "voice", "");
    SharedPreferenceUtils.updatePreference("profile", "voice_time", 0);
    BusiLogic.resetVoiceIntro(getActivity());
  }

  @OnClick(R.id.voice_intro_done)
  void onDone(View view) {
    // Only a new recording that was accepted is uploaded.
    if (playLocal) {
      uploadVoice();
    }
  }

  @OnClick(R.id.voice_intro_back)
  void onBack(View view) {
    // playLocal is set when a recording is accepted, so leaving with new audio asks whether to
    // save it.
    if (playLocal) {
      DialogFactory.showAlertDialog(getActivity(),
          getResources().getString(R.string.save_changes_or_not),
          R.string.save, () -> ProfileVoiceEditFragment.this.uploadVoice(),
          R.string.no, () -> backToProfileEdit(view)
      );
    } else {
      backToProfileEdit(view);
    }
  }

  @OnTouch(R.id.voice_intro_fr)
  boolean onVoiceIconTouch(View view, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Recording starts only when no clip is ready and the permission is granted. Otherwise the
        // permission helper prompts and the press does nothing.
        if (!isReady && isRecordAudioPermissionOpen()) {
          recordTimer.setVisibility(View.VISIBLE);
          voiceRecorder.startRecord();
          waveView.setVisibility(View.VISIBLE);
        }

        break;
      case MotionEvent.ACTION_UP:
        // The wave still shows when recording stopped by itself at its limit during this press.
        if (!isReady || waveView.getVisibility() == View.VISIBLE) {
          // Re-checked so a release after a denied press does not stop a recorder that never
          // started.
          if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
              == PackageManager.PERMISSION_GRANTED) {
            recordTimer.setVisibility(View.INVISIBLE);
            // If the 60 s auto-stop already accepted the clip, isReady is true and this call does
            // nothing; only the wave is hidden.
            stopVoiceRecord();
            waveView.cancel();
            waveView.setVisibility(View.GONE);
          }

        } else {
          // Consumes the tap while playback is still starting, so a second player start is not
          // requested.
          if (isLoading) return true;

          // A release during playback stops it. Either callback restores the play icon, the delete
          // button and the full-length timer text.
          if (voicePlayer.isAudioPlaying()) {
            voicePlayer.stopVoicePlaying(new SimpleAudioPlayer.OnAudioPlayListener() {
              @Override
              public void onStart() {

              }

              @Override
              public void onStop() {
                if (mTimer != null) {
                  mTimer.cancel();
                }
                playIcon.setImageResource(R.drawable.btn_play);
                delButton.setVisibility(View.VISIBLE);
                setTimerText(recordVoiceLength);
              }

              @Override
              public void onError() {
                if (mTimer != null) {
                  mTimer.cancel();
                }
                playIcon.setImageResource(R.drawable.btn_play);
                delButton.setVisibility(View.VISIBLE);
                setTimerText(recordVoiceLength);
              }
            });

          } else {
            // The spinner and isLoading stay on until the player reports onStart or onError.
            isLoading = true;
            loadingView.setVisibility(View.VISIBLE);
            SimpleAudioPlayer.OnAudioPlayListener playListener =
                new SimpleAudioPlayer.OnAudioPlayListener() {
                  @Override
                  public void onStart() {
                    isLoading = false;
                    loadingView.setVisibility(View.GONE);
                    delButton.setVisibility(View.GONE);
                    playIcon.setImageResource(R.drawable.btn_stop);
                    TimerTask task = new TimerTask() {
                      @Override
                      public void run() {
                        // The remaining time shown is length minus position, floored at zero. For
                        // example, a 12000 ms clip at 4500 ms shows 7500, which reads "7s".
                        long currPosition = voicePlayer.getCurrentPlayPosition();
                        // The task runs on the Timer thread; views are changed on the UI thread.
                        recordTimer.post(() -> setTimerText(Math.max(recordVoiceLength - currPosition, 0)));
                      }
                    };

                    mTimer = new Timer();
                    // First tick after 100 ms, then every 100 ms until stop, error or teardown
                    // cancels it.
                    mTimer.schedule(task, 100, 100);
                  }

                  @Override
                  public void onStop() {
                    playIcon.setImageResource(R.drawable.btn_play);
                    delButton.setVisibility(View.VISIBLE);
                    mTimer.cancel();
                    setTimerText(recordVoiceLength);
                  }

                  @Override
                  public void onError() {
                    isLoading = false;
                    if (mTimer != null) {
                      mTimer.cancel();
                    }
                    setTimerText(recordVoiceLength);
                    loadingView.setVisibility(View.GONE);
                    delButton.setVisibility(View.VISIBLE);
                    playIcon.setImageResource(R.drawable.btn_play);
                  }
                };

            // A new recording uses the no-argument playVoice; otherwise the stored file is fetched
            // by voiceIntro and the profile id.
            if (playLocal) {
              voicePlayer.playVoice(playListener);
            } else {
              voicePlayer.playVoice(voiceIntro, UserInfoHolder.getInstance().getProfile().getId(),
                  MediaUtils.VOICE_INTRO, playListener);
            }
          }
        }

        break;
    }

    // Returning true consumes the gesture, so the ACTION_UP that follows an ACTION_DOWN is also
    // delivered here.
    return true;
  }

  /**
   * Returns true only if RECORD_AUDIO is granted. If not, it shows the denied tip when a rationale
   * is due, or else requests the permission with REQ_RECORD, and returns false.
   */
  private boolean isRecordAudioPermissionOpen() {
    if (getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=
        PackageManager.PERMISSION_GRANTED) {
      if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
          Manifest.permission.RECORD_AUDIO)) {
        DialogFactory.showPermissionDeniedTip(getActivity(), R.string.record_perm_deny_tip);
      } else {
        requestPermissions(new String[]{
            Manifest.permission.RECORD_AUDIO}, Constants.REQ_RECORD);
      }

      return false;
    }

    return true;
  }

  private void syncProfileValues() {
    // Bound to the fragment's lifecycle, so each profile change re-renders the screen.
    mProfileViewModel.getProfileEditLiveData().observe(this, profile -> {
      voiceIntro = profile.getVoiceIntro();
      // The profile stores whole seconds, so 15 becomes 15000 ms.
      recordVoiceLength = profile.getVoiceLength() * 1000;
      renderVoiceView(voiceIntro, profile.getVoiceLength());
    });
  }

  private void backToProfileEdit(View view) {
    Navigation.findNavController(view).popBackStack();
  }

  private void renderVoiceView(String voice, int length) {
    // An empty id or a non-positive length shows the record state with a grey done button. Both
    // branches clear playLocal because profile data is already saved.
    if (Common.empty(voice) || length <= 0) {
      showRecord();
      doneButton.setTextColor(getResources().getColor(R.color.gray_999999));
      isReady = false;
      playLocal = false;
    } else {
      showPlay();
      isReady = true;
      playLocal = false;
    }
    // length is in seconds while setTimerText expects milliseconds, so 15 becomes 15000.
    setTimerText(length * 1000L);
  }

  private void showPlay() {
    playIcon.setImageResource(R.drawable.btn_play);
  }

  private void showRecord() {
    delButton.setVisibility(View.GONE);
    playIcon.setImageResource(R.drawable.btn_record);
    voiceLengthView.setText("");
  }

  private void setTimerText(long time) {
    // Milliseconds are truncated to whole seconds, so 7999 reads "7s".
    voiceLengthView.setText(time / 1000 + "s");
    recordTimer.setText(DateUtils.formatTimer(time));
  }

  private void initAudioRecorder() {
    // Shared recorder. The listener is replaced on each view creation and cleared in
    // onDestroyView.
    voiceRecorder = SimpleAudioRecorder.getInstance();
    voiceRecorder.setOnAudioStatusUpdateListener(
        new SimpleAudioRecorder.OnAudioStatusUpdateListener() {
          @Override
          public void onStop() {
          }

          @Override
          public void onUpdate(double db, long time) {
            // The decibel level is truncated to an int for the wave amplitude; invalidate redraws
            // the wave.
            ProfileVoiceEditFragment.this.waveView.setVolume((int) db);
            ProfileVoiceEditFragment.this.waveView.invalidate();
            setTimerText(time);

            // Caps a recording at 60000 ms. The first update at or past that stops it, while the
            // wave stays visible until the finger lifts.
            if (time >= 1000 * 60) {
              // stop voice intro recorder
              stopVoiceRecord();
            }
          }
        });
  }

  private void stopVoiceRecord() {
    // Acts only while no clip is ready, so the auto-stop followed by the finger release stops the
    // recorder once.
    if (!isReady) {
      playLocal = false;
      // The returned value is treated as milliseconds, as the 5000 threshold shows.
      recordVoiceLength = voiceRecorder.stopRecord();
      // Clips under 5000 ms are rejected: the timer resets, an alert shows and isReady stays
      // false, so the next press records again.
      if (recordVoiceLength < 1000 * 5) {
        setTimerText(0);
        DialogFactory.showAlertDialog(getActivity(), R.string.voice_too_short);
      } else {
        doneButton.setTextColor(getResources().getColor(R.color.orange));
        isReady = true;
        playLocal = true;
        showPlay();
      }
    }
  }

  private void uploadVoice() {
    BusiLogic.uploadVoice(getActivity(), MediaUtils.VOICE_INTRO, recordVoiceLength, data -> {
      try {
        voiceIntro = data.optString("file_id");
        // Whole seconds by truncation, so 23750 ms becomes 23.
        int voiceTime = (int) (recordVoiceLength / 1000);
        UserInfoHolder.getInstance().getProfile().setVoiceIntro(voiceIntro);
        UserInfoHolder.getInstance().getProfile().setVoiceLength(voiceTime);

        SharedPreferenceUtils.updatePreference("profile", "voice", voiceIntro);
        SharedPreferenceUtils.updatePreference("profile", "voice_time", voiceTime);

        mProfileViewModel.postProfileVoice(voiceIntro, voiceTime);
        // Navigates from doneButton, so the same pop works from both the done path and the back
        // dialog path.
        Navigation.findNavController(doneButton).popBackStack();
      } catch (Exception e) {
        // A failure is only logged and the fragment stays open.
        Log.e("VoiceIntro", "Update profile for voice intro failed.", e);
      }

    }, true);
  }
}
