/*
 * Connects MomentCommentActivity's annotated fields and handlers to its layout. The constructor
 * looks up each view by id under a source view, the window's decor view by default, assigns the
 * target's fields, and attaches a text watcher that forwards onTextChanged to onCommentChange,
 * plus debounced click listeners for send, more and back. unbind, run from the activity's
 * onDestroy, detaches those listeners and sets every bound field to null, and a second call
 * throws.
 */
package com.alnenia.thirder.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.ListenEditText;
import com.alnenia.thirder.ui.widget.moment.MomentItemView;

public class MomentCommentActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; null marks the bindings as cleared.
   */
  private MomentCommentActivity target;

  /**
   * These views are kept only so that unbind can detach their listeners.
   */
  private View commentInputView;

  private TextWatcher commentInputWatcher;

  private View sendButtonView;

  private View moreButtonView;

  private View backButtonView;

  public MomentCommentActivity_ViewBinding(MomentCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MomentCommentActivity_ViewBinding(final MomentCommentActivity target, View source) {
    this.target = target;

    // Each required lookup fails at bind time if the id is missing or the view has the wrong type.
    target.momentView = Utils.findRequiredViewAsType(source, R.id.moment_comment_moment, "field 'momentView'", MomentItemView.class);
    target.commentLayout = Utils.findRequiredViewAsType(source, R.id.moment_comment_layout, "field 'commentLayout'", SmartRefreshLayout.class);
    target.commentListView = Utils.findRequiredViewAsType(source, R.id.moment_comment_list, "field 'commentListView'", RecyclerView.class);
    target.likerListView = Utils.findRequiredViewAsType(source, R.id.moment_comment_liker_list, "field 'likerListView'", GridView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.moment_comment_text, "field 'commentInput' and method 'onCommentChange'");
    target.commentInput = Utils.castView(view, R.id.moment_comment_text, "field 'commentInput'", ListenEditText.class);
    commentInputView = view;
    // Only onTextChanged forwards to the activity; the other two callbacks do nothing.
    commentInputWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onCommentChange(p0
        );
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(commentInputWatcher);
    view = Utils.findRequiredView(source, R.id.moment_comment_send, "field 'sendButton' and method 'onSend'");
    target.sendButton = Utils.castView(view, R.id.moment_comment_send, "field 'sendButton'", TextView.class);
    sendButtonView = view;
    // The debouncing listener drops a click that follows another too closely, so one tap sends
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSend(p0
        );
      }
    });
    // The more button has no field, only a click handler.
    view = Utils.findRequiredView(source, R.id.moment_comment_top_button, "method 'onMoreAction'");
    moreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreAction(p0
        );
      }
    });
    view = Utils.findRequiredView(source, R.id.moment_comment_back, "method 'onBackClick'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0
        );
      }
    });
  }

  @Override
  public void unbind() {
    MomentCommentActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's network callbacks test these nulls to skip work after the screen is gone.
    target.momentView = null;
    target.commentLayout = null;
    target.commentListView = null;
    target.likerListView = null;
    target.commentInput = null;
    target.sendButton = null;

    ((TextView) commentInputView).removeTextChangedListener(commentInputWatcher);
    // The watcher is removed through the kept view before the references are dropped.
    commentInputWatcher = null;
    commentInputView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    moreButtonView.setOnClickListener(null);
    moreButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
