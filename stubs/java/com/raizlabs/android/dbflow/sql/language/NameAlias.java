// Stand-in for DBFlow's NameAlias (library not served here): the name of a column.
package com.raizlabs.android.dbflow.sql.language;

public class NameAlias {

    private final String name;

    public NameAlias(String name) {
        this.name = name;
    }

    /** The bare name, without quotes. */
    public String getNameAsKey() {
        return name;
    }
}
