// Stand-in for DBFlow's DatabaseHolder (library not served here). DBFlow's annotation processor
// would generate the app's holder; here the app writes a subclass whose constructor creates each
// DatabaseDefinition, adds its model adapters and migrations, and calls putDatabase. The app
// names that subclass in FlowConfig.Builder.addDatabaseHolder.
package com.raizlabs.android.dbflow.config;

import java.util.ArrayList;
import java.util.List;

public abstract class DatabaseHolder {

    final List<DatabaseDefinition> databaseDefinitions = new ArrayList<>();

    protected void putDatabase(DatabaseDefinition databaseDefinition) {
        databaseDefinitions.add(databaseDefinition);
    }
}
