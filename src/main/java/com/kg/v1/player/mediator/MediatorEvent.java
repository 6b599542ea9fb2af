package com.kg.v1.player.mediator;

/**
 * What one side of the player tells the others through the PlayerMediator: the user's taps on the
 * tip layer, and a change of whether the next video may play by itself.
 */
public enum MediatorEvent {
    user_click_reload_play, user_click_retry_play, user_click_stop_play, user_keyBack, user_toggleScreen,
    user_changeToFloatPlay, auto_play_next_condition_change
}
