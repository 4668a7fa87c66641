/*
 * Runs LinearLayoutManager's layout pass inside a try. An IndexOutOfBoundsException thrown while
 * laying out children is logged and handed to the callback given at construction, instead of
 * leaving the layout pass.
 */
package com.alnenia.thirder.ui.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnenia.thirder.CallBack;

/**
 * LinearLayoutManager that survives RecyclerView's "Inconsistency detected" error: instead of
 * crashing it runs onException, which reloads the list.
 */
public class SafeLinearLayoutManager extends LinearLayoutManager {
    private final CallBack onException;

    public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout, CallBack onException) {
        super(context, orientation, reverseLayout);
        this.onException = onException;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Only IndexOutOfBoundsException is caught; any other exception still propagates.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e("SafeLinearLayoutManager", "layout failed, reloading", e);
            // The callback runs during the layout pass and is called without a null check, so it
            // must be given.
            onException.process();
        }
    }
}
