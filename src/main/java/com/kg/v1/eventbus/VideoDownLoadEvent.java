/*
 * Event that either reports one video's selection state or carries a list of video ids to delete.
 */
package com.kg.v1.eventbus;

import java.util.List;

/**
 * 视频缓存
 */

public class VideoDownLoadEvent {
    /**
     * 0 when built with a video id and selection flag, 1 when built with a delete list; receivers
     * branch on it to know which getters hold data.
     */
    private int actionType;

    private boolean selected;

    private String videoId;

    private List<String> deleteVideoIds;

    public VideoDownLoadEvent(String videoId, boolean selected) {
        this.videoId = videoId;
        this.selected = selected;
        this.actionType = 0;
    }

    public VideoDownLoadEvent(List<String> deleteVideoIds) {
        this.deleteVideoIds = deleteVideoIds;
        this.actionType = 1;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getVideoId() {
        return videoId;
    }

    public int getActionType() { return actionType; }

    public List<String> getDeleteVideoIds() {
        return deleteVideoIds;
    }
}
