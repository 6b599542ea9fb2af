package com.kg.v1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventListener;
import com.kg.v1.card.CardEventType;
import com.kg.v1.card.view.HomeRecommendUserCardItemView;

import java.util.List;

/**
 * The users of a follow guide card in two columns, two users under each column's title: users 1
 * and 2 on the left, 3 and 4 on the right, each a cell that can be picked to follow.
 */
public class GuidFollowUserContainer extends LinearLayout {

    private CardEventListener cardEventListener;

    public GuidFollowUserContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * A cell tells a pick as SELECT_ITEM or UN_SELECT_ITEM, having flipped its user's checked
     * state; the guide takes a pick as CLICK_FOLLOW_USER and flips that state itself, so the
     * cell's flip is undone and the pick handed on under the guide's name.
     */
    public void setmCardEventListener(final CardEventListener listener) {
        cardEventListener = listener == null ? null : new CardEventListener() {
            @Override
            public void onCardEvent(CardDataItem item, CardEvent event) {
                if (event.getEventType() == CardEventType.SELECT_ITEM || event.getEventType() == CardEventType.UN_SELECT_ITEM) {
                    item.setChecked(!item.isChecked());
                    CardEvent pick = new CardEvent(CardEventType.CLICK_FOLLOW_USER);
                    pick.setCardItemView(event.getCardView());
                    event = pick;
                }
                listener.onCardEvent(item, event);
            }
        };
    }

    public void setUsers(List<CardDataItem> users) {
        removeAllViews();
        LinearLayout column = null;
        for (int i = 0; i < users.size() && i < 4; i++) {
            if (i % 2 == 0) {
                column = new LinearLayout(getContext());
                column.setOrientation(VERTICAL);
                addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            HomeRecommendUserCardItemView cell = new HomeRecommendUserCardItemView(getContext());
            cell.setCardEventListener(cardEventListener);
            cell.bindCardData(users.get(i));
            column.addView(cell);
        }
    }
}
