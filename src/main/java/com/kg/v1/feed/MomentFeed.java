/*
 * Group of moment entries parsed as FeedItem objects from "momentInfo", together with an insertPos
 * integer that stays 0 when its key is absent.
 */
package com.kg.v1.feed;

import java.util.List;

public class MomentFeed {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("insertPos")
    private int insertPos;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("momentInfo")
    private List<FeedItem> moments;

    public int getInsertPos() {
        return insertPos;
    }

    public List<FeedItem> getMoments() {
        return moments;
    }


}
