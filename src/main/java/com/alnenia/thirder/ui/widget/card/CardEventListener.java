package com.alnenia.thirder.ui.widget.card;

public interface CardEventListener {
    void preCardProcess();
    void onCardProcessing();
    /**
     * like is true for a like, which throws the card to the right.
     */
    void onCardProcessed(int position, boolean like);
    void onCardEmpty();
}
