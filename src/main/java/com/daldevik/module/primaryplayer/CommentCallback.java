/*
 * Callbacks for comment count and support changes, and hiding comments.
 */
package com.daldevik.module.primaryplayer;

public interface CommentCallback {


    void increaseCommentCount(String messageId);

    void updateCommentSupport(String messageId, boolean increase);

    void onHideComment();
}
