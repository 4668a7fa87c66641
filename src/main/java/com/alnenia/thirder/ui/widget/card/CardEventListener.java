package com.alnenia.thirder.ui.widget.card;

public interface CardEventListener {
    void preCardProcess();
    void onCardProcessing();
    /**
     * direction is true for a like, which throws the card to the right.
     */
    void onCardProcessed(int position, boolean direction);
    void onCardEmpty();
}
