/*
 * Base class for player components that keeps the activity, play style and host passed at
 * construction. setPlayerListener wraps the mediator in PlayerBridge, whose queryData and
 * dispatchEvent forward to this class's protected hooks. Subclasses answer mediator queries and
 * events by overriding those two methods. By default the hooks ignore events and return null,
 * start and stop do nothing, and resolveState returns 0. playerAdapter stays null until
 * setPlayerListener is called, and each call replaces it with a new bridge.
 */
package com.daldevik.module.primaryplayer;

import android.app.Activity;

import com.kg.v1.player.mediator.MediatorBase;
import com.kg.v1.player.mediator.MediatorEvent;
import com.kg.v1.player.mediator.MediatorParams;
import com.kg.v1.player.mediator.PlayerDataKey;
import com.kg.v1.player.mediator.PlayerMediator;

public abstract class PlayerBase implements PlayerComponent {

    protected Activity activity;
    protected PlayStyle playStyle;
    protected PlayerHost playerHost;
    protected MediatorBase playerAdapter;

    public PlayerBase(Activity activity, PlayStyle playStyle, PlayerHost playerHost) {
        this.activity = activity;
        this.playStyle = playStyle;
        this.playerHost = playerHost;
    }

    @Override
    public void setPlayerListener(PlayerMediator playerMediator) {
        playerAdapter = new PlayerBridge(playerMediator);
    }

    @Override
    public void onPlayerStart() {

    }

    @Override
    public void onPlayerStop() {

    }

    @Override
    public int resolveState(int state) {
        return 0;
    }


    protected void dispatchEvent(MediatorEvent event, MediatorParams params) {

    }

    protected Object queryData(PlayerDataKey key) {
        return null;
    }

    private class PlayerBridge extends MediatorBase {

        public PlayerBridge(PlayerMediator playerMediator) {
            super(playerMediator);
        }

        @Override
        protected Object queryData(PlayerDataKey key) {
            return PlayerBase.this.queryData(key);
        }

        @Override
        protected void dispatchEvent(MediatorEvent event, MediatorParams params) {
            PlayerBase.this.dispatchEvent(event, params);
        }
    }
}
