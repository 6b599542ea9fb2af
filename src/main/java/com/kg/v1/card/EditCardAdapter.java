/*
 * Selection lives in each CardDataItem's checked flag, not in the views, so it survives row
 * recycling and edit mode changes. getView copies the flag into the check box, and a click on the
 * box copies it back. setEditMode and setAllSelected change every row, so they refresh the whole
 * list. getSelectedItems reads the flags back in list order.
 */
package com.kg.v1.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.kg.v1.card.view.CardItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * A card list that can be edited: in edit mode each row shows a check box in front of its card;
 * checking one marks its card and tells the listener EDIT_CARD, so the page can count the cards
 * picked for deletion.
 */
public class EditCardAdapter extends CardAdapter {

    /**
     * This only shows or hides the check boxes. Leaving edit mode keeps the checked flags until
     * clearSelection or setAllSelected changes them.
     */
    private boolean editMode;

    public EditCardAdapter(Context context, CardEventListener cardEventListener) {
        super(context, cardEventListener);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setAllSelected(boolean selected) {
        for (CardDataItem item : cardList) {
            item.setChecked(selected);
        }
        notifyDataSetChanged();
    }

    public void clearSelection() {
        setAllSelected(false);
    }

    /**
     * Builds a new list on each call, in cardList order; it is empty when nothing is checked.
     */
    public List<CardDataItem> getSelectedItems() {
        List<CardDataItem> selected = new ArrayList<>();
        for (CardDataItem item : cardList) {
            if (item.isChecked()) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CardDataItem item = getItem(position);
        EditRow row = convertView instanceof EditRow ? (EditRow) convertView : null;
        if (row == null) {
            CardItemView cardView = createCardItemView(item.getCardType());
            if (cardView == null) {
                // Types without a card view get the base adapter's row, which has no check box.
                return super.getView(position, convertView, parent);
            }
            row = new EditRow(context, cardView);
        }
        row.cardView.setCardEventListener(cardEventListener);
        row.cardView.bindCardData(item);
        row.checkBox.setOnClickListener(null);
        row.checkBox.setChecked(item.isChecked());
        row.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        row.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the box, so its state is the new choice: tapping
                // an unchecked box stores true. The EDIT_CARD event carries no card view.
                item.setChecked(((CheckBox) v).isChecked());
                if (cardEventListener != null) {
                    cardEventListener.onCardEvent(item, new CardEvent(CardEventType.EDIT_CARD));
                }
            }
        });
        return row;
    }

    private static class EditRow extends LinearLayout {
        final CheckBox checkBox;
        final CardItemView cardView;

        EditRow(Context context, CardItemView cardView) {
            super(context);
            this.cardView = cardView;
            setGravity(android.view.Gravity.CENTER_VERTICAL);
            checkBox = new CheckBox(context);
            addView(checkBox);
            // Width 0 with weight 1 lets the check box keep its own width while the card takes the
            // rest of the horizontal row.
            addView(cardView.getView(), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
