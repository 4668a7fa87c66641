/*
 * Binds AlbumManageFragment's photo editor: five album slots, each with a frame, an image and a
 * delete icon, plus the avatar frame, image and edit icon. Taps on the avatar image and on its
 * edit icon both go to onAvatarEditClick, and the back view goes to onBackClick. The album slots
 * and delete icons get no listener here. unbind nulls all eighteen fields it set on the fragment
 * and detaches the three listeners.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class AlbumManageFragment_ViewBinding implements Unbinder {
  /**
   * Nulled at the start of unbind, which lets a second call be detected and rejected.
   */
  private AlbumManageFragment target;

  /**
   * avatarView, avatarEditView and backView hold the three click sources only so unbind can detach
   * their listeners.
   */
  private View avatarView;

  private View avatarEditView;

  private View backView;

  /**
   * A missing id or a wrong view class throws, leaving in place any fields set before the failure.
   */
  public AlbumManageFragment_ViewBinding(final AlbumManageFragment target, View source) {
    this.target = target;

    View view;
    // Slots are bound frames first, then images, then delete icons, each in order 1 to 5. For
    // example, slot 3 uses profile_photos_album_3_fr, profile_photos_album_3 and
    // profile_photos_album_3_del.
    target.photoAlbumFrame1 = Utils.findRequiredView(source, R.id.profile_photos_album_1_fr, "field 'photoAlbumFrame1'");
    target.photoAlbumFrame2 = Utils.findRequiredView(source, R.id.profile_photos_album_2_fr, "field 'photoAlbumFrame2'");
    target.photoAlbumFrame3 = Utils.findRequiredView(source, R.id.profile_photos_album_3_fr, "field 'photoAlbumFrame3'");
    target.photoAlbumFrame4 = Utils.findRequiredView(source, R.id.profile_photos_album_4_fr, "field 'photoAlbumFrame4'");
    target.photoAlbumFrame5 = Utils.findRequiredView(source, R.id.profile_photos_album_5_fr, "field 'photoAlbumFrame5'");
    target.photoAlbumView1 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_1, "field 'photoAlbumView1'", ImageView.class);
    target.photoAlbumView2 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_2, "field 'photoAlbumView2'", ImageView.class);
    target.photoAlbumView3 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_3, "field 'photoAlbumView3'", ImageView.class);
    target.photoAlbumView4 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_4, "field 'photoAlbumView4'", ImageView.class);
    target.photoAlbumView5 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_5, "field 'photoAlbumView5'", ImageView.class);
    target.photoAlbumDelIcon1 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_1_del, "field 'photoAlbumDelIcon1'", ImageView.class);
    target.photoAlbumDelIcon2 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_2_del, "field 'photoAlbumDelIcon2'", ImageView.class);
    target.photoAlbumDelIcon3 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_3_del, "field 'photoAlbumDelIcon3'", ImageView.class);
    target.photoAlbumDelIcon4 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_4_del, "field 'photoAlbumDelIcon4'", ImageView.class);
    target.photoAlbumDelIcon5 = Utils.findRequiredViewAsType(source, R.id.profile_photos_album_5_del, "field 'photoAlbumDelIcon5'", ImageView.class);
    target.photoAvatarFrame = Utils.findRequiredView(source, R.id.profile_photos_avatar_fr, "field 'photoAvatarFrame'");
    // castView checks that the found view is an ImageView before storing it in photoAvatarView,
    // while avatarView keeps the same instance untyped for unbind.
    view = Utils.findRequiredView(source, R.id.profile_photos_avatar, "field 'photoAvatarView' and method 'onAvatarEditClick'");
    target.photoAvatarView = Utils.castView(view, R.id.profile_photos_avatar, "field 'photoAvatarView'", ImageView.class);
    avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarEditClick(p0);
      }
    });
    // This is a second route to onAvatarEditClick. A debounced tap on the avatar or its edit icon
    // blocks a tap on the other until its re-enable runs on the main thread.
    view = Utils.findRequiredView(source, R.id.profile_photos_avatar_edit, "field 'photoAvatarEditIcon' and method 'onAvatarEditClick'");
    target.photoAvatarEditIcon = Utils.castView(view, R.id.profile_photos_avatar_edit, "field 'photoAvatarEditIcon'", ImageView.class);
    avatarEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarEditClick(p0);
      }
    });
    // Back gets only a listener; the fragment has no field for this view.
    view = Utils.findRequiredView(source, R.id.album_manage_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Taking and clearing target first makes a repeat call throw without touching any view.
    AlbumManageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoAlbumFrame1 = null;
    target.photoAlbumFrame2 = null;
    target.photoAlbumFrame3 = null;
    target.photoAlbumFrame4 = null;
    target.photoAlbumFrame5 = null;
    target.photoAlbumView1 = null;
    target.photoAlbumView2 = null;
    target.photoAlbumView3 = null;
    target.photoAlbumView4 = null;
    target.photoAlbumView5 = null;
    target.photoAlbumDelIcon1 = null;
    target.photoAlbumDelIcon2 = null;
    target.photoAlbumDelIcon3 = null;
    target.photoAlbumDelIcon4 = null;
    target.photoAlbumDelIcon5 = null;
    target.photoAvatarFrame = null;
    target.photoAvatarView = null;
    target.photoAvatarEditIcon = null;

    // Each listener captures the fragment, so removing them stops the views from keeping it
    // reachable.
    avatarView.setOnClickListener(null);
    avatarView = null;
    avatarEditView.setOnClickListener(null);
    avatarEditView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
