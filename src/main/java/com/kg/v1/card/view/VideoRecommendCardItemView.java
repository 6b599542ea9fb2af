/*
 * Fills two recommended-video cards from the first two children of the item and hides a slot that
 * has no child. It also passes the card event listener on to both inner cards.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.view.View;

import com.lanveto.player.R;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEventListener;

import java.util.List;

public class VideoRecommendCardItemView extends AbsCardItemView {

	/**
	 * Filled by bindViews and read by setCardEventListener, so that method must run after
	 * bindViews.
	 */
	private KgVideoRecommendCardViewImpl videoCards[];

	public VideoRecommendCardItemView(Context context) {
		super(context);
	}

	@Override 
	protected void bindViews() {
		videoCards = new KgVideoRecommendCardViewImpl[2];
		videoCards[0] = (KgVideoRecommendCardViewImpl) findViewById(R.id.kg_recommend_video1);
		videoCards[1] = (KgVideoRecommendCardViewImpl) findViewById(R.id.kg_recommend_video2);
	}

	@Override 
	protected int getLayoutResourceId() {
		return R.layout.video_recommend_card_wrapper_layout;
	}

	@Override 
	protected void bindData(CardDataItem item) {
		List<CardDataItem> itemChildren = item.getChildItems();
		// A slot past the child count hits IndexOutOfBoundsException and becomes INVISIBLE, which
		// keeps its space. For example, with one child, slot 0 is filled and slot 1 is blanked.
		for (int i = 0; i < 2; i++) {
			try {
				videoCards[i].bindCardData(itemChildren.get(i));
				videoCards[i].setVisibility(View.VISIBLE);
			} catch (IndexOutOfBoundsException e) {
				videoCards[i].setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void setCardEventListener(CardEventListener listener) {
		// The listener goes to both inner cards rather than to this wrapper, so their events reach
		// it directly.
		videoCards[0].setCardEventListener(listener);
		videoCards[1].setCardEventListener(listener);
	}
}
