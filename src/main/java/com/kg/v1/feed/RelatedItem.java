/*
 * One related-content entry from JSON holding a video, its relation, an "objType" string and a
 * CardStatus user, plus a local selected flag.
 */
package com.kg.v1.feed;

public class RelatedItem {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("video")
    private VideoInfo video;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("relation")
    private Relation relation;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("objType")
    private String objType;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("user")
    private CardStatus user;

    /**
     * selected has no Gson annotations, so it is not parsed from the reply; it starts false and
     * changes only through setSelected.
     */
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
