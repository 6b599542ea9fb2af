package com.kg.v1.common;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A Handler on the main looper that holds its owner weakly, so queued messages do not keep the
 * owner alive; getOwner() is null once it is gone.
 */
public class WeakHandler<T> extends Handler {

    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        super(android.os.Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    public T getOwner() {
        return owner.get();
    }
}
