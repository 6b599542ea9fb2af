// Stand-in for GSYVideoPlayer's StandardVideoAllCallBack (com.shuyu.gsyvideoplayer.listener): the
// player events that the project's listeners override. Each gets the url and setUp's extra objects.
package com.shuyu.gsyvideoplayer.listener;

public interface StandardVideoAllCallBack {
    void onPrepared(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    /** A tap on the picture while the player is fullscreen. */
    void onClickBlankFullscreen(String url, Object... objects);

    /** Never sent by this stand-in: it has no small floating window. */
    void onQuitSmallWidget(String url, Object... objects);
}
