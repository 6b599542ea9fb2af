package com.kg.v1.feed;

public class FeedReason {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("score")
    private String score;

    public String getScore() {
        return score;
    }

    public FeedReason() {

    }

    /**
     * Copy constructor: a null source leaves score null.
     */
    public FeedReason(FeedReason reason) {
        if (null == reason) {
            return;
        }
        this.score = reason.score;
    }
}
