// Stand-in for the media player that GSYVideoManager.getMediaPlayer() hands out in GSYVideoPlayer
// (a renderer is not rebuilt): android.media.MediaPlayer, plus the seekTo(long) that the callers use.
package com.shuyu.gsyvideoplayer;

import android.media.MediaPlayer;

public class GSYMediaPlayer extends MediaPlayer {
    public void seekTo(long msec) {
        seekTo((int) msec);
    }
}
