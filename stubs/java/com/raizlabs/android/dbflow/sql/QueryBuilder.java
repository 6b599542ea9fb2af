// Stand-in for DBFlow's QueryBuilder (library not served here): quotes SQL names in backticks.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** Returns the name in backticks, unless it is already quoted. */
    public static String quoteIfNeeded(String name) {
        if (name.length() > 1 && name.startsWith("`") && name.endsWith("`")) {
            return name;
        }
        return "`" + name + "`";
    }
}
