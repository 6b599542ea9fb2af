package com.kg.v1.comment;

import com.kg.v1.card.CardDataItem;

import java.util.List;

/**
 * One page of a video's comments as cards (hot comments first, then the others).
 */
public class CommentListResponse {

    private final List<CardDataItem> cardList;

    public CommentListResponse(List<CardDataItem> cardList) {
        this.cardList = cardList;
    }

    public List<CardDataItem> getCardList() {
        return cardList;
    }

    public List<CardDataItem> getCommentCards() {
        return cardList;
    }
}
