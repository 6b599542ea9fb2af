package com.kg.v1.card;

/**
 * Receives what the cards of a list report.
 */
public interface CardEventListener {
    void onCardEvent(CardDataItem cardDataItem, CardEvent event);
}
