package com.daldevik.simpleplayer;

import com.daldevik.module.primaryplayer.PlayerFlags;

/**
 * Sets the player up for a run of the app: nothing has played yet, and playing or loading over
 * mobile data waits for the user's consent again.
 */
public class PlayerInitializer {

    public static void init() {
        PlayerFlags.started = false;
        PlayerFlags.cellularPlayAllowed = false;
        PlayerFlags.cellularLoadAllowed = false;
    }
}
