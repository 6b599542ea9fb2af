/*
 * User-to-video state read from JSON: an int vote value under "updown" plus favorite and follow
 * flags, each of which can be changed through its setter.
 */
package com.kg.v1.feed;

/**
 * 用户与视频基础数据结构
 */
public class Relation {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("updown")
    private int updown = 0; // 视频顶踩

    @com.google.gson.annotations.SerializedName("favorite")
    @com.google.gson.annotations.Expose
    private boolean favorite; // 收藏的状态

    @com.google.gson.annotations.SerializedName("follow")
    @com.google.gson.annotations.Expose
    private boolean follow; // 关注的状态

    public Relation() {

    }

    /**
     * A null source keeps the defaults, updown 0 with favorite and follow false, so FeedItem's
     * copy constructor always gets a usable object.
     */
    public Relation(Relation relation) {
        if (null == relation) {
            return;
        }
        this.favorite = relation.favorite;
        this.follow = relation.follow;
        this.updown = relation.updown;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }


    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }


    public int getUpdown() {
        return updown;
    }

    public void setUpdown(int updown) {
        this.updown = updown;
    }
}
