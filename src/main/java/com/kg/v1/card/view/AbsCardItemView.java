package com.kg.v1.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventListener;
import com.kg.v1.card.CardEventType;

/**
 * Base of the card views: inflates the card's layout into itself, lets the card look up its views
 * (initViews, or bindViews as half the cards call it), binds a card's data, and sends what the user
 * does on the card to the list's CardEventListener.
 */
public abstract class AbsCardItemView extends FrameLayout implements CardItemView, View.OnClickListener {

    /** The card shown; {@code data} is the same card under the name some cards use. */
    protected CardDataItem cardDataItem;
    protected CardDataItem data;
    protected CardEventListener cardEventListener;

    public AbsCardItemView(Context context) {
        this(context, null, 0);
    }

    public AbsCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true);
        initViews();
        bindViews();
    }

    protected abstract int getLayoutResourceId();

    protected void initViews() {
    }

    protected void bindViews() {
    }

    protected abstract void bindData(CardDataItem item);

    @Override
    public void bindCardData(CardDataItem item) {
        cardDataItem = item;
        data = item;
        bindData(item);
    }

    @Override
    public CardDataItem getCardDataItem() {
        return cardDataItem;
    }

    @Override
    public void setCardEventListener(CardEventListener listener) {
        cardEventListener = listener;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {
    }

    protected void sendCardEvent(CardEventType type) {
        sendCardEvent(new CardEvent(type));
    }

    /** The event names this view unless the card named another one. */
    protected void sendCardEvent(CardEvent event) {
        if (event.getCardView() == null) {
            event.setCardItemView(this);
        }
        if (cardEventListener != null) {
            cardEventListener.onCardEvent(cardDataItem, event);
        }
    }
}
