/*
 * Response model for one video: result holds its Channel, with selfmark and relation alongside
 * since Channel lacks them, a list of related Channels entries and hot comments.
 */
package com.yixia.miaokan.model;

import com.yixia.baselibrary.base.BaseModel;

import java.util.List;

public class VideoDetail extends BaseModel {

    public Result result;

    public VideoDetail(int code, String message) {
        super(code, message);
    }

    public static class Result {

        public Recommend.Result.Channels.Channel channel;
        public int selfmark;
        public int relation;
        public List<Recommend.Result.Channels> related;
        /** The most liked comments, when asked for with with_hotcmt=1. */
        public List<Comment.Result.List> hot_comments;
    }

}
