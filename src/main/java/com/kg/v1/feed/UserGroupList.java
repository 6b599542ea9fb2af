/*
 * Wraps the "list" array of a reply as UserGroup objects, null when the key is absent.
 */
package com.kg.v1.feed;

import java.util.List;

public class UserGroupList {
    @com.google.gson.annotations.SerializedName("list")
    @com.google.gson.annotations.Expose
    private List<UserGroup> groups;

    public List<UserGroup> getGroups() {
        return groups;
    }

}
