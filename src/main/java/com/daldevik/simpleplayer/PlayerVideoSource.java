package com.daldevik.simpleplayer;

import com.kg.v1.player.model.VideoModel;

/**
 * The video a player plays, and the one it is about to play (the same once playing starts).
 */
public class PlayerVideoSource {

    private VideoModel playingVideo;
    private VideoModel pendingVideo;

    public VideoModel getPlayingVideo() {
        return playingVideo;
    }

    public VideoModel getVideoModel() {
        return playingVideo;
    }

    public void setPlayingVideo(VideoModel video) {
        playingVideo = video;
        pendingVideo = video;
    }

    public VideoModel getPendingVideo() {
        return pendingVideo;
    }

    public String getTitle() {
        return playingVideo == null ? null : playingVideo.getTitle();
    }
}
