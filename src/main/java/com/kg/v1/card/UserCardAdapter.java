/*
 * Keeps its own list of cards and draws each one as a HomeRecommendUserCardItemView, whatever the
 * view type. Binding hands the card view the listener and that position's card. addData only
 * appends, so callers follow it with notifyDataChanged, while clear refreshes by itself.
 */
package com.kg.v1.card;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.card.view.CardItemView;
import com.kg.v1.card.view.HomeRecommendUserCardItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of a grid (RecyclerView), one HomeRecommendUserCardItemView each.
 */
public class UserCardAdapter extends RecyclerView.Adapter<UserCardAdapter.CardHolder> {

    private final Activity activity;
    private final CardEventListener cardEventListener;
    private final List<CardDataItem> cards = new ArrayList<>();

    public UserCardAdapter(Activity activity, CardEventListener cardEventListener) {
        this.activity = activity;
        this.cardEventListener = cardEventListener;
    }

    /**
     * Null is ignored, and nothing is redrawn until notifyDataChanged or clear is called.
     */
    public void addData(List<CardDataItem> items) {
        if (items != null) {
            cards.addAll(items);
        }
    }

    public void clear() {
        cards.clear();
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because the grid has one kind of cell.
        return new CardHolder(createCardItemView());
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        holder.cardView.setCardEventListener(cardEventListener);
        holder.cardView.bindCardData(cards.get(position));
    }

    private CardItemView createCardItemView() {
        return new HomeRecommendUserCardItemView(activity);
    }

    /**
     * Keeps the card view beside its root view so that onBindViewHolder can call bindCardData on
     * it.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        final CardItemView cardView;

        CardHolder(CardItemView cardView) {
            super(cardView.getView());
            this.cardView = cardView;
        }
    }
}
