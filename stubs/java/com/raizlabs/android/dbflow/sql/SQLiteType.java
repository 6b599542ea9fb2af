// Stand-in for DBFlow's SQLiteType (library not served here): column types for migrations.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    TEXT
}
