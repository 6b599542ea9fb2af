package com.kg.v1.feed;

import java.io.Serializable;

/**
 * 用户数据
 */
public class FeedUser implements Serializable {

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "userId")
    private String userId;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "nickName")
    private String nickName;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "userIcon")
    private String userIcon;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "userIcons")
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
     * Copy constructor. A null source leaves all fields null. Otherwise the Strings are shared,
     * since they are immutable, and userIcons is always a new UserIcons object, even when the
     * source's is null.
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
