/*
 * Holds the database name and schema version, plus two migrations on the LocalMessage table. Each
 * one adds a single TEXT column in onPreMigrate, before the migration runs.
 */
package com.kg.v1.databases;

import com.kg.v1.feed.LocalMessage;
import com.kg.v1.feed.LocalMessageProperties;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.sql.SQLiteType;

public class AppDatabase {
    public static final String NAME = "kg";
    public static final int VERSION = 8;

    /*数据库升级代码*/
    public static class Migration_6_LocalMessageBean extends AlterTableMigration<LocalMessage> {

        public Migration_6_LocalMessageBean(Class<LocalMessage> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // The column name comes from the generated property key rather than a literal, so it
            // is spelled exactly as LocalMessage reads and writes it.
            addColumn(SQLiteType.TEXT, LocalMessageProperties.videoIdProperty.getNameAlias().getNameAsKey());
        }
    }

    public static class Migration_7_LocalMessageBean extends AlterTableMigration<LocalMessage> {

        public Migration_7_LocalMessageBean(Class<LocalMessage> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, LocalMessageProperties.contentIdProperty.getNameAlias().getNameAsKey());
        }
    }
}
