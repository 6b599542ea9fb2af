package com.kg.v1.update;

/**
 * The check for a new version of the app when it runs inside a host app (ThirdPartyHelper
 * isProxyEnabled); the host updates itself, so there is nothing to set up but the manager.
 */
public class UpdateManager {

    private static final UpdateManager instance = new UpdateManager();

    private boolean started;

    public static UpdateManager getInstance() {
        return instance;
    }

    public void init() {
        started = true;
    }

    public boolean isStarted() {
        return started;
    }
}
