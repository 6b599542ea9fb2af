/*
 * Shows the user behind a comment thread as a single card. bindData reads the item's CardStatus:
 * the avatar comes from the avatar info URL when that object exists and from the user icon
 * otherwise, and the name and description go through FileUtil.formatText. Any tap on the card
 * sends ShowUserInfo.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEventType;
import com.kg.v1.feed.CardStatus;
import com.kg.v1.common.FileUtil;
import com.kg.v1.common.ImageOptions;
import com.kuaigeng.video.image.loader.core.ImageLoader;

/**
 * 评论的用户信息卡片
 */
public class KgCommentUserCardViewImpl extends AbsCardItemView {


    private ImageView userLogo;
    private TextView titleText;
    private TextView subTitleText;

    public KgCommentUserCardViewImpl(Context context) {
        super(context);
    }

    public KgCommentUserCardViewImpl(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        userLogo = (ImageView) findViewById(R.id.user_logo_img);
        titleText = (TextView) findViewById(R.id.title_txt);
        subTitleText = (TextView) findViewById(R.id.sub_title_txt);

        // Only the card root has a listener, so taps on the avatar or texts also land in onClick.
        setOnClickListener(this);

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_comment_user;
    }

    @Override
    protected void bindData(CardDataItem dataItem) {
        CardStatus cardStatus = dataItem.getCardStatus();


        // A present avatar info object wins even if its URL is empty; the user icon is used only
        // when the object is null.
        if (cardStatus.getAvatarInfo() != null) {
            ImageLoader.getInstance().displayImage(cardStatus.getAvatarInfo().getUrl(), userLogo, ImageOptions.getAvatarOptions());
        } else {
            ImageLoader.getInstance().displayImage(cardStatus.getUserIcon(), userLogo, ImageOptions.getAvatarOptions());
        }

        titleText.setText(FileUtil.formatText(cardStatus.getUserName()));
        // The kg_user_info string is shown only when the formatted description is empty; otherwise
        // the raw, unformatted description is displayed.
        subTitleText.setText(TextUtils.isEmpty(FileUtil.formatText(cardStatus.getDescription())) ? getResources().getString(R.string.kg_user_info) : cardStatus.getDescription());
    }


    @Override
    public void onClick(View view) {

        // Every tap, whichever child it hit, sends the same event.
        sendCardEvent(CardEventType.ShowUserInfo);

    }


}
