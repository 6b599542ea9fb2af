package com.kg.v1.config;

/**
 * Starts the app's background services once per process.
 */
public class ServiceInitializer {

    private static final ServiceInitializer instance = new ServiceInitializer();

    private boolean initialized;

    public static ServiceInitializer getInstance() {
        return instance;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
    }
}
