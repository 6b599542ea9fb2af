package com.kg.v1.feed;

import java.util.List;

/**
 * Holds one page of feed data from JSON: a "videos" list of FeedItem, a "users" list of
 * CardStatus, and the "pageToken" and "lastUpdateTime" strings, none of which can be changed after
 * parsing.
 */
public class FeedPage {

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("videos")
    private List<FeedItem> videos;


    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("users")
    private List<CardStatus> users;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("pageToken")
    private String pageToken;

    /**
     * lastUpdateTime is kept as a raw string; nothing here parses it.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("lastUpdateTime")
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
