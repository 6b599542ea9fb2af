/*
 * Response model whose result holds four int counts, total_count, like_count, comment_count and
 * follow_feed, each starting at 0.
 */
package com.yixia.miaokan.model;

import com.yixia.baselibrary.base.BaseModel;

public class Remind extends BaseModel {

    public Result result;

    public Remind(int code, String message) {
        super(code, message);
    }

    public static class Result {
        public int total_count;
        public int like_count;
        public int comment_count;
        public int follow_feed;
    }
}
