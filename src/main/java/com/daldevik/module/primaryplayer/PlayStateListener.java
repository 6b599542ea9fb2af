package com.daldevik.module.primaryplayer;

/**
 * 播放状态回调
 *
 */
public interface PlayStateListener {

    /**
     * Called with false on a main-frame error, on pause, on a play error and on leaving full
     * screen.
     */
    void onBuffering(boolean show);

    /**
     * @param status play status code
     */
    void onPlayStatus(int status);
}
