/*
 * Event carrying either the ids of an added or removed comment, or the bean of a new reply,
 * depending on which constructor built it.
 */
package com.kg.v1.eventbus;

import com.kg.v1.comment.CommentBean;

/**
 * 评论
 */

public class CommentEvent {
    /**
     *true 添加
     * false删除
     */
    private boolean isAdd;
    /**
     * 当前评论的id
     */
    private String cmtId;
    /**
     * 评论所属视频的id
     */
    private String videoId;

    /**
     * Set only by the reply constructor and null after the add/delete constructor, so a receiver
     * can check it to tell the two kinds apart.
     */
    private CommentBean newCommentBean;

    /**添加或删除评论时调用此方法*/
    public CommentEvent(boolean isAdd, String cmtId, String videoId) {
        this.isAdd = isAdd;
        this.cmtId = cmtId;
        this.videoId = videoId;
    }

    /**回复成功后调用此方法*/
    public CommentEvent(CommentBean newCommentBean) {
        // isAdd stays false and both ids stay null here.
        this.newCommentBean = newCommentBean;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public String getCmtId() {
        return cmtId;
    }

    public String getVideoId() {
        return videoId;
    }

    public CommentBean getNewCommentBean() {
        return newCommentBean;
    }

    @Override
    public String toString() {
        return "CommentEvent{" +
                "isAdd=" + isAdd +
                ", cmtId='" + cmtId + '\'' +
                ", videoId='" + videoId + '\'' +
                '}';
    }
}
