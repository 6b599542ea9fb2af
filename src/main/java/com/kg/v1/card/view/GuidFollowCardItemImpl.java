/*
 * Builds a follow-guide card from its child cards. Up to two FOLLOW_TOP_NAV children supply the
 * column titles, and the recommended-user children that follow each header go to a
 * GuidFollowUserContainer. The card's event listener is also handed to that container so user taps
 * reach the same listener.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEventListener;
import com.kg.v1.card.CardType;
import com.kg.v1.view.GuidFollowUserContainer;

import java.util.ArrayList;
import java.util.List;

public class GuidFollowCardItemImpl extends AbsCardItemView {

	private GuidFollowUserContainer userContainer;
	private TextView[] titleViews;
	
	public GuidFollowCardItemImpl(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GuidFollowCardItemImpl(Context context) {
		super(context);
	}

	@Override
	protected void initViews() {
		titleViews = new TextView[2];
		titleViews[0] = (TextView) findViewById(R.id.tv_follow_category_column1);
		titleViews[1] = (TextView) findViewById(R.id.tv_follow_category_column2);
		
		userContainer = (GuidFollowUserContainer) findViewById(R.id.ll_follow_users);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.guid_follow_item_layout;
	}

	@Override
	protected void bindData(CardDataItem cardItem) {
		// Exactly two title slots are filled. A missing header throws IndexOutOfBoundsException,
		// which hides its slot as INVISIBLE so the layout keeps its space. With one header, the
		// second title is hidden.
		List<CardDataItem> headerList = filterByType(cardItem.getChildCards(), CardType.FOLLOW_TOP_NAV);
		for (int i = 0; i < 2; i++) {
			try {
				CardDataItem grpInfo = headerList.get(i);
				titleViews[i].setText(grpInfo.getTitle());
				titleViews[i].setVisibility(VISIBLE);
			} catch (IndexOutOfBoundsException e) {
				titleViews[i].setVisibility(INVISIBLE);
			}
		}
		
		List<CardDataItem> users = filterRecommendUsers(cardItem.getChildCards());
		userContainer.setUsers(users);
	}
	
	/**
	 * A null list gives an empty result rather than null, so bindData can index into it safely.
	 */
	private List<CardDataItem> filterByType(List<CardDataItem> seed, CardType type) {
		ArrayList<CardDataItem> cards = new ArrayList<CardDataItem>();
		if (seed != null) {
			for (CardDataItem card : seed) {
				if (card.getCardType() == type) {
					cards.add(card);
				}
			}
		}
		return cards;
	}
	
	/**
	 * The counter counts every non-header card, so another card type still uses one of the two
	 * slots. Cards before the first header are treated like a group too. For example, header,
	 * user, user, user, header, user yields users 1, 2 and 4.
	 */
	private List<CardDataItem> filterRecommendUsers(List<CardDataItem> users) {
		ArrayList<CardDataItem> cards = new ArrayList<CardDataItem>();
		if (users != null) {
			int n = 0;
			for (CardDataItem card : users) {
				if (card.getCardType() == CardType.FOLLOW_TOP_NAV) {
					// reset counter
					n = 0;
					continue;
				}
				n++;
				// only the first two cards after each header are taken
				if (n <= 2 && card.getCardType() == CardType.KgRecommendUser) {
					cards.add(card);
				}
			}
		}
		return cards;
	}

	@Override
	public void setCardEventListener(CardEventListener listener) {
		super.setCardEventListener(listener);
		userContainer.setmCardEventListener(listener);
	}
}
