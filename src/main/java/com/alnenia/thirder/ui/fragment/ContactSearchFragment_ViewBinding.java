/*
 * Binds ContactSearchFragment's search input, result list, loading view and cancel button from the
 * given root. Editor actions on the input go to onSearchInput and debounced cancel clicks go to
 * onCancel. The input and cancel views are kept here so that unbind can detach their listeners
 * after nulling the fragment's fields; a second unbind throws.
 */
package com.alnenia.thirder.ui.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alnenia.thirder.R;

public class ContactSearchFragment_ViewBinding implements Unbinder {
  private ContactSearchFragment target;

  private View view7f090206;

  private View view7f090208;

  public ContactSearchFragment_ViewBinding(final ContactSearchFragment target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the searchInput field and the editor-action listener, so a
    // missing id reports both uses.
    view = Utils.findRequiredView(source, R.id.contact_search_input, "field 'searchInput' and method 'onSearchInput'");
    target.searchInput = Utils.castView(view, R.id.contact_search_input, "field 'searchInput'", EditText.class);
    view7f090206 = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The handler's boolean is returned unchanged, so its true marks the action as consumed.
        return target.onSearchInput(p0, p1, p2);
      }
    });
    target.resultListView = Utils.findRequiredViewAsType(source, R.id.contact_search_result, "field 'resultListView'", RecyclerView.class);
    target.loadingView = Utils.findRequiredView(source, R.id.contact_search_loading, "field 'loadingView'");
    view = Utils.findRequiredView(source, R.id.contact_search_cancel_btn, "method 'onCancel'");
    view7f090208 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ContactSearchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchInput = null;
    target.resultListView = null;
    target.loadingView = null;

    ((TextView) view7f090206).setOnEditorActionListener(null);
    view7f090206 = null;
    view7f090208.setOnClickListener(null);
    view7f090208 = null;
  }
}
