package com.kg.v1.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A reply under a comment (parentCmtId); replyNickName names the user it answers, if any. Its own
 * cmtId is the id a reply to it or a like of it names.
 */
public class CommentReply extends CommentInfo {

    @Expose
    @SerializedName("parentCmtId")
    private String parentCmtId;

    @Expose
    @SerializedName("replyNickName")
    private String replyName;

    public void setParentCmtId(String parentCmtId) {
        this.parentCmtId = parentCmtId;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyNickName(String replyName) {
        this.replyName = replyName;
    }

    public void setReplyUserName(String replyName) {
        this.replyName = replyName;
    }

    public String getRealCmtId() {
        return getCmtId();
    }

    public String getRealReplyCmtId() {
        return getCmtId();
    }

    public String getReplyCmtId() {
        return getCmtId();
    }

    public String getReplyId() {
        return getCmtId();
    }
}
