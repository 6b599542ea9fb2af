package com.kg.v1.feed;

/**
 * selected carries no annotation and is only changed through setSelected, starting false; the user
 * field is typed CardStatus, not FeedUser.
 */
public class RelatedItem {

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "video")
    private VideoInfo video;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "relation")
    private Relation relation;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "objType")
    private String objType;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "user")
    private CardStatus user;

    private boolean selected;

    public VideoInfo getVideo() {
        return video;
    }

    public Relation getRelation() {
        return relation;
    }

    public String getObjType() {
        return objType;
    }

    public CardStatus getUser() {
        return user;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
