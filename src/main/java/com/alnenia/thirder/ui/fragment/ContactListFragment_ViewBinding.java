/*
 * Binds a ContactListFragment to its inflated layout. The constructor looks up each required view
 * under the given root, stores it in the fragment's fields, and attaches debounced click listeners
 * that forward to the fragment's handler methods. Views that carry a listener are also kept in
 * this object's own fields so that unbind can detach them later. unbind clears the fragment's view
 * fields and every listener, and a second call throws because target is already null.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class ContactListFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  private ContactListFragment target;

  /**
   * Kept only so unbind can remove the avatar's click listener; each of the view fields below
   * plays the same role for its own clickable view.
   */
  private View view7f090084;

  private View view7f090413;

  private View view7f090414;

  private View view7f090412;

  private View view7f090410;

  private View view7f09047a;

  private View view7f09020a;

  public ContactListFragment_ViewBinding(final ContactListFragment target, View source) {
    this.target = target;

    // Scratch reference reused for each view that gets a listener, whether or not it also fills a
    // fragment field.
    View view;
    target.topNotificationMessageView = Utils.findRequiredViewAsType(source, R.id.contact_notification_message, "field 'topNotificationMessageView'", TextView.class);
    target.topNotificationTimeView = Utils.findRequiredViewAsType(source, R.id.contact_notification_time, "field 'topNotificationTimeView'", TextView.class);
    // The indicator is kept as a plain View, so it needs no type check against a widget class.
    target.topNotificationIndicator = Utils.findRequiredView(source, R.id.contact_notification_indicator, "field 'topNotificationIndicator'");
    target.favIndicator = Utils.findRequiredViewAsType(source, R.id.contacts_links_fav_indicator, "field 'favIndicator'", TextView.class);
    target.likeIndicator = Utils.findRequiredViewAsType(source, R.id.contacts_links_like_indicator, "field 'likeIndicator'", TextView.class);
    target.kissIndicator = Utils.findRequiredViewAsType(source, R.id.contacts_links_kiss_indicator, "field 'kissIndicator'", TextView.class);
    target.visitIndicator = Utils.findRequiredViewAsType(source, R.id.contacts_links_visit_indicator, "field 'visitIndicator'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.contact_list_view, "field 'recyclerView'", RecyclerView.class);
    // The avatar is looked up once and then cast, because the same view both fills topAvatar and
    // receives a listener; the description names both uses so that a missing id reports them
    // together.
    view = Utils.findRequiredView(source, R.id.contacts_toolbar_avatar, "field 'topAvatar' and method 'onTopAvatarClick'");
    target.topAvatar = Utils.castView(view, R.id.contacts_toolbar_avatar, "field 'topAvatar'", ImageView.class);
    view7f090084 = view;
    // ButterKnife's debouncing listener drops a repeated click that arrives before the previous
    // one has been handled, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopAvatarClick(p0);
      }
    });
    target.connStatusView = Utils.findRequiredViewAsType(source, R.id.contact_list_conn_status, "field 'connStatusView'", ImageView.class);
    target.searchFrame = Utils.findRequiredViewAsType(source, R.id.contact_list_search_fr, "field 'searchFrame'", FrameLayout.class);
    // The kiss, visit, like and fav rows are found only to attach listeners; the counters shown
    // for them are the separate indicator TextViews bound above.
    view = Utils.findRequiredView(source, R.id.contacts_links_kiss, "method 'onKissClick'");
    view7f090413 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKissClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contacts_links_visit, "method 'onVisitorClick'");
    view7f090414 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisitorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contacts_links_like, "method 'onLikeClick'");
    view7f090412 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLikeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contacts_links_fav, "method 'onFavClick'");
    view7f090410 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavClick(p0);
      }
    });
    // The click target is the notification frame, separate from the message, time and indicator
    // views bound as fields.
    view = Utils.findRequiredView(source, R.id.contact_notification_frame, "method 'onNotificationClick'");
    view7f09047a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_list_search_btn, "method 'onSearch'");
    view7f09020a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ContactListFragment target = this.target;
    // Guards against a second unbind, which would otherwise dereference the already-cleared
    // listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to views of the destroyed layout.
    target.topNotificationMessageView = null;
    target.topNotificationTimeView = null;
    target.topNotificationIndicator = null;
    target.favIndicator = null;
    target.likeIndicator = null;
    target.kissIndicator = null;
    target.visitIndicator = null;
    target.recyclerView = null;
    target.topAvatar = null;
    target.connStatusView = null;
    target.searchFrame = null;

    // Each anonymous listener captures the fragment, so clearing it stops a view from keeping the
    // fragment reachable; the field is then nulled as well.
    view7f090084.setOnClickListener(null);
    view7f090084 = null;
    view7f090413.setOnClickListener(null);
    view7f090413 = null;
    view7f090414.setOnClickListener(null);
    view7f090414 = null;
    view7f090412.setOnClickListener(null);
    view7f090412 = null;
    view7f090410.setOnClickListener(null);
    view7f090410 = null;
    view7f09047a.setOnClickListener(null);
    view7f09047a = null;
    view7f09020a.setOnClickListener(null);
    view7f09020a = null;
  }
}
