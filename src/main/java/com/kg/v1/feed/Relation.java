package com.kg.v1.feed;

/**
 * 用户与视频基础数据结构
 */
public class Relation {

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "updown")
    private int updown = 0; // 视频顶踩

    @com.kuaigeng.video.b.a.a.c_2(a = "favorite")
    @com.kuaigeng.video.b.a.a.a_2
    private boolean favorite; // 收藏的状态

    @com.kuaigeng.video.b.a.a.c_2(a = "follow")
    @com.kuaigeng.video.b.a.a.a_2
    private boolean follow; // 关注的状态

    public Relation() {

    }

    /**
     * A null source leaves updown 0 and favorite and follow both false, the same as a new
     * Relation().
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
