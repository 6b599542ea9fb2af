package com.kg.v1.config;

import com.kg.v1.common.AppContextHolder;
import com.kg.v1.databases.GeneratedDatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Sets up the app's local data once per process: the database layer (DBFlow) on the app context,
 * with the app's databases (GeneratedDatabaseHolder).
 */
public class DataInitializer {

    private static final DataInitializer instance = new DataInitializer();

    private boolean initialized;

    public static DataInitializer getInstance() {
        return instance;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        FlowManager.init(new FlowConfig.Builder(AppContextHolder.getContext())
                .addDatabaseHolder(GeneratedDatabaseHolder.class).build());
        initialized = true;
    }
}
