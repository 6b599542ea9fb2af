// Stand-in for the app's local video proxy (com.kg.proxy), a separate module of the product that is
// not in this tree: the proxy served videos to the player through a local port while caching them.
// Not rebuilt: start() only marks it running, and the player plays each video from its own URL.
package com.kg.proxy;

public class ProxyManager {

    private static final ProxyManager instance = new ProxyManager();

    private volatile boolean started;

    public static ProxyManager getInstance() {
        return instance;
    }

    public void start() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
