/*
 * Event carrying an op code for one video or for a list of videos, plus a source code.
 */
package com.kg.v1.eventbus;

import java.util.List;

/**
 * 视频点赞
 */

public class VideoUpDownEvent {

    /**
     * Defaults to -1 for the single-video constructor without a source; the list constructor sets
     * 3.
     */
    public int source=-1;

    private String videoId;

    private List<String> videoIds;

    private int op;

    public VideoUpDownEvent(String videoId, int op) {
        this.videoId = videoId;
        this.op = op;
        this.source=-1;
    }

    public VideoUpDownEvent(String videoId, int op,int source) {
        this.videoId = videoId;
        this.op = op;
        this.source=source;
    }

    public VideoUpDownEvent(List<String> videoIds, int op) {
        this.videoIds = videoIds;
        this.op = op;
        this.source=3;
    }

    public String getVideoId() {
        return videoId;
    }

    public List<String> getVideoIds() {
        return videoIds;
    }

    public int getOp() {
        return op;
    }
}
