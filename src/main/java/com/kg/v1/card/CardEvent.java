package com.kg.v1.card;

import com.kg.v1.card.view.CardItemView;
import com.kg.v1.comment.CommentBean;

/**
 * One report of a card: its type, the card view that sent it and, for a comment written in reply,
 * the comment replied to.
 */
public class CardEvent {

    private final CardEventType eventType;
    private CardItemView cardView;
    private CommentBean commentBean;

    public CardEvent(CardEventType eventType) {
        this.eventType = eventType;
    }

    public CardEventType getEventType() {
        return eventType;
    }

    public CardItemView getCardView() {
        return cardView;
    }

    public void setCardItemView(CardItemView cardView) {
        this.cardView = cardView;
    }

    public CommentBean getCommentBean() {
        return commentBean;
    }

    public void setCommentBean(CommentBean commentBean) {
        this.commentBean = commentBean;
    }
}
