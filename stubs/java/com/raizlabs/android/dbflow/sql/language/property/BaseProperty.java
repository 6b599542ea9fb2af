// Stand-in for DBFlow's BaseProperty (library not served here): one column of a model's table.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Condition;
import com.raizlabs.android.dbflow.sql.language.NameAlias;

public class BaseProperty implements IProperty {

    private final String columnName;

    protected BaseProperty(Class<?> table, String columnName) {
        this.columnName = columnName;
    }

    /** The bare column name, as ContentValues and cursors use it. */
    public String getCursorKey() {
        return columnName;
    }

    public NameAlias getNameAlias() {
        return new NameAlias(columnName);
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    protected Condition condition(String operator, Object value) {
        return new Condition(getQuery(), operator, value);
    }
}
