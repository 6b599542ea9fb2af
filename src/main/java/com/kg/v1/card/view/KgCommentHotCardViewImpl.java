/*
 * Renders one comment, or one reply to a comment, as a list card and turns taps on it into card
 * events. bindData takes its CommentInfo from getCommentReply when the card type is CommentReply,
 * and from getCommentInfo otherwise, then fills the content, avatar, name, like count and time. A
 * comment with an id also gets a visible like count and a time label that adds a reply count or a
 * reply prompt. onClick reads the same item back through cardDataItem: a like tap flips the like
 * flag and count locally before sending an event, and a body tap sends either a details event or a
 * reply-operation event that carries this view.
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
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardEventType;
import com.kg.v1.card.CardType;
import com.kg.v1.comment.CommentInfo;
import com.kg.v1.comment.CommentReply;
import com.kg.v1.config.ConfigUtils;
import com.kg.v1.common.ImageOptions;
import com.kuaigeng.video.image.loader.core.ImageLoader;

/**
 * 评论卡片
 */
public class KgCommentHotCardViewImpl extends AbsCardItemView {


    protected ImageView userImage;

    protected TextView userNameText;
    protected TextView supportText;
    protected TextView contentText;
    protected TextView timeText;

    public KgCommentHotCardViewImpl(Context context) {
        super(context);
    }

    public KgCommentHotCardViewImpl(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initViews() {
        setBackgroundResource(R.drawable.v4_card_item_bg_selector);
        userImage = (ImageView) findViewById(R.id.comment_user_img);
        userNameText = (TextView) findViewById(R.id.comment_user_name_tx);
        timeText = (TextView) findViewById(R.id.comment_time_tx);
        supportText = (TextView) findViewById(R.id.comment_support_tx);
        contentText = (TextView) findViewById(R.id.comment_content_tx);


        // The card root listens too, so a tap anywhere outside these three children reaches the
        // last branch of onClick.
        userImage.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        supportText.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.kg_v1_card_item_comment;
    }

    @Override
    protected void bindData(CardDataItem data) {

        CommentInfo commentInfo;
        if (data.getCardType() == CardType.CommentReply) {
            CommentReply commentReply = data.getCommentReply();
            String content = commentReply.getContent();
            String replyName = commentReply.getReplyName();
            if (!TextUtils.isEmpty(replyName)) {
                // Reply content is prefixed with the replied-to name, e.g. name "abc" and content
                // "hi" give "//@abc:hi"; with an empty name the content shows unchanged.
                String reply = "//@" + replyName + ":";
                content = reply + content;
            }
            contentText.setText(content);
            // CommentReply is usable as a CommentInfo, so the shared binding below serves both
            // card types.
            commentInfo = commentReply;


        } else {
            commentInfo = data.getCommentInfo();
            contentText.setText(commentInfo.getContent());
        }

        ImageLoader.getInstance().displayImage(commentInfo.getUserIcon(), userImage,
                ImageOptions.getAvatarOptions());
        userNameText.setText(commentInfo.getUserName());

        supportText.setText(String.valueOf(commentInfo.getSupportCount()));
        supportText.setSelected(commentInfo.isSupport());
        timeText.setText(commentInfo.getTime());

        // Without a comment id there is nothing to like or open, so the like count is hidden and
        // the time shows alone; the drawable is cleared because an earlier binding of this same
        // view may have set the right arrow through setReplyLabel.
        if (TextUtils.isEmpty(commentInfo.getCommentId())) {
            supportText.setVisibility(View.GONE);
            timeText.setText(commentInfo.getTime());
            timeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            supportText.setVisibility(View.VISIBLE);
            supportText.setText(String.valueOf(commentInfo.getSupportCount()));
            supportText.setSelected(commentInfo.isSupport());
            setReplyLabel(timeText, commentInfo);
        }

    }

    /**
     * Builds "time · " followed by either the reply count plus a "replies" string and a right
     * arrow, or a reply prompt with no arrow; e.g. time "1h" and count "3" give "1h · 3" plus
     * kg_comment_how_many_reply.
     */
    private void setReplyLabel(TextView textView, CommentInfo commentInfo) {
        String str = commentInfo.getTime() + " · ";
        // The check compares text, so only an empty count or exactly "0" selects the reply prompt.
        if (!TextUtils.isEmpty(commentInfo.getReplyCount()) && !TextUtils.equals(commentInfo.getReplyCount(), "0")) {
            str += commentInfo.getReplyCount();
            str += getResources().getString(R.string.kg_comment_how_many_reply);
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, R.mipmap.kg_comments_arrow_black_right, 0);
        } else {
            str += getResources().getString(R.string.comment_reply);
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        textView.setText(str);

    }


    @Override
    public void onClick(View view) {

        // The avatar and the user name both open the commenter's profile through the same event.
        if (view.getId() == R.id.comment_user_img || view.getId() == R.id.comment_user_name_tx) {
            //显示用户信息
            sendCardEvent(CardEventType.ShowUserInfo);
        } else if (view.getId() == R.id.comment_support_tx) {
            //点赞或取消点赞;
            CommentInfo commentInfo = cardDataItem.getCommentInfo();

            // A null comment means the card holds a reply, so the reply is used as the comment to
            // like.
            if (commentInfo == null) {
                commentInfo = cardDataItem.getCommentReply();
            }
            // When operations are not allowed the tap changes nothing and sends no event.
            if (ConfigUtils.isOperationAllowed()) {
                // The count moves before the flag flips: liked with 5 becomes 4 and unliked,
                // unliked with 5 becomes 6 and liked; the event below is picked from the new flag.
                if (commentInfo.isSupport()) {
                    commentInfo.setSupportCount(commentInfo.getSupportCount() - 1);
                } else {
                    commentInfo.setSupportCount(commentInfo.getSupportCount() + 1);
                }
                commentInfo.setSupport(!commentInfo.isSupport());
                supportText.setText(String.valueOf(commentInfo.getSupportCount()));
                supportText.setSelected(commentInfo.isSupport());

                sendCardEvent(commentInfo.isSupport() ? CardEventType.COMMENT_SUPPORT : CardEventType.COMMENT_CANCEL_SUPPORT);
            }
        } else {

            // Body tap: a comment with an id asks for its details, a comment without an id does
            // nothing, and a reply card sends OPERATE_COMMENT_REPLY with this view attached so the
            // handler can reach the card.
            CommentInfo commentInfo = cardDataItem.getCommentInfo();
            if (commentInfo != null) {

                if (!TextUtils.isEmpty(commentInfo.getCommentId())) {
                    sendCardEvent(CardEventType.COMMENT_DISPLAY_DETAILS);
                }

            } else {
                cardDataItem.getCommentReply();
                CardEvent eventData = new CardEvent(CardEventType.OPERATE_COMMENT_REPLY);
                eventData.setCardItemView(this);
                sendCardEvent(eventData);

            }
        }
    }

}
