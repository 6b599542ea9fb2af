// Stand-in for DBFlow's Delete (library not served here): the DELETE part of a query.
package com.raizlabs.android.dbflow.sql.language;

public class Delete {

    /** Deletes at once the rows of the table that match all conditions; all rows without any. */
    public static <T> void table(Class<T> table, SQLCondition... conditions) {
        new Delete().from(table).where(conditions).execute();
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>("DELETE FROM ", table);
    }
}
