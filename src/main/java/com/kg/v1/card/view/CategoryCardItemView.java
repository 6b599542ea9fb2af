/*
 * Renders a header row that shows a category title from the card item and is disabled for input.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.common.FileUtil;

public class CategoryCardItemView extends AbsCardItemView {

	private TextView categoryTitle;

	public CategoryCardItemView(Context context) {
		super(context);
		// Disabled, so the row does not respond as a clickable card.
		setEnabled(false);
	}

	@Override
	protected void bindViews() {
		categoryTitle = (TextView) findViewById(R.id.category_title);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.kg_follow_catrgory_item;
	}

	@Override
	protected void bindData(CardDataItem item) {
		// Guards against a layout without the title view; in that case binding does nothing.
		if (categoryTitle != null) {
			categoryTitle.setText(FileUtil.nullToEmpty(item.getTitle()));
		}
	}

}
