package com.alnenia.thirder.ui.widget.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.alnenia.thirder.data.People;

/**
 * The people of the card queue. getView builds a new CardView showing the person at the position,
 * or returns null past the end of the list.
 */
public class CardQueueAdapter extends ArrayAdapter<People> {

    public CardQueueAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= getCount()) {
            return null;
        }
        CardView cardView = new CardView(getContext());
        cardView.setContent(getItem(position));
        return cardView;
    }
}
