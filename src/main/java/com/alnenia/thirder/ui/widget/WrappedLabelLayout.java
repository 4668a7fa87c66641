/*
 * Lays out child views left to right and starts a new row when the space left in the current row
 * is narrower than the next child, and also builds text labels that the user can select. onMeasure
 * measures every child first, then getDesiredHeight applies the same wrap rule to size the view
 * when the height is AT_MOST or UNSPECIFIED. onLayout walks the children again with that rule to
 * place them. setLabels inflates one item per string and styles it from selectedList. Each click
 * updates selectedList in radio or multi-select mode and then notifies the item click listener. A
 * set passed to setSelectedList only affects the styling once setLabels runs afterwards.
 */
package com.alnenia.thirder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alnenia.thirder.R;
import com.alnenia.thirder.util.Common;

import java.util.HashSet;

public class WrappedLabelLayout extends ViewGroup {

    /**
     * Called on every label click with a null parent, the clicked TextView, the label index and id
     * 0.
     */
    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * When true, a click selects only the clicked label and clears the previous one, and clicking
     * the label that is already selected changes nothing.
     */
    private boolean radioMode = false;

    public WrappedLabelLayout(Context context) {
        this(context, null);
    }

    public WrappedLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrappedLabelLayout(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutHorizontal();
    }

    private void layoutHorizontal() {
        // maxWidth is the content width; leftSpaceWidth is how much of it the current row still
        // has free.
        int maxWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int childCount = getChildCount();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int curRowHeight = 0;
        int x = getPaddingLeft();
        int leftSpaceWidth = maxWidth;
        for (int i = 0; i < childCount; i++){
            View view = getChildAt(i);
            if (view == null){
                continue;
            }

            if (view.getVisibility() == View.GONE){
                continue;
            }

            int viewWidth = view.getMeasuredWidth();
            int viewHeight = view.getMeasuredHeight();

            // Wraps when the child does not fit: with maxWidth 300 and three 120px children, 60px
            // is left after two, so the third starts a new row below the tallest child so far. A
            // child wider than maxWidth still gets placed, alone on its row, and runs past the
            // right edge.
            if (leftSpaceWidth < viewWidth){
                top += curRowHeight;
                curRowHeight = 0;
                leftSpaceWidth = maxWidth;
                left = getPaddingLeft();
                x = left;
            }

            setChildFrame(view, left, top, viewWidth, viewHeight);
            // left and x always hold the same value, and children sit edge to edge with no
            // spacing.
            left = x + viewWidth;
            x += viewWidth;
            leftSpaceWidth -= viewWidth;
            curRowHeight = Math.max(curRowHeight, viewHeight);
        }
    }

    private void setChildFrame(View view, int left, int top, int width, int height) {
        view.layout(left, top, left + width, top + height);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured before any branch so that their measured sizes exist for
        // getDesiredHeight.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int count = getChildCount();
        for (int i = 0; i < count; i++){
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        if (heightMode != MeasureSpec.AT_MOST && heightMode != MeasureSpec.UNSPECIFIED){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // In AT_MOST mode the computed height is passed as EXACTLY and is not capped at the spec's
        // size.
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = getDesiredHeight(selfWidth);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Returns the padding plus the sum of the row heights, for example 10+10 padding and two rows
     * 40px tall give 100. Every child is counted here, whatever its visibility.
     */
    private int getDesiredHeight(int selfWidth){
        int maxWidth = selfWidth - getPaddingLeft() - getPaddingRight();

        int leftSpaceWidth = maxWidth;

        int desiredHeight = getPaddingTop() + getPaddingBottom();

        int currentRowHeight = 0;

        for (int i = 0; i < getChildCount(); i ++) {
            View child = getChildAt(i);

            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (leftSpaceWidth < w) {
                desiredHeight += currentRowHeight;
                currentRowHeight = 0;
                leftSpaceWidth = maxWidth;
            }

            leftSpaceWidth -= w;
            currentRowHeight = Math.max(h, currentRowHeight);
        }
        // The loop only adds a row's height when the next row starts, so the last row is added
        // here.
        desiredHeight += currentRowHeight;

        return desiredHeight;
    }

    /**
     * Indexes of the selected labels, which are positions in the array passed to setLabels. The
     * set is kept across setLabels calls.
     */
    private HashSet<Integer> selectedList = new HashSet<>();

    public void setLabels(final String[] labels) {
        // If Common.empty reports the array as empty, the existing children stay as they are.
        if (Common.empty(labels)) {
            return;
        }

        removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < labels.length; i ++) {
            final String label = labels[i];
            final int index = i;
            View item = inflater.inflate(R.layout.layout_button_grid_item, null);
            final TextView tv = item.findViewById(R.id.wrap_labels_item_text);
            tv.setText(label);
            if (selectedList.contains(index)) {
                tv.setSelected(true);
                setLabelSelected(tv);
            } else {
                tv.setSelected(false);
                setLabelUnselected(tv);
            }
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radioMode) {
                        int preIndex = -1;
                        if (selectedList.size() == 1) {
                            for (int index : selectedList) {
                                preIndex = index;
                            }
                        }
                        if (preIndex != index) {
                            if (preIndex >= 0) {
                                // Child index equals label index because setLabels removes every
                                // view and adds one child per label in order.
                                TextView tv = getChildAt(preIndex).findViewById(R.id.wrap_labels_item_text);
                                setLabelUnselected(tv);
                            }
                            selectedList.clear();
                            selectedList.add(index);
                            // tv here is the clicked label. In radio mode only its styling
                            // changes, not its selected flag.
                            setLabelSelected(tv);
                        }
                    } else {
                        // In multi-select mode the view's selected flag is toggled and
                        // selectedList is updated to match.
                        tv.setSelected(!tv.isSelected());
                        if (tv.isSelected()) {
                            setLabelSelected(tv);
                            selectedList.add(index);
                        } else {
                            setLabelUnselected(tv);
                            selectedList.remove(index);
                        }
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(null, tv, index, 0);
                    }
                }
            });

            addView(item);
        }
    }

    public void setRadioMode(boolean radioMode) {
        this.radioMode = radioMode;
    }

    /**
     * Shows read-only labels with a different layout and no click handling, and leaves
     * selectedList untouched.
     */
    public void setStaticLabels(final String[] labels) {
        if (Common.empty(labels)) {
            return;
        }

        removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < labels.length; i ++) {
            final String label = labels[i];
            View item = inflater.inflate(R.layout.layout_button_grid_selected_item, null);
            final TextView tv = item.findViewById(R.id.wrap_labels_item_text);
            tv.setText(label);
            addView(item);
        }
    }

    /**
     * Copies the entries into the internal set, so later changes to the caller's set have no
     * effect.
     */
    public void setSelectedList(HashSet<Integer> selectedList) {
        this.selectedList.clear();
        this.selectedList.addAll(selectedList);
    }

    /**
     * Returns the internal set itself, so changes the caller makes alter the widget's selection
     * state.
     */
    public HashSet<Integer> getSelectedList() {
        return selectedList;
    }

    private void setLabelSelected(TextView tv) {
        tv.setTextColor(getResources().getColor(android.R.color.white));
        tv.setBackgroundResource(R.drawable.layout_bg_main_color_bc5);
    }

    private void setLabelUnselected(TextView tv) {
        tv.setTextColor(getResources().getColor(R.color.gray_999999));
        tv.setBackgroundResource(R.drawable.layout_bg_white_c5);
    }
}
