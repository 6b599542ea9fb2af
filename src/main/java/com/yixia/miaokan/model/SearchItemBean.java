/*
 * Holds one video entry and one search user entry; the constructor stores both references as
 * given.
 */
package com.yixia.miaokan.model;

public class SearchItemBean {
    public Recommend.Result.Channels channel;
    public SearchResult.Result.Users.UserBean user;

    public SearchItemBean(Recommend.Result.Channels channel, SearchResult.Result.Users.UserBean user) {
        this.channel = channel;
        this.user = user;
    }
}
