/*
 * Response model holding a total and two lists of comments, comments and host_comments, both in
 * the same Comment.Result.List shape.
 */
package com.yixia.miaokan.model;

import com.yixia.baselibrary.base.BaseModel;

import java.util.List;

public class CommentDetail extends BaseModel {

    public Result result;

    public CommentDetail(int code, String message) {
        super(code, message);
    }

    public class Result {
        public int total;
        public List<Comment.Result.List> comments;
        public List<Comment.Result.List> host_comments;
    }

}
