package com.yixia.miaokan.model;

import com.yixia.baselibrary.base.BaseModel;

/**
 * The version check's answer: the latest release's version code and where to download it.
 */
public class Version extends BaseModel {

    public Result result;

    public Version(int code, String message) {
        super(code, message);
    }

    public static class Result {
        public int code;
        public String download_url;
    }
}
