/*
 * One feed entry filled by Gson from the "video", "user", "relation", "reason", "showTag" and
 * "comment" keys; ad and position come only from setters. The copy constructor rebuilds the nested
 * video, user, relation and reason through their own copy constructors.
 */
package com.kg.v1.feed;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频基本数据结构
 */
public class FeedItem {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("video")
    private VideoInfo video;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("user")
    private FeedUser user;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("relation")
    private Relation relation;

    /**
     * position is unannotated, so it is not parsed and stays 0 until setPosition is called.
     */
    private int position;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("reason")
    private FeedReason reason;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("showTag")
    private String showTag;

    private AdInfo ad;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("comment")
    private List<Comment> comments;

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    public FeedUser getUser() {
        return user;
    }

    public void setUser(FeedUser user) {
        this.user = user;
    }

    public Relation getRelation() {
        return relation;
    }

    public void setRelation(Relation relation) {
        this.relation = relation;
    }

    public FeedReason getReason() {
        return reason;
    }

    public void setAd(AdInfo ad) {
        this.ad = ad;
    }

    public AdInfo getAd() {
        return ad;
    }


    public String getShowTag() {
        return showTag;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public FeedItem() {

    }

    /**
     * A null source leaves every field null. Otherwise video, user, relation and reason are always
     * new objects, even when the source's are null; position and ad are not copied, so they stay 0
     * and null.
     */
    public FeedItem(FeedItem feedItem) {
        if (null == feedItem) {
            return;
        }
        this.video = new VideoInfo(feedItem.video);
        this.user = new FeedUser(feedItem.user);
        this.relation = new Relation(feedItem.relation);
        this.reason = new FeedReason(feedItem.reason);
        this.showTag = feedItem.showTag;
        // comments stays null when the source list is null or empty; otherwise a new ArrayList
        // holds the same Comment elements as the source.
        if (null != feedItem.getComments() && !feedItem.getComments().isEmpty()) {
            if (null == comments) {
                comments = new ArrayList<>();
            }
            comments.addAll(feedItem.getComments());
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
