package com.kg.v1.card;

/**
 * What a card shows, which picks the card view that draws it.
 */
public enum CardType {
    /** One video of a list (feeds, favourites, related videos). */
    KgMovieItem,
    /** A video of the home feed that plays in place. */
    KgSquarePlay,
    /** A video of the follow feed (a followed user's), and the strip of the followed users. */
    FriendVideo, UserList,
    /** A row of videos side by side (child cards), under the player and on a user's page. */
    VideoRecommend, UserVideo,
    /** A block's title, or a divider when its style is SplitLine; the "more" footer of a block. */
    BlockHeader, BlockFooter,
    /** A user to follow; the title of a group of them; the follow guide's two groups. */
    KgRecommendUser, FOLLOW_TOP_NAV, GuideFollow,
    /** A user found by a search. */
    SearchUser,
    /** Comments: liked most, the others, replies under a comment. */
    CommentHot, Comment, CommentReply,
    /** The messages of the mine tab: a comment on the user's video, a like of it. */
    MineNotification_comment, MineNotification_like
}
