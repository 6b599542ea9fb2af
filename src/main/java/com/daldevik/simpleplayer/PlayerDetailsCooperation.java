package com.daldevik.simpleplayer;

import com.kg.v1.feed.AdInfo;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.player.model.VideoModel;

import java.util.List;

/**
 * What the details under a player (info, related videos, comments) ask of the player: its videos,
 * a video to play, and what the details learnt of the playing video.
 */
public interface PlayerDetailsCooperation {

    PlayerVideoSource getVideoSource();

    void playVideo(FeedItem feedItem, VideoModel videoModel);

    void setVideoInfo(FeedItem feedItem);

    /** The playing video's model was completed from its info (title, cover, uploader). */
    void onVideoInfoUpdated();

    void setRelatedVideos(List<FeedItem> relatedVideos);

    /** False while a dialog or the comment details are open over the details. */
    void setAutoPlayEnabled(boolean enabled);

    /** The ad of the playing video, or null. */
    AdInfo getAdInfo();

    /** The ad was closed: the video's data is asked for again. */
    void queryVideoData();
}
