/*
 * Host services for player components: full screen, player access, ratio and speed.
 */
package com.daldevik.module.primaryplayer;

import com.daldevik.simpleplayer.PlayerVideoSource;

public interface PlayerHost {

    void setFullScreen(boolean fullScreen);

    PlayerVideoSource getPlayer();

    int getRatio(int position);

    void setSpeed(int speed);
}
