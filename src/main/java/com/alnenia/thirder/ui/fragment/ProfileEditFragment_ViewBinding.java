/*
 * Connects a ProfileEditFragment to its profile editing layout. The constructor finds each view by
 * id and stores the ones the fragment uses in its fields. It attaches listeners that forward nick
 * edits, and clicks on the avatar, voice, save, back and each row frame, to the fragment's handler
 * methods. Views that only carry a listener are remembered in this class's own fields. unbind then
 * clears the fragment's fields and detaches each watcher and listener; it throws on a second call,
 * so it must run once, after construction.
 */
package com.alnenia.thirder.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class ProfileEditFragment_ViewBinding implements Unbinder {
  private ProfileEditFragment target;

  /**
   * The watched view and its watcher are kept together because removeTextChangedListener needs the
   * same watcher instance that was added.
   */
  private View nickInputView;
  private TextWatcher nickInputTextWatcher;
  private View partnerNickInputView;
  private TextWatcher partnerNickInputTextWatcher;
  /**
   * These fields hold every view that got a click listener, whether or not the fragment also has a
   * field for it, so unbind can detach each one.
   */
  private View avatarClickView;
  private View addVoiceClickView;
  private View voiceEditClickView;
  private View saveClickView;
  private View backView;
  private View genderFrameView;
  private View myOrientationFrameView;
  private View birthdayFrameView;
  private View heightFrameView;
  private View partnerGenderFrameView;
  private View partnerBirthdayFrameView;
  private View partnerHeightFrameView;
  private View partnerOrientationFrameView;
  private View locationFrameView;
  private View contactsFrameView;
  private View lookingForFrameView;

  /**
   * Each lookup throws an exception naming the field or method if the layout lacks that id, so
   * every id listed here must exist in the inflated layout.
   */
  public ProfileEditFragment_ViewBinding(final ProfileEditFragment target, View source) {
    this.target = target;

    View view;
    // The view is found once as a plain View, then cast for the fragment's field. castView throws
    // if the view is not an EditText, and the plain reference is what the watcher is added to and
    // later removed from.
    view = Utils.findRequiredView(source, R.id.profile_edit_nick_input, "field 'nickInput' and method 'onNickChange'");
    target.nickInput = Utils.castView(view, R.id.profile_edit_nick_input, "field 'nickInput'", EditText.class);
    nickInputView = view;
    // Only onTextChanged forwards, passing the whole current text; the other two callbacks are
    // empty. Text set from code also fires it, so onNickChange runs for programmatic changes too.
    nickInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onNickChange(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(nickInputTextWatcher);
    // Same pattern for the partner's nick, with its own watcher so each field reports to its own
    // handler.
    view = Utils.findRequiredView(source, R.id.profile_edit_partner_nick_input, "field 'partnerNickInput' and method 'onPartnerNickChange'");
    target.partnerNickInput = Utils.castView(view, R.id.profile_edit_partner_nick_input, "field 'partnerNickInput'", EditText.class);
    partnerNickInputView = view;
    partnerNickInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPartnerNickChange(p0);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(partnerNickInputTextWatcher);
    // The about-me input gets no watcher, so typing there sends no callback to the fragment.
    target.aboutMeInput = Utils.findRequiredViewAsType(source, R.id.profile_edit_about_me_input, "field 'aboutMeInput'", EditText.class);
    // The avatar image is both the fragment's avatarView and the click target for
    // onAvatarFrameClick.
    view = Utils.findRequiredView(source, R.id.profile_edit_avatar, "field 'avatarView' and method 'onAvatarFrameClick'");
    target.avatarView = Utils.castView(view, R.id.profile_edit_avatar, "field 'avatarView'", ImageView.class);
    avatarClickView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has moved on after the
    // first, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarFrameClick(p0);
      }
    });
    // These text views get no listener. The click handlers for gender, birthday and the other rows
    // are bound to separate frame ids further down.
    target.genderView = Utils.findRequiredViewAsType(source, R.id.profile_edit_gender_text, "field 'genderView'", TextView.class);
    // partnerGenderFrame comes from profile_edit_partner_gender_fr, not from the clickable
    // profile_edit_partner_gender_frame bound later, so it is a separate view with no listener.
    target.partnerGenderFrame = Utils.findRequiredView(source, R.id.profile_edit_partner_gender_fr, "field 'partnerGenderFrame'");
    target.partnerGenderView = Utils.findRequiredViewAsType(source, R.id.profile_edit_partner_gender_text, "field 'partnerGenderView'", TextView.class);
    target.birthdayView = Utils.findRequiredViewAsType(source, R.id.profile_edit_birthday_text, "field 'birthdayView'", TextView.class);
    target.partnerBirthdayView = Utils.findRequiredViewAsType(source, R.id.profile_edit_partner_birthday_text, "field 'partnerBirthdayView'", TextView.class);
    target.heightView = Utils.findRequiredViewAsType(source, R.id.profile_edit_height_text, "field 'heightView'", TextView.class);
    target.partnerHeightView = Utils.findRequiredViewAsType(source, R.id.profile_edit_partner_height_text, "field 'partnerHeightView'", TextView.class);
    target.myOrientationView = Utils.findRequiredViewAsType(source, R.id.profile_edit_orientation_text, "field 'myOrientationView'", TextView.class);
    target.partnerOrientationView = Utils.findRequiredViewAsType(source, R.id.profile_edit_partner_orientation_text, "field 'partnerOrientationView'", TextView.class);
    target.voiceLengthView = Utils.findRequiredViewAsType(source, R.id.profile_edit_voice_length, "field 'voiceLengthView'", TextView.class);
    target.locationView = Utils.findRequiredViewAsType(source, R.id.profile_edit_location_text, "field 'locationView'", TextView.class);
    // The add-voice button and the voice-edit view below both call onVoiceClick, each passing
    // itself as the argument.
    view = Utils.findRequiredView(source, R.id.profile_edit_add_voice, "field 'addVoiceButton' and method 'onVoiceClick'");
    target.addVoiceButton = view;
    addVoiceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceClick(p0);
      }
    });
    // The view is stored as voiceEditView and listened to through voiceEditClickView; both point
    // at the same view.
    view = Utils.findRequiredView(source, R.id.profile_edit_voice_edit, "field 'voiceEditView' and method 'onVoiceClick'");
    target.voiceEditView = view;
    voiceEditClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVoiceClick(p0);
      }
    });
    // partnerInfoView, lookingForView and addContactsButton are fields only; no listener is
    // attached to them here.
    target.partnerInfoView = Utils.findRequiredView(source, R.id.profile_edit_partner_info, "field 'partnerInfoView'");
    target.lookingForView = Utils.findRequiredViewAsType(source, R.id.profile_edit_interested_text, "field 'lookingForView'", TextView.class);
    target.addContactsButton = Utils.findRequiredView(source, R.id.profile_edit_contacts_add, "field 'addContactsButton'");
    // Cast to TextView for the fragment's saveButton field, while the click listener goes on the
    // same view found as a plain View.
    view = Utils.findRequiredView(source, R.id.profile_edit_save, "field 'saveButton' and method 'onSave'");
    target.saveButton = Utils.castView(view, R.id.profile_edit_save, "field 'saveButton'", TextView.class);
    saveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSave(p0);
      }
    });
    // The contacts grid is stored as a GridView with no listener set here.
    target.contactIconGridView = Utils.findRequiredViewAsType(source, R.id.profile_edit_contacts_grid, "field 'contactIconGridView'", GridView.class);
    // From here on the views have no fragment field. Each one only forwards its clicks, and its
    // reference is kept for unbind.
    view = Utils.findRequiredView(source, R.id.profile_edit_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_gender_frame, "method 'onGenderClick'");
    genderFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGenderClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_my_orientation_frame, "method 'onMyOrientationClick'");
    myOrientationFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyOrientationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_birthday_frame, "method 'onBirthdayClick'");
    birthdayFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBirthdayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_height_frame, "method 'onHeightClick'");
    heightFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHeightClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_partner_gender_frame, "method 'onPartnerGenderClick'");
    partnerGenderFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPartnerGenderClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_partner_birthday_frame, "method 'onPartnerBirthdayClick'");
    partnerBirthdayFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPartnerBirthdayClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_partner_height_frame, "method 'onPartnerHeightClick'");
    partnerHeightFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPartnerHeightClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_partner_orientation_frame, "method 'onPartnerOrientationClick'");
    partnerOrientationFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPartnerOrientationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_location_frame, "method 'onLocationClick'");
    locationFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.profile_edit_contacts_frame, "method 'onContactClick'");
    contactsFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContactClick(p0);
      }
    });
    // The looking-for frame forwards to onInterestedInClick, a name that differs from its
    // lookingForFrameView field.
    view = Utils.findRequiredView(source, R.id.profile_edit_looking_for_frame, "method 'onInterestedInClick'");
    lookingForFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInterestedInClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Taking target into a local before nulling the field lets the rest of unbind use it, while a
    // second call sees null and throws.
    ProfileEditFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields means it holds no references to this layout's views once
    // unbound.
    target.nickInput = null;
    target.partnerNickInput = null;
    target.aboutMeInput = null;
    target.avatarView = null;
    target.genderView = null;
    target.partnerGenderFrame = null;
    target.partnerGenderView = null;
    target.birthdayView = null;
    target.partnerBirthdayView = null;
    target.heightView = null;
    target.partnerHeightView = null;
    target.myOrientationView = null;
    target.partnerOrientationView = null;
    target.voiceLengthView = null;
    target.locationView = null;
    // addVoiceButton and voiceEditView are cleared here as fields, and their listeners are cleared
    // below, since each was used both ways.
    target.addVoiceButton = null;
    target.voiceEditView = null;
    target.partnerInfoView = null;
    target.lookingForView = null;
    target.addContactsButton = null;
    target.saveButton = null;
    target.contactIconGridView = null;

    ((TextView) nickInputView).removeTextChangedListener(nickInputTextWatcher);
    // Both references are dropped only after the removal just above, which needs them to find the
    // exact watcher.
    nickInputTextWatcher = null;
    nickInputView = null;
    ((TextView) partnerNickInputView).removeTextChangedListener(partnerNickInputTextWatcher);
    partnerNickInputTextWatcher = null;
    partnerNickInputView = null;
    // Each click listener is an inner class holding target. It is removed from the view as well as
    // dropped here; otherwise the view would keep the fragment reachable.
    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
    addVoiceClickView.setOnClickListener(null);
    addVoiceClickView = null;
    voiceEditClickView.setOnClickListener(null);
    voiceEditClickView = null;
    saveClickView.setOnClickListener(null);
    saveClickView = null;
    backView.setOnClickListener(null);
    backView = null;
    genderFrameView.setOnClickListener(null);
    genderFrameView = null;
    myOrientationFrameView.setOnClickListener(null);
    myOrientationFrameView = null;
    birthdayFrameView.setOnClickListener(null);
    birthdayFrameView = null;
    heightFrameView.setOnClickListener(null);
    heightFrameView = null;
    partnerGenderFrameView.setOnClickListener(null);
    partnerGenderFrameView = null;
    partnerBirthdayFrameView.setOnClickListener(null);
    partnerBirthdayFrameView = null;
    partnerHeightFrameView.setOnClickListener(null);
    partnerHeightFrameView = null;
    partnerOrientationFrameView.setOnClickListener(null);
    partnerOrientationFrameView = null;
    locationFrameView.setOnClickListener(null);
    locationFrameView = null;
    contactsFrameView.setOnClickListener(null);
    contactsFrameView = null;
    // This is the last frame listener; after it the binding holds no views and no fragment.
    lookingForFrameView.setOnClickListener(null);
    lookingForFrameView = null;
  }
}
