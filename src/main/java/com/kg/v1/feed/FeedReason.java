package com.kg.v1.feed;

public class FeedReason {
    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "score")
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
