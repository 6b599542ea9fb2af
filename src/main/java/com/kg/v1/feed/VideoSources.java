/*
 * Two lists of PlayUrl entries for one video, one from the "videoUrl" key and one from
 * "videoM3u8"; either list is null when its key is missing.
 */
package com.kg.v1.feed;

import com.daldevik.player.PlayUrl;

import java.util.List;

public class VideoSources {
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("videoUrl")
    private List<PlayUrl> videoUrls;

    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName("videoM3u8")
    private List<PlayUrl> videoM3u8s;

    public List<PlayUrl> getVideoUrls() {
        return videoUrls;
    }

    public List<PlayUrl> getVideoM3u8s() {
        return videoM3u8s;
    }
}
