/*
 * Shows a comment from the user's notification list as a card. bindData fills avatar, name and
 * time from getCommentInfo, then splits by card type: MineNotification_comment shows the comment
 * text and turns the reply label into a tappable reply prompt, and any other type hides the text
 * and shows a fixed non-tappable label. onClick first runs the base handler, then sends a reply
 * event for a tap on the reply label and a details event for any other tap, the avatar included.
 */
package com.kg.v1.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.card.CardDataItem;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventType;
import com.kg.v1.card.CardType;
import com.kg.v1.comment.CommentInfo;
import com.kg.v1.common.ImageOptions;
import com.kuaigeng.video.image.loader.core.ImageLoader;

/**
 * 我的通知中的评论卡片
 */
public class KgMineCommentCardViewImpl extends AbsCardItemView {

    protected ImageView userImage;

    protected TextView userNameText;
    protected TextView replyText;
    protected TextView contentText;
    protected TextView timeText;

    public KgMineCommentCardViewImpl(Context context) {
        super(context);
    }

    public KgMineCommentCardViewImpl(Context context, AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {
        setBackgroundResource(R.drawable.v4_card_item_bg_selector);

        userImage = (ImageView) findViewById(R.id.comment_user_img);
        userNameText = (TextView) findViewById(R.id.comment_user_name_tx);
        timeText = (TextView) findViewById(R.id.comment_time_tx);
        replyText = (TextView) findViewById(R.id.comment_reply_tx);
        contentText = (TextView) findViewById(R.id.comment_content_tx);

        setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_mine_comment;
    }

    @Override
    protected void bindData(CardDataItem data) {
        CommentInfo commentInfo = data.getCommentInfo();
        // The avatar listener routes avatar taps to the details branch of onClick rather than to a
        // profile event.
        userImage.setOnClickListener(this);

        ImageLoader.getInstance().displayImage(commentInfo.getUserIcon(), userImage,
                ImageOptions.getAvatarOptions());
        userNameText.setText(commentInfo.getUserName());
        timeText.setText(commentInfo.getTime());
        if (data.getCardType() == CardType.MineNotification_comment) {
            contentText.setText(commentInfo.getContent());
            contentText.setVisibility(View.VISIBLE);

            // Only comment notifications can be answered, so only here does the label get a
            // listener.
            replyText.setText(getContext().getString(R.string.comment_reply));
            replyText.setOnClickListener(this);
        } else {
            replyText.setText(getContext().getString(R.string.kg_mine_notification_commend_str));
            // The listener is removed because an earlier comment-type binding of this same view
            // may have set it; a listener also makes a view clickable and removing it does not
            // undo that, so clickability is reset to let the label stop taking taps.
            replyText.setOnClickListener(null);
            replyText.setClickable(false);
            contentText.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        // Base handling runs before this card picks its own event.
        super.onClick(view);

        // Any tap that is not on the reply label, whether on the card body or the avatar, asks for
        // the comment's details.
        if (view.getId() == R.id.comment_reply_tx) {
            sendCardEvent(new CardEvent(CardEventType.COMMENT_REPLY_REPLY));
        } else {
            sendCardEvent(CardEventType.COMMENT_DISPLAY_DETAILS);
        }

    }

}
