/*
 * Response whose result is a single comment in the Comment.Result.List shape.
 */
package com.yixia.miaokan.model;

import com.yixia.baselibrary.base.BaseModel;

public class CommentResult extends BaseModel {

    public Comment.Result.List result;

    public CommentResult(int code, String message) {
        super(code, message);
    }
}
