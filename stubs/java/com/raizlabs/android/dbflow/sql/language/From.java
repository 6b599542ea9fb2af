// Stand-in for DBFlow's From (library not served here): a query on one model's table.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class From<T> {

    final String head;
    final Class<T> table;

    From(String head, Class<T> table) {
        this.head = head;
        this.table = table;
    }

    public Where<T> where(SQLCondition... conditions) {
        return new Where<>(this, conditions);
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        return where().orderBy(property, ascending);
    }

    public Where<T> limit(int limit) {
        return where().limit(limit);
    }
}
