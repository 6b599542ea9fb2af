package com.kg.v1.card.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEventType;
import com.lanveto.player.R;

/**
 * The "more" footer of a block that keeps some of its cards back: a tap shows them (EXPAND_MORE),
 * a second tap hides them again (COLLAPSE_MORE). The card is checked while they show.
 */
public class BlockFooterCardItemView extends AbsCardItemView {

    private TextView titleText;

    public BlockFooterCardItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_card_block_footer;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.block_footer_tx);
        titleText.setOnClickListener(this);
    }

    @Override
    protected void bindData(CardDataItem item) {
        titleText.setText(item.isChecked() ? getResources().getString(R.string.kg_block_less) : item.getTitle());
    }

    @Override
    public void onClick(View v) {
        cardDataItem.setChecked(!cardDataItem.isChecked());
        bindData(cardDataItem);
        sendCardEvent(cardDataItem.isChecked() ? CardEventType.EXPAND_MORE : CardEventType.COLLAPSE_MORE);
    }
}
