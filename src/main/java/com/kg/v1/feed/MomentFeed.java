package com.kg.v1.feed;

import java.util.List;

/**
 * insertPos is a primitive int, so it reads 0 when never set.
 */
public class MomentFeed {
    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "insertPos")
    private int insertPos;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "momentInfo")
    private List<FeedItem> moments;

    public int getInsertPos() {
        return insertPos;
    }

    public List<FeedItem> getMoments() {
        return moments;
    }


}
