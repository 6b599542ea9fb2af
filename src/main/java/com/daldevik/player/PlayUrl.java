package com.daldevik.player;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One playable address of a video (VideoSources' "videoUrl" and "videoM3u8" lists).
 */
public class PlayUrl {

    @Expose
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
