package com.kg.v1.player.mediator;

/**
 * One side of the player (the player itself, its tip layer) joined to the others by a
 * PlayerMediator: what it sends reaches every other side's onEvent, what it asks for is answered
 * by the first other side whose queryData knows it. By default onEvent hands on to dispatchEvent.
 */
public abstract class MediatorBase {

    private final PlayerMediator mediator;

    public MediatorBase(PlayerMediator mediator) {
        this.mediator = mediator;
        mediator.join(this);
    }

    public void sendEvent(MediatorEvent event, MediatorParams params) {
        mediator.send(this, event, params);
    }

    public Object getData(PlayerDataKey key) {
        return mediator.query(this, key);
    }

    protected void onEvent(MediatorEvent event, MediatorParams params) {
        dispatchEvent(event, params);
    }

    protected void dispatchEvent(MediatorEvent event, MediatorParams params) {
    }

    protected Object queryData(PlayerDataKey key) {
        return null;
    }
}
