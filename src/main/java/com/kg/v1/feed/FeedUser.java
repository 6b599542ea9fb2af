/*
 * User fields from JSON that can be changed afterwards through setters for id, nick name and icon;
 * userIcons has no setter and is set only by Gson or the copy constructor.
 */
package com.kg.v1.feed;

import java.io.Serializable;

/**
 * 用户数据
 */
public class FeedUser implements Serializable {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("userId")
    private String userId;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("nickName")
    private String nickName;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("userIcon")
    private String userIcon;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("userIcons")
    private UserIcons userIcons;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public UserIcons getUserIcons() {
        return userIcons;
    }

    public FeedUser() {

    }

    /**
     * A null source leaves all four fields null. Otherwise the three strings are shared and
     * userIcons is always a new UserIcons built from the source's, even when that one is null.
     */
    public FeedUser(FeedUser user) {
        if (null == user) {
            return;
        }
        this.userId = user.userId;
        this.nickName = user.nickName;
        this.userIcon = user.userIcon;
        this.userIcons = new UserIcons(user.userIcons);
    }
}
