package com.daldevik.module.primaryplayer;

import com.kg.v1.player.mediator.PlayerMediator;

/**
 * A part of the player screen that is joined to the player's mediator and told when playing
 * starts and stops.
 */
public interface PlayerComponent {

    void setPlayerListener(PlayerMediator playerMediator);

    void onPlayerStart();

    void onPlayerStop();

    int resolveState(int state);
}
