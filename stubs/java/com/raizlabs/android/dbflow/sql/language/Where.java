// Stand-in for DBFlow's Where (library not served here): builds the query with its conditions,
// order and limit, and runs it on the database that holds the table. Values go in as parameters.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final From<T> from;
    private final ConditionGroup conditions = ConditionGroup.clause();
    private final StringBuilder orderBy = new StringBuilder();
    private int limit = -1;

    Where(From<T> from, SQLCondition... conditions) {
        this.from = from;
        for (SQLCondition condition : conditions) {
            this.conditions.and(condition);
        }
    }

    public Where<T> orderBy(IProperty property, boolean ascending) {
        orderBy.append(orderBy.length() == 0 ? " ORDER BY " : ",")
                .append(property.getQuery()).append(ascending ? " ASC" : " DESC");
        return this;
    }

    public Where<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** Runs the SELECT and loads each row into a new model. */
    public List<T> queryList() {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<Object> args = new ArrayList<>();
        String query = getQuery(args);
        Cursor cursor = FlowManager.getDatabaseForTable(from.table).getWritableDatabase()
                .rawQuery(query, args.toArray());
        List<T> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    /** The first column of the first row, e.g. of SELECT COUNT(*); 0 without rows. */
    public long count(DatabaseWrapper wrapper) {
        List<Object> args = new ArrayList<>();
        Cursor cursor = wrapper.rawQuery(getQuery(args), args.toArray());
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Runs a statement that returns no rows, such as a DELETE. */
    public void execute() {
        List<Object> args = new ArrayList<>();
        String query = getQuery(args);
        FlowManager.getDatabaseForTable(from.table).getWritableDatabase()
                .execSQL(query, args.toArray());
    }

    private String getQuery(List<Object> args) {
        StringBuilder query = new StringBuilder(from.head)
                .append(FlowManager.getModelAdapter(from.table).getTableName());
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendConditionToQuery(query, args);
        }
        query.append(orderBy);
        if (limit >= 0) {
            query.append(" LIMIT ?");
            args.add(limit);
        }
        return query.toString();
    }
}
