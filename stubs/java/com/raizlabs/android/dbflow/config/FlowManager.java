// Stand-in for DBFlow's FlowManager (library not served here): init creates the configured
// database holders and registers their databases and model adapters; the lookups below find
// them by database class or model class.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {

    private static volatile Context context;
    private static volatile Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static volatile Map<Class<?>, DatabaseDefinition> tables = new HashMap<>();

    /** Registers the config's holders; databases registered by an earlier init are closed. */
    public static synchronized void init(FlowConfig flowConfig) {
        for (DatabaseDefinition definition : databases.values()) {
            definition.close();
        }
        Map<Class<?>, DatabaseDefinition> newDatabases = new HashMap<>();
        Map<Class<?>, DatabaseDefinition> newTables = new HashMap<>();
        for (Class<? extends DatabaseHolder> holderClass : flowConfig.databaseHolders) {
            DatabaseHolder holder;
            try {
                holder = holderClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create database holder " + holderClass, e);
            }
            for (DatabaseDefinition definition : holder.databaseDefinitions) {
                newDatabases.put(definition.getAssociatedDatabaseClassFile(), definition);
                for (Class<?> table : definition.modelAdapters.keySet()) {
                    newTables.put(table, definition);
                }
            }
        }
        context = flowConfig.context;
        databases = newDatabases;
        tables = newTables;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init has not been called");
        }
        return context;
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = databases.get(databaseClass);
        if (definition == null) {
            // This lookup and getDatabaseForTable throw IllegalStateException here. DBFlow throws
            // its InvalidDBConfiguration runtime exception for an unregistered database or model.
            throw new IllegalStateException("Database " + databaseClass + " is not registered");
        }
        return definition;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = tables.get(table);
        if (definition == null) {
            throw new IllegalStateException("Model " + table + " is not registered with a database");
        }
        return definition;
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return (ModelAdapter<T>) getDatabaseForTable(table).modelAdapters.get(table);
    }
}
