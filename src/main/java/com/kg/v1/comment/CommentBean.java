package com.kg.v1.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A comment on a video, with the first of its replies.
 */
public class CommentBean extends CommentInfo {

    @Expose
    @SerializedName("replyList")
    private List<CommentReply> replyList;

    public List<CommentReply> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<CommentReply> replyList) {
        this.replyList = replyList;
    }
}
