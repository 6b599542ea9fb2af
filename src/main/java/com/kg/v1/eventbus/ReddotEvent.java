package com.kg.v1.eventbus;

/**
 * A followed user's new videos have been looked at: the red dot of that user goes away.
 */
public class ReddotEvent {
    public String uid;

    public ReddotEvent(String uid) {
        this.uid = uid;
    }
}
