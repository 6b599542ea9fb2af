package com.kg.v1.feed;

import java.util.List;

/**
 * Holds the groups; getGroups returns the stored list or null.
 */
public class UserGroupList {
    @com.kuaigeng.video.b.a.a.c_2(a = "list")
    @com.kuaigeng.video.b.a.a.a_2
    private List<UserGroup> groups;

    public List<UserGroup> getGroups() {
        return groups;
    }

}
