package com.kg.v1.card.view;

import android.view.View;

import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEventListener;

/**
 * A view that shows one card of a list.
 */
public interface CardItemView {

    /** Shows {@code item}, also to redraw the card after its data changed. */
    void bindCardData(CardDataItem item);

    CardDataItem getCardDataItem();

    void setCardEventListener(CardEventListener listener);

    View getView();
}
