/*
 * Carries the "score" and "recType" values of a feed item, both kept as strings.
 */
package com.kg.v1.feed;

public class FeedReason {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("score")
    private String score;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("recType")
    private String recType;

    public String getScore() {
        return score;
    }

    public String getRecType() {
        return recType;
    }

    public FeedReason() {

    }

    /**
     * A null source leaves both fields null, which lets FeedItem's copy constructor build a
     * FeedReason even when the source has none.
     */
    public FeedReason(FeedReason reason) {
        if (null == reason) {
            return;
        }
        this.score = reason.score;
        this.recType = reason.recType;
    }
}
