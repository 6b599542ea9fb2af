package com.kg.v1.eventbus;

/**
 * Posted when the engineer mode is switched from the search box; the lists that show debug
 * details redraw themselves.
 */
public class EngineerModeEvent {
    public int action;

    public EngineerModeEvent(int action) {
        this.action = action;
    }
}
