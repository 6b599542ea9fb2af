package com.kg.v1.feed;

import com.kg.v1.comment.CommentInfo;

/**
 * A comment shown with a feed item (FeedItem's "comment" list), sent like any other comment.
 */
public class Comment extends CommentInfo {
}
