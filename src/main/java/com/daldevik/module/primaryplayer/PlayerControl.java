package com.daldevik.module.primaryplayer;

import com.daldevik.simpleplayer.PlayerVideoSource;
import com.kg.sdk.ThirdPartyHelper.Callback;

/**
 * Works per position for source, ratio and seeking. release ends use of the player.
 */
public interface PlayerControl {

    int getRatio(int position);

    void setSource(Callback callback, int position);

    PlayerVideoSource getPlayer();

    void setMode(int mode);

    void release();

    void seekTo(int position);

    /** A command of the tip layer (share, auto play next, replay...); the answer depends on it. */
    int handleCommand(int command);
}
