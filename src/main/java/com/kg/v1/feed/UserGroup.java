package com.kg.v1.feed;

import java.io.Serializable;
import java.util.List;

/**
 * A keyed group of profiles; getUsers returns the stored list itself, or null.
 */
public class UserGroup implements Serializable {
    @com.kuaigeng.video.b.a.a.c_2(a = "key")
    @com.kuaigeng.video.b.a.a.a_2
    private String key;

    @com.kuaigeng.video.b.a.a.c_2(a = "userlist")
    @com.kuaigeng.video.b.a.a.a_2
    private List<UserProfile> users;

    public List<UserProfile> getUsers() {
        return users;
    }

    public String getKey() {
        return key;
    }

}
