package com.kg.v1.comment;

import java.util.List;

/**
 * The first page of a comment's details: the comment and its first replies.
 */
public class CommentDetailsData {

    private final CommentBean commentBean;
    private final List<CommentReply> replyList;

    public CommentDetailsData(CommentBean commentBean, List<CommentReply> replyList) {
        this.commentBean = commentBean;
        this.replyList = replyList;
    }

    public CommentBean getCommentBean() {
        return commentBean;
    }

    public List<CommentReply> getReplyList() {
        return replyList;
    }

    public List<CommentReply> getReplyData() {
        return replyList;
    }
}
