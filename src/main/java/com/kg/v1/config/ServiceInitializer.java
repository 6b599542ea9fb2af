package com.kg.v1.config;

/**
 * The start-up step for the app's background services. In this app each service is started by
 * what needs it (downloads when one is asked for, push by its presenters), so nothing is left to
 * start here.
 */
public class ServiceInitializer {

    private static final ServiceInitializer instance = new ServiceInitializer();

    public static ServiceInitializer getInstance() {
        return instance;
    }

    public void init() {
    }
}
