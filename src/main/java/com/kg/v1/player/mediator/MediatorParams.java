package com.kg.v1.player.mediator;

/**
 * The value an event carries: a replay from the start, or whether the next video may play.
 */
public class MediatorParams {

    private boolean flag;

    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
