/*
 * Connects SquareFragment to its inflated layout. The constructor looks up three required views
 * into the fragment's fields. It also attaches debounced click listeners that send pass and like
 * taps to onPassButtonClick and onLikeButtonClick. unbind undoes this: it nulls the fragment's
 * view fields and detaches both listeners. A second call to unbind throws IllegalStateException.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;
import com.alnenia.thirder.ui.widget.card.CardQueueView;

public class SquareFragment_ViewBinding implements Unbinder {
  private SquareFragment target;

  /**
   * Keeps the pass button so unbind can remove its listener.
   */
  private View view7f0a03cd;

  /**
   * Keeps the like button so unbind can remove its listener.
   */
  private View view7f0a03cb;

  public SquareFragment_ViewBinding(final SquareFragment target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw if the layout lacks the id or the view has
    // the wrong type.
    target.infoLayout = Utils.findRequiredViewAsType(source, R.id.square_info_frame, "field 'infoLayout'", RelativeLayout.class);
    target.cardQueueView = Utils.findRequiredViewAsType(source, R.id.square_card_view, "field 'cardQueueView'", CardQueueView.class);
    target.matchActionFrame = Utils.findRequiredView(source, R.id.square_action_frame, "field 'matchActionFrame'");
    View view;
    view = Utils.findRequiredView(source, R.id.square_pass, "method 'onPassButtonClick'");
    view7f0a03cd = view;
    // The debouncing listener drops a tap that arrives while an earlier tap is still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPassButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.square_like, "method 'onLikeButtonClick'");
    view7f0a03cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SquareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a repeated unbind reaches the exception above.
    this.target = null;

    // The fragment's own null checks on these fields depend on these assignments.
    target.infoLayout = null;
    target.cardQueueView = null;
    target.matchActionFrame = null;

    view7f0a03cd.setOnClickListener(null);
    view7f0a03cd = null;
    view7f0a03cb.setOnClickListener(null);
    view7f0a03cb = null;
  }
}
