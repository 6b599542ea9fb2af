package com.kg.v1.card;

import com.kg.v1.comment.CommentBean;
import com.kg.v1.comment.CommentReply;
import com.kg.v1.feed.CardStatus;
import com.kg.v1.feed.FeedItem;

import java.util.List;

/**
 * One row of a card list: its type and style, the data it shows (a video, a user, users, a
 * comment or a reply, or child cards for a row of several) and the row's own state (checked,
 * followed, a follow request in flight). The cards read the same datum under several names; each
 * such name below reads the one field.
 */
public class CardDataItem {

    private final CardType cardType;
    private CardStyle cardStyle;
    private FeedItem feedItem;
    private FeedItem playItem;
    private CardStatus user;
    private List<CardStatus> userList;
    private List<CardDataItem> childItems;
    private CardDataItem parentItem;
    private CommentBean commentBean;
    private CommentReply commentReply;
    private List<CommentBean> commentList;
    private String title;
    private String recType;
    private boolean checked;
    private boolean marked;
    private boolean followed;
    private boolean followRequested;

    public CardDataItem(CardType cardType) {
        this(cardType, null);
    }

    public CardDataItem(CardType cardType, CardStyle cardStyle) {
        this.cardType = cardType;
        this.cardStyle = cardStyle;
    }

    public CardType getCardType() {
        return cardType;
    }

    /** Grid cells of the recommended users show the signature instead of the follower count. */
    public boolean isSimpleStyle() {
        return cardStyle == CardStyle.Simple;
    }

    public FeedItem getFeedItem() {
        return feedItem;
    }

    public FeedItem getContent() {
        return feedItem;
    }

    public FeedItem getMediaItem() {
        return feedItem;
    }

    public FeedItem getItemData() {
        return feedItem;
    }

    public void setFeedItem(FeedItem feedItem) {
        this.feedItem = feedItem;
    }

    public void setPlayItem(FeedItem playItem) {
        this.playItem = playItem;
    }

    public CardStatus getUser() {
        return user;
    }

    public CardStatus getCardStatus() {
        return user;
    }

    public void setUser(CardStatus user) {
        this.user = user;
    }

    /** The user tapped in a card that shows several; getUser then names that user. */
    public void setSelectedUser(CardStatus user) {
        this.user = user;
    }

    public List<CardStatus> getUserList() {
        return userList;
    }

    public void setUserList(List<CardStatus> userList) {
        this.userList = userList;
    }

    public List<CardDataItem> getChildItems() {
        return childItems;
    }

    public List<CardDataItem> getChildCards() {
        return childItems;
    }

    public List<CardDataItem> getChildren() {
        return childItems;
    }

    /** Makes this card the parent of each child. */
    public void setChildItems(List<CardDataItem> childItems) {
        this.childItems = childItems;
        for (CardDataItem child : childItems) {
            child.parentItem = this;
        }
    }

    public CardDataItem getParentItem() {
        return parentItem;
    }

    public CommentBean getCommentBean() {
        return commentBean;
    }

    public CommentBean getCommentInfo() {
        return commentBean;
    }

    public CommentBean getComment() {
        return commentBean;
    }

    public void setCommentBean(CommentBean commentBean) {
        this.commentBean = commentBean;
    }

    public CommentReply getCommentReply() {
        return commentReply;
    }

    public CommentReply getReplyBean() {
        return commentReply;
    }

    public void setCommentReply(CommentReply commentReply) {
        this.commentReply = commentReply;
    }

    /** The comments the friends card scrolls over its video. */
    public List<CommentBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentBean> commentList) {
        this.commentList = commentList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBlockTitle(String title) {
        this.title = title;
    }

    public String getRecType() {
        return recType;
    }

    public void setRecType(String recType) {
        this.recType = recType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isFollowed() {
        return followed;
    }

    public boolean isSubscribed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isFollowRequested() {
        return followRequested;
    }

    public void setFollowRequested(boolean followRequested) {
        this.followRequested = followRequested;
    }

    public void setLoading(boolean loading) {
        this.followRequested = loading;
    }
}
