/*
 * Binds the voice-edit fragment's views and handlers by resource id. The constructor looks up each
 * required view, casts it where a subtype is needed and stores it in the fragment's field. It
 * attaches click or touch listeners that forward to the matching fragment methods. unbind reverses
 * this by nulling the fields and detaching the listeners, and may run only once.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.RecordWaveView;

public class ProfileVoiceEditFragment_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a second unbind then throws.
   */
  private ProfileVoiceEditFragment target;

  /**
   * Views that carry listeners are kept so unbind can detach them.
   */
  private View doneView;
  private View delView;
  private View backView;
  private View voiceIconView;

  public ProfileVoiceEditFragment_ViewBinding(final ProfileVoiceEditFragment target, View source) {
    this.target = target;

    View view;
    // The description names the field and method, so the error shows what failed if the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.voice_intro_done, "field 'doneButton' and method 'onDone'");
    target.doneButton = Utils.castView(view, R.id.voice_intro_done, "field 'doneButton'", TextView.class);
    doneView = view;
    // ButterKnife's debouncing listener suppresses rapid repeat clicks before calling onDone.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDone(p0);
      }
    });
    target.recordTimer = Utils.findRequiredViewAsType(source, R.id.voice_intro_timer, "field 'recordTimer'", TextView.class);
    target.playView = Utils.findRequiredView(source, R.id.voice_play_action, "field 'playView'");
    view = Utils.findRequiredView(source, R.id.voice_play_del, "field 'delButton' and method 'onVoiceDelete'");
    // delButton is declared as View, so no cast is needed.
    target.delButton = view;
    delView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceDelete(p0);
      }
    });
    target.playIcon = Utils.findRequiredViewAsType(source, R.id.voice_play_icon, "field 'playIcon'", ImageView.class);
    target.voiceLengthView = Utils.findRequiredViewAsType(source, R.id.voice_length, "field 'voiceLengthView'", TextView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.voice_intro_loading, "field 'loadingView'");
    target.waveView = Utils.findRequiredViewAsType(source, R.id.voice_intro_wave, "field 'waveView'", RecordWaveView.class);
    view = Utils.findRequiredView(source, R.id.voice_intro_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice_intro_fr, "method 'onVoiceIconTouch'");
    voiceIconView = view;
    // The handler's return value is passed straight back, so the fragment decides whether the
    // gesture is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onVoiceIconTouch(p0, p1);
      }
    });
  }

  @Override
  public void unbind() {
    ProfileVoiceEditFragment target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doneButton = null;
    target.recordTimer = null;
    target.playView = null;
    target.delButton = null;
    target.playIcon = null;
    target.voiceLengthView = null;
    target.loadingView = null;
    target.waveView = null;

    // Detaches listeners so the views no longer call into the fragment after destruction.
    doneView.setOnClickListener(null);
    doneView = null;
    delView.setOnClickListener(null);
    delView = null;
    backView.setOnClickListener(null);
    backView = null;
    voiceIconView.setOnTouchListener(null);
    voiceIconView = null;
  }
}
