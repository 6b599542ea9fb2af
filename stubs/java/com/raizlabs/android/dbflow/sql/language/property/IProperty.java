// Stand-in for DBFlow's IProperty (library not served here): a column or function that a query
// can select or order by.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {

    /** The SQL text of this column or function, e.g. `_id` or COUNT(*). */
    String getQuery();
}
