/*
 * Holds one ad entry that Gson fills from the matching JSON keys; callers read it through getters,
 * and extra, the only field with a setter, is attached afterwards.
 */
package com.kg.v1.feed;

import android.text.TextUtils;

/**
 * 广告信息
 */

public class AdInfo {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("adId")
    private String adId;


    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("adType")
    private String adType;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("userName")
    private String userName;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("userIcon")
    private String userIcon;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("title")
    private String title;


    /**
     * jumpType and showTime are ints, so each stays 0 when its key is missing from the JSON.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("jumpType")
    private int jumpType;


    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("jumpUrl")
    private String jumpUrl;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("showTime")
    private int showTime;

    /**
     * extra has no Gson annotations, so a Gson that reads only exposed fields skips it; it is set
     * only through setExtra.
     */
    private String extra;

    public String getAdId() {
        return adId;
    }

    public String getAdType() {
        return adType;
    }

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so this returns true for any adId of length
     * one or more, including " ".
     */
    public boolean hasAdId() {
        return !TextUtils.isEmpty(adId);
    }

    /**
     * Only adId and userName are printed, e.g. an ad with no fields set prints "adId:null
     * ,userName:null".
     */
    @Override
    public String toString() {
        return "adId:" + adId + " ,userName:" + userName;
    }
}
