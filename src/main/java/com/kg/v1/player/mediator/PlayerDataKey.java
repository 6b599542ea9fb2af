package com.kg.v1.player.mediator;

/**
 * What one side of the player asks the others for: play_PlayData is the PlayerVideoSource.
 */
public enum PlayerDataKey {
    play_PlayData
}
