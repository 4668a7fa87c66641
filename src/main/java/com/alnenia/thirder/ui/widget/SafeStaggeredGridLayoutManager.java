/*
 * Runs StaggeredGridLayoutManager's layout pass inside a try. An IndexOutOfBoundsException thrown
 * while laying out children is logged and handed to the callback given at construction.
 */
package com.alnenia.thirder.ui.widget;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alnenia.thirder.CallBack;

/**
 * StaggeredGridLayoutManager that survives RecyclerView's "Inconsistency detected" error: instead
 * of crashing it runs onException, which reloads the list.
 */
public class SafeStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    private final CallBack onException;

    public SafeStaggeredGridLayoutManager(int spanCount, int orientation, CallBack onException) {
        super(spanCount, orientation);
        this.onException = onException;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Other exception types are not caught and still propagate out of layout.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("SafeStaggeredGridLayoutManager", "layout failed, reloading", e);
            // Called during the layout pass with no null check, so a callback must be supplied.
            onException.process();
        }
    }
}
