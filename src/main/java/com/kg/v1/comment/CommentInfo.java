/*
 * Holds the fields that comments and replies share, filled by Gson from the comment answers. Each
 * field maps to the JSON key named in its SerializedName and carries Expose, so a Gson built to
 * honour that annotation reads and writes it. Several getter and setter pairs under different
 * names read and write the same field, so a value set under one name is seen under every other;
 * CommentBean and CommentReply extend this with their own fields.
 */
package com.kg.v1.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What a comment and a reply have in common, as the comment answers send it: id, text, author,
 * time, likes and replies. The screens read these under several names; each name below reads the
 * one field.
 */
public class CommentInfo {

    @Expose
    @SerializedName("cmtId")
    private String cmtId;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("nickName")
    private String nickName;

    @Expose
    @SerializedName("userIcon")
    private String userIcon;

    /**
     * The JSON key is addTime although the field is named time. getTime, getAddTime, setTime and
     * setAddTime all use this one field.
     */
    @Expose
    @SerializedName("addTime")
    private String time;

    @Expose
    @SerializedName("supportCount")
    private int supportCount;

    @Expose
    @SerializedName("support")
    private boolean support;

    /**
     * Kept as the String the answer sends, unlike supportCount, which is an int; a caller wanting
     * a number has to parse it.
     */
    @Expose
    @SerializedName("replyCount")
    private String replyCount;

    /**
     * getCommentId and getCmtId both return cmtId, as do the id getters of CommentReply, so a
     * reply's own id is this same field.
     */
    public String getCommentId() {
        return cmtId;
    }

    public String getCmtId() {
        return cmtId;
    }

    public String getContent() {
        return content;
    }

    public String getComment() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setComment(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setUserName(String nickName) {
        this.nickName = nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getAvatar() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public void setAvatar(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getTime() {
        return time;
    }

    public String getAddTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setAddTime(String time) {
        this.time = time;
    }

    public int getSupportCount() {
        return supportCount;
    }

    public int getSupportNum() {
        return supportCount;
    }

    public void setSupportCount(int supportCount) {
        this.supportCount = supportCount;
    }

    public void setSupportNum(int supportCount) {
        this.supportCount = supportCount;
    }

    public boolean isSupport() {
        return support;
    }

    public boolean isSupported() {
        return support;
    }

    public void setSupport(boolean support) {
        this.support = support;
    }

    public void setSupported(boolean support) {
        this.support = support;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }
}
