package com.kg.v1.feed;

import java.io.Serializable;

/**
 * Read-only profile: there are no setters, so only reflection or deserialization fills these
 * String fields, and each getter returns null until then.
 */
public class UserProfile implements Serializable {
    @com.kuaigeng.video.b.a.a.c_2(a = "userId")
    @com.kuaigeng.video.b.a.a.a_2
    private String userId;

    @com.kuaigeng.video.b.a.a.c_2(a = "nickName")
    @com.kuaigeng.video.b.a.a.a_2
    private String nickName;

    @com.kuaigeng.video.b.a.a.c_2(a = "signature")
    @com.kuaigeng.video.b.a.a.a_2
    private String signature;

    @com.kuaigeng.video.b.a.a.c_2(a = "userIcon")
    @com.kuaigeng.video.b.a.a.a_2
    private String userIcon;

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

}
