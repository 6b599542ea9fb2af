// Stand-in for DBFlow's Method (library not served here): an SQL function as a selected column.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Method implements IProperty {

    private final String query;

    private Method(String query) {
        this.query = query;
    }

    /** COUNT(*), or COUNT of the given columns. */
    public static Method count(IProperty... properties) {
        return new Method("COUNT(" + Select.columns(properties) + ")");
    }

    @Override
    public String getQuery() {
        return query;
    }
}
