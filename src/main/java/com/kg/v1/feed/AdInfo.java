package com.kg.v1.feed;

import android.text.TextUtils;

/**
 * 广告信息
 */

public class AdInfo {

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "adId")
    private String adId;


    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "adType")
    private String adType;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "userName")
    private String userName;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "userIcon")
    private String userIcon;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "title")
    private String title;


    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "jumpType")
    private int jumpType;


    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "jumpUrl")
    private String jumpUrl;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "showTime")
    private int showTime;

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
     * True only when adId is neither null nor empty, since TextUtils.isEmpty covers both.
     */
    public boolean hasAdId() {
        return !TextUtils.isEmpty(adId);
    }

    /**
     * Only adId and userName are printed; a null value shows as "null".
     */
    @Override
    public String toString() {
        return "adId:" + adId + " ,userName:" + userName;
    }
}
