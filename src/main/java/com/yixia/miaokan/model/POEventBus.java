package com.yixia.miaokan.model;

/**
 * An EventBus event of the sign-in and share flows: an id telling what happened, and its data.
 */
public class POEventBus {
    private final int id;
    private final Object object;

    public POEventBus(int id, Object object) {
        this.id = id;
        this.object = object;
    }

    public int getId() {
        return id;
    }

    public Object getObject() {
        return object;
    }
}
