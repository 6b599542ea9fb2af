// Stand-in for DBFlow's IntProperty (library not served here): an INTEGER column.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

public class IntProperty extends Property<Integer> {

    public IntProperty(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Condition greaterThanOrEq(int value) {
        return condition(">=", value);
    }

    public Condition lessThanOrEq(int value) {
        return condition("<=", value);
    }
}
