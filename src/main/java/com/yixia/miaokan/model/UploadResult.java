/*
 * Response model whose result holds one string, icon_url; result is null until filled.
 */
package com.yixia.miaokan.model;

import com.yixia.baselibrary.base.BaseModel;

public class UploadResult extends BaseModel {

    public Result result;

    public UploadResult(int code, String message) {
        super(code, message);
    }

    public static class Result {
        public String icon_url;
    }
}
