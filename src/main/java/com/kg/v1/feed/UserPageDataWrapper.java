/*
 * Holds one user's page as it was loaded: the user, that user's videos and whether the viewer
 * follows them. Only the follow flag can be changed after construction; the user and the video
 * list stay the objects passed in.
 */
package com.kg.v1.feed;

import java.util.List;

/**
 * A user's page: the user ("data.user"), whether the viewer follows them, and their videos.
 */
public class UserPageDataWrapper {

    private final CardStatus cardStatus;
    private final List<FeedItem> cardItems;
    private boolean followed;

    public UserPageDataWrapper(CardStatus cardStatus, List<FeedItem> cardItems, boolean followed) {
        this.cardStatus = cardStatus;
        this.cardItems = cardItems;
        this.followed = followed;
    }

    public CardStatus getCardStatus() {
        return cardStatus;
    }

    public List<FeedItem> getCardItems() {
        return cardItems;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
