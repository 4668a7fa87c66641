/*
 * Binds ChatActivity's views by ID into its fields and attaches debounced click listeners that
 * call its handlers; unbind nulls those fields and detaches the listeners. Any missing view makes
 * the constructor throw, and the quoted description names the field or method in the error. The
 * four listener views are also kept in this object's own fields, so unbind can reach them even
 * where the activity holds no field for them.
 */
package com.alnenia.thirder.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.ChatKeyboard;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  private View view7f0a00c2;

  private View view7f0a00ac;

  private View view7f0a00c4;

  private View view7f0a00c5;

  public ChatActivity_ViewBinding(ChatActivity target) {
    // Uses the decor view as the lookup root, so views anywhere in the window are found.
    this(target, target.getWindow().getDecorView());
  }

  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.messageListView = Utils.findRequiredViewAsType(source, R.id.chat_message_list, "field 'messageListView'", RecyclerView.class);
    target.topNickView = Utils.findRequiredViewAsType(source, R.id.chat_top_nick, "field 'topNickView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chat_more_action, "field 'moreActionButton' and method 'onChatMoreOptionClick'");
    target.moreActionButton = view;
    view7f0a00c2 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // rapid double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatMoreOptionClick();
      }
    });
    target.userStatusView = Utils.findRequiredViewAsType(source, R.id.chat_user_status, "field 'userStatusView'", TextView.class);
    target.chatKeyboard = Utils.findRequiredViewAsType(source, R.id.chat_keyboard, "field 'chatKeyboard'", ChatKeyboard.class);
    target.userTipView = Utils.findRequiredView(source, R.id.chat_user_tip, "field 'userTipView'");
    target.tipAvatar = Utils.findRequiredViewAsType(source, R.id.chat_user_tip_avatar, "field 'tipAvatar'", ImageView.class);
    target.noNetworkView = Utils.findRequiredView(source, R.id.chat_no_net, "field 'noNetworkView'");
    view = Utils.findRequiredView(source, R.id.chat_back, "method 'onChatBack'");
    view7f0a00ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatBack();
      }
    });
    // The no-network close button shares the back handler with chat_back, so both leave the chat
    // the same way.
    view = Utils.findRequiredView(source, R.id.chat_no_net_close, "method 'onChatBack'");
    view7f0a00c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChatBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_no_net_try_again, "method 'onNetTryAgain'");
    view7f0a00c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNetTryAgain();
      }
    });
  }

  @Override
  public void unbind() {
    // Held in a local because this.target is cleared before the activity's fields are reset.
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageListView = null;
    target.topNickView = null;
    target.moreActionButton = null;
    target.userStatusView = null;
    target.chatKeyboard = null;
    target.userTipView = null;
    target.tipAvatar = null;
    target.noNetworkView = null;

    // Listeners are removed so the views no longer reference this binding or the activity.
    view7f0a00c2.setOnClickListener(null);
    view7f0a00c2 = null;
    view7f0a00ac.setOnClickListener(null);
    view7f0a00ac = null;
    view7f0a00c4.setOnClickListener(null);
    view7f0a00c4 = null;
    view7f0a00c5.setOnClickListener(null);
    view7f0a00c5 = null;
  }
}
