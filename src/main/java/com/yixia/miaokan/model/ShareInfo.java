/*
 * Serializable holder of what a share needs: the video's scid, the user's suid and name, the video
 * URL, and the description text, its link, a thumbnail URL and a title. Fields are private and
 * reached only through the plain getters and setters.
 */
package com.yixia.miaokan.model;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    private String scid;
    private String suid;
    private String userName;
    private String videoUrl;

    private String descText;//分享描述
    private String desUrl;//分享描述对应的链接
    private String imgUrl;//分享图片缩略图
    private String title;//分享title


    public String getScid() {
        return scid;
    }

    public String getSuid() {
        return suid;
    }

    public String getUserName() {
        return userName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }


    public String getDescText() {
        return descText;
    }

    public String getDesUrl() {
        return desUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }


    public String getTitle() {
        return title;
    }

    /**
     * Setters store the value with no checks, so null or empty strings pass through to the getters
     * unchanged; every field is null until set.
     */
    public void setScid(String scid) {
        this.scid = scid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setDescText(String descText) {
        this.descText = descText;
    }

    public void setDesUrl(String desUrl) {
        this.desUrl = desUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


    public void setTitle(String title) {
        this.title = title;
    }
}
