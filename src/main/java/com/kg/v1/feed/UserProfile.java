/*
 * Read-only user profile from JSON with id, nick name, signature, icon and follow count, all kept
 * as strings.
 */
package com.kg.v1.feed;

import java.io.Serializable;

public class UserProfile implements Serializable {
    @com.google.gson.annotations.SerializedName("userId")
    @com.google.gson.annotations.Expose
    private String userId;

    @com.google.gson.annotations.SerializedName("nickName")
    @com.google.gson.annotations.Expose
    private String nickName;

    @com.google.gson.annotations.SerializedName("signature")
    @com.google.gson.annotations.Expose
    private String signature;

    @com.google.gson.annotations.SerializedName("userIcon")
    @com.google.gson.annotations.Expose
    private String userIcon;

    /**
     * followCount arrives as a string, so callers must parse it before doing arithmetic, and it is
     * null when the key is missing.
     */
    @com.google.gson.annotations.SerializedName("followCount")
    @com.google.gson.annotations.Expose
    private String followCount;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSignature() {
        return signature;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getFollowCount() {
        return followCount;
    }

}
