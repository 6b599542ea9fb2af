/*
 * Named group of user profiles read from JSON: a "key" string and the "userlist" array as
 * UserProfile objects.
 */
package com.kg.v1.feed;

import java.io.Serializable;
import java.util.List;

public class UserGroup implements Serializable {
    @com.google.gson.annotations.SerializedName("key")
    @com.google.gson.annotations.Expose
    private String key;

    @com.google.gson.annotations.SerializedName("userlist")
    @com.google.gson.annotations.Expose
    private List<UserProfile> users;

    public List<UserProfile> getUsers() {
        return users;
    }

    public String getKey() {
        return key;
    }

}
