package com.kg.v1.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;

/**
 * A list row that a card fills and that can be pulled to the left to show an action button (e.g.
 * unfollow) at its right end.
 */
public class PullToRefreshCardItemView extends HorizontalScrollView {

    private final View card;
    private final TextView actionButton;

    public PullToRefreshCardItemView(Context context, View card, int actionText) {
        super(context);
        this.card = card;
        setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        row.addView(card, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT));
        actionButton = new TextView(context);
        actionButton.setText(actionText);
        actionButton.setGravity(android.view.Gravity.CENTER);
        actionButton.setTextColor(getResources().getColor(R.color.kg_text_on_accent));
        actionButton.setBackgroundResource(R.color.kg_accent);
        int width = getResources().getDimensionPixelSize(R.dimen.kg_card_action_width);
        row.addView(actionButton, new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnActionClickListener(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    /** Pulls the row back so the action is hidden. */
    public void close() {
        scrollTo(0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The card takes the row's full width, so the action shows only when pulled.
        if (card.getLayoutParams().width != w) {
            card.getLayoutParams().width = w;
            post(new Runnable() {
                @Override
                public void run() {
                    card.requestLayout();
                }
            });
        }
    }
}
