package com.kg.v1.feed;

import java.util.List;

/**
 * One page of results. The getters return the stored lists themselves, so changes by a caller show
 * in this page; pageToken and lastUpdateTime are kept as plain Strings.
 */
public class FeedPage {

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "videos")
    private List<FeedItem> videos;


    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "users")
    private List<CardStatus> users;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "pageToken")
    private String pageToken;

    @com.kuaigeng.video.b.a.a.a_2
    @com.kuaigeng.video.b.a.a.c_2(a = "lastUpdateTime")
    private String lastUpdateTime;


    public List<FeedItem> getVideos() {
        return videos;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public List<CardStatus> getUsers() {
        return users;
    }

    public String getPageToken() {
        return pageToken;
    }


}
