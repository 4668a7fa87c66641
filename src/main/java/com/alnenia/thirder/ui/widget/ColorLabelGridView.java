/*
 * A grid of text labels, each built as centred white text on a background resource picked from a
 * fixed list by its position. Labels come from either a list or an array, and each setter tells
 * the adapter to redraw.
 */
package com.alnenia.thirder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnenia.thirder.R;
import com.alnenia.thirder.util.Common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * 彩色标签列表
 */
public class ColorLabelGridView extends ScrollGridView {
    private List<String> labelList = new ArrayList<>();
    private Adapter mAdapter = new Adapter();
    /**
     * Six entries with repeats; the index used is (position + 1) % 6.
     */
    private int[] mColorBackgrounds = new int[] {
            R.drawable.layout_bg_clgv_1,
            R.drawable.layout_bg_clgv_2,
            R.drawable.layout_bg_clgv_3,
            R.drawable.layout_bg_clgv_1,
            R.drawable.layout_bg_clgv_2,
            R.drawable.layout_bg_clgv_4
    };

    public ColorLabelGridView(Context context) {
        super(context);
        initAdapter();
    }

    public ColorLabelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAdapter();
    }

    public void setLabelList(List<String> labelList) {
        // Keeps the caller's list itself, so later changes to it appear on the next redraw, and
        // the array overload below will clear and refill that same list.
        this.labelList = labelList;
        mAdapter.notifyDataSetChanged();
    }

    public void setLabelList(String[] labelArray) {
        // Reuses the current list object rather than replacing it.
        labelList.clear();
        labelList.addAll(Arrays.asList(labelArray));
        mAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        // Replaces the adapter built by the field initializer before it is attached.
        mAdapter = new Adapter();
        setAdapter(mAdapter);
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return labelList.size();
        }

        @Override
        public Object getItem(int position) {
            return labelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is made on every call; convertView is not reused.
            TextView tv = new TextView(getContext());
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv.setPadding(0, Common.dip2px(10), 0, Common.dip2px(10));
            tv.setGravity(Gravity.CENTER);
            tv.setText(labelList.get(position));
            tv.setTextColor(0xFFFFFFFF);
            // For example, position 0 uses index 1 (clgv_2), position 4 uses index 5 (clgv_4) and
            // position 5 wraps to index 0 (clgv_1).
            tv.setBackgroundResource(mColorBackgrounds[(position + 1) % mColorBackgrounds.length]);
            return tv;
        }
    }
}
