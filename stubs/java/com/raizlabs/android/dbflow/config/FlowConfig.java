// Stand-in for DBFlow's FlowConfig (library not served here): the context and the database
// holders that FlowManager.init registers.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlowConfig {

    final Context context;
    final List<Class<? extends DatabaseHolder>> databaseHolders;

    FlowConfig(Builder builder) {
        context = builder.context;
        databaseHolders = new ArrayList<>(builder.databaseHolders);
    }

    public static class Builder {

        private final Context context;
        /**
         * Holders are kept in a list, so a holder added twice is built twice by FlowManager.init.
         * DBFlow's builder keeps holders in a set.
         */
        private final List<Class<? extends DatabaseHolder>> databaseHolders = new ArrayList<>();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder addDatabaseHolder(Class<? extends DatabaseHolder> databaseHolder) {
            databaseHolders.add(databaseHolder);
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
