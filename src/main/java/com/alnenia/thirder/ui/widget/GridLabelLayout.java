/*
 * Shows a grid of text labels and tracks tapped positions, drawing selected rows with one layout
 * resource and the rest with another. Labels come from either a String array or a
 * SpannableStringBuilder array, and the adapter prefers the String array whenever it is non-empty.
 * A tap updates selectedList, refreshes the adapter so every row is rebuilt with its layout, then
 * notifies the optional GridItemSelectListener. setStaticLabels switches to a read-only mode in
 * which every row uses the selected layout.
 */
package com.alnenia.thirder.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnenia.thirder.R;

import java.util.ArrayList;

public class GridLabelLayout extends ScrollGridView {
  private GridLabelAdapter mAdapter;
  private String[] mLabels = new String[0];
  private SpannableStringBuilder[] mSpanBuilders = new SpannableStringBuilder[0];

  private ArrayList<Integer> selectedList = new ArrayList<>();
  private GridItemSelectListener itemSelectListener;
  private int unselectLayoutRes = R.layout.layout_button_grid_item;
  private int selectedLayoutRes = R.layout.layout_button_grid_selected_item;
  private boolean isMultiChoice = false;
  private boolean isStatic = false;

  public GridLabelLayout(Context context) {
    this(context, null);
  }

  public GridLabelLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(attrs);
  }

  /**
   * Reads multiChoice and the two layout resources from XML when attrs are given; otherwise it
   * keeps single choice and the built-in item layouts.
   */
  private void initView(AttributeSet attrs) {
    if (attrs != null) {
      TypedArray a =
          getContext()
              .obtainStyledAttributes(attrs, R.styleable.GridLabelLayout, 0, 0);
      isMultiChoice = a.getBoolean(R.styleable.GridLabelLayout_multiChoice, false);
      unselectLayoutRes =
          a.getResourceId(
              R.styleable.GridLabelLayout_unselectedLayout,
              R.layout.layout_button_grid_item);
      selectedLayoutRes =
          a.getResourceId(
              R.styleable.GridLabelLayout_selectedLayout,
              R.layout.layout_button_grid_selected_item);
      a.recycle();
    }

    mAdapter = new GridLabelAdapter();
    setAdapter(mAdapter);
    // Multi-choice toggles the tapped position: with [2], tapping 2 gives [] and tapping 5 gives
    // [2, 5]. Single choice replaces the list, so [2] becomes [5].
    setOnItemClickListener((adapterView, view, i, l) -> {
      if (isMultiChoice) {
        if (!selectedList.contains(i)) {
          selectedList.add(i);
        } else {
          // The cast selects remove(Object), which drops the value i; remove(int) would drop the
          // entry at list index i instead.
          selectedList.remove((Integer) i);
        }
      } else {
        selectedList.clear();
        selectedList.add(i);
      }
      mAdapter.notifyDataSetChanged();
      if (itemSelectListener != null) {
        itemSelectListener.onItemSelect(i);
      }
    });
  }

  /**
   * Returns the live list, so a caller's changes alter the selection directly.
   */
  public ArrayList<Integer> getSelectedList() {
    return selectedList;
  }

  /**
   * Copies the positions into the existing list without notifying the adapter, so rows keep their
   * layouts until the next refresh.
   */
  public void setSelectedList(ArrayList<Integer> selectedList) {
    this.selectedList.clear();
    this.selectedList.addAll(selectedList);
  }

  public void setItemSelectListener(GridItemSelectListener itemSelectListener) {
    this.itemSelectListener = itemSelectListener;
  }

  public void setLabels(String[] labels) {
    mLabels = labels;
    mAdapter.notifyDataSetChanged();
  }

  public void setLabels(SpannableStringBuilder[] labels) {
    mSpanBuilders = labels;
    mAdapter.notifyDataSetChanged();
  }

  public void setStaticLabels(String[] labels) {
    isStatic = true;
    // With no click listener, taps neither change selectedList nor reach the listener.
    setOnItemClickListener(null);
    setLabels(labels);
  }

  private class GridLabelAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return mLabels.length > 0 ? mLabels.length : mSpanBuilders.length;
    }

    @Override
    public Object getItem(int index) {
      return mLabels.length > 0 ? mLabels[index]
          : mSpanBuilders.length > 0 ? mSpanBuilders[index] : "";
    }

    @Override
    public long getItemId(int index) {
      return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
      // A new row is inflated on each call instead of reusing the recycled view, because the
      // layout resource depends on selection.
      view =
          LayoutInflater.from(getContext())
              .inflate(isStatic || selectedList.contains(index) ? selectedLayoutRes : unselectLayoutRes, null);
      TextView item = view.findViewById(R.id.wrap_labels_item_text);
      if (mLabels.length > 0) {
        item.setText(mLabels[index]);
      } else if (mSpanBuilders.length > 0) {
        item.setText(mSpanBuilders[index]);
      }
      return view;
    }
  }

  public interface GridItemSelectListener {
    void onItemSelect(int index);
  }
}
