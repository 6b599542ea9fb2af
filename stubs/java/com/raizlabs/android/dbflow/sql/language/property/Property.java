// Stand-in for DBFlow's Property (library not served here): a column holding values of type T.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class Property<T> extends BaseProperty {

    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition eq(T value) {
        return condition("=", value);
    }

    /** SQL LIKE: % matches any run of characters, _ one character. */
    public Condition like(String pattern) {
        return condition("LIKE", pattern);
    }
}
