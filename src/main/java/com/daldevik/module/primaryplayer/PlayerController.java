/*
 * Contract for a controller that plays through a list of feed items. It takes a playlist or a
 * video at a position and binds to the PolyView and PolyOuterWebPlayView it uses. It offers start,
 * stop, pause, resume, next and previous, controls full-screen, control, info and details
 * visibility, and accepts detail and event callbacks.
 */
package com.daldevik.module.primaryplayer;

import com.daldevik.simpleplayer.PlayerVideoSource;
import com.kg.v1.feed.FeedItem;
import com.kg.v1.player.model.VideoModel;

import java.util.List;

public interface PlayerController {

    int getIndexAt(int position);

    void reset();

    void setPlaylist(List<FeedItem> feedItems);

    void bindViews(PolyView polyView, PolyOuterWebPlayView polyOuterWebPlayView);

    void setVideoAt(VideoModel feedItem, int position);

    void setVideoListAt(VideoModel currentVideo, int position, List<VideoModel> defaultPlayList);

    void setFullScreen(boolean fullScreen);

    void setDetailsCallback(PlayerDetailsCallback detailsCallback);

    void setEventListener(PlayerEventListener eventListener);

    void hideControls();

    void showControls();

    void startPlay();

    void stopPlay();

    void pausePlay();

    void resumePlay();

    void playNext();

    void playPrevious();

    void showVideoInfo();

    void hideVideoInfo();

    void showDetails();

    void hideDetails();

    boolean isFullScreen();

    PlayerVideoSource getPlayer();
}
