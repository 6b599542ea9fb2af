/*
 * getView reuses a convertView that is already a PullToRefreshCardItemView and reads its card view
 * back from the CardViewHolder tag. Otherwise it creates the card view for the item's type, wraps
 * it in a new row and stores the holder as the row's tag. Each call then rebinds the listener and
 * data, closes the row and sets a fresh action handler.
 */
package com.kg.v1.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.card.view.CardItemView;
import com.kg.v1.pulltorefresh.PullToRefreshCardItemView;
import com.lanveto.player.R;

/**
 * A card list whose rows can be pulled aside to show an unfollow button; a tap on it goes to the
 * CardAdapterListener. Each row (a PullToRefreshCardItemView) carries its card view in a
 * CardViewHolder as its tag.
 */
public class CardAdapter2 extends CardAdapter {

    public interface CardAdapterListener {
        void onClick(CardDataItem data);
    }

    public static class CardViewHolder {
        public CardItemView cardView;
    }

    private CardAdapterListener cardAdapterListener;

    public CardAdapter2(Context context, CardEventListener cardEventListener) {
        super(context, cardEventListener);
    }

    public void setCardAdapterListener(CardAdapterListener listener) {
        cardAdapterListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CardDataItem item = getItem(position);
        // Any other convertView, including a row the base adapter drew, is not reused here, and a
        // new row is built.
        PullToRefreshCardItemView row = convertView instanceof PullToRefreshCardItemView
                ? (PullToRefreshCardItemView) convertView : null;
        if (row == null) {
            CardItemView cardView = createCardItemView(item.getCardType());
            if (cardView == null) {
                // With no card view for this type, the base adapter draws the row, and it has no
                // pull-aside action.
                return super.getView(position, convertView, parent);
            }
            row = new PullToRefreshCardItemView(context, cardView.getView(), R.string.kg_cancle_follow);
            CardViewHolder holder = new CardViewHolder();
            holder.cardView = cardView;
            row.setTag(holder);
        }
        CardItemView cardView = ((CardViewHolder) row.getTag()).cardView;
        cardView.setCardEventListener(cardEventListener);
        cardView.bindCardData(item);
        row.close();
        // This is set on every bind because the handler captures this position's item. The
        // listener is read at click time, so setCardAdapterListener may be called after rows
        // exist.
        row.setOnActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardAdapterListener != null) {
                    cardAdapterListener.onClick(item);
                }
            }
        });
        return row;
    }
}
