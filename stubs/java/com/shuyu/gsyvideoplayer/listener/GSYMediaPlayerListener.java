// Stand-in for GSYVideoPlayer's GSYMediaPlayerListener (com.shuyu.gsyvideoplayer.listener), as this
// project's modified build of the library shapes it: the player view that GSYVideoManager reports to.
package com.shuyu.gsyvideoplayer.listener;

public interface GSYMediaPlayerListener {
    void onPrepared();

    /** The video played to its end. */
    void onAutoCompletion();

    /** Playback was stopped from outside (another video started, or releaseAllVideos). */
    void onCompletion();

    void onError(int what, int extra);

    void onVideoPause();

    void onVideoResume();

    /** Id of the video this player shows (a member of the project's modified library). */
    String getScid();
}
