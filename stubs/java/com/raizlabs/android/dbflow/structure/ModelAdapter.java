// Stand-in for DBFlow's ModelAdapter (library not served here): what a generated *_Adapter
// tells about its table, and the inserts, updates and deletes done with it.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelAdapter<T> {

    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract void updateAutoIncrement(T model, Number id);

    public abstract Number getAutoIncrementingId(T model);

    public abstract String getAutoIncrementingColumnName();

    public abstract IProperty[] getAllColumnProperties();

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToContentValues(ContentValues values, T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public abstract void bindToStatement(DatabaseStatement statement, T model);

    public abstract String getInsertStatementQuery();

    public abstract String getCompiledStatementQuery();

    public abstract String getCreationQuery();

    public abstract void loadFromCursor(Cursor cursor, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract ConditionGroup getPrimaryConditionClause(T model);

    public abstract T newInstance();

    public abstract BaseProperty getProperty(String columnName);

    public abstract ConflictAction getUpdateOnConflictAction();

    public abstract ConflictAction getInsertOnConflictAction();

    /**
     * A stored model is written again with its id by the compiled statement; a new one is
     * inserted and gets the id that SQLite assigns.
     */
    public void save(T model) {
        DatabaseWrapper wrapper = databaseDefinition.getWritableDatabase();
        if (exists(model, wrapper)) {
            DatabaseStatement statement = wrapper.compileStatement(getCompiledStatementQuery());
            try {
                bindToStatement(statement, model);
                statement.executeInsert();
            } finally {
                statement.close();
            }
        } else {
            DatabaseStatement statement = wrapper.compileStatement(getInsertStatementQuery());
            try {
                bindToInsertStatement(statement, model, 0);
                updateAutoIncrement(model, statement.executeInsert());
            } finally {
                statement.close();
            }
        }
    }

    /** Writes all columns to the row that the primary condition finds; none found, none written. */
    public void update(T model) {
        ContentValues values = new ContentValues();
        bindToContentValues(values, model);
        StringBuilder where = new StringBuilder();
        List<Object> args = new ArrayList<>();
        getPrimaryConditionClause(model).appendConditionToQuery(where, args);
        // Only REPLACE is passed to SQLite here, and every other ConflictAction (ROLLBACK, ABORT,
        // FAIL, IGNORE) runs as CONFLICT_NONE. DBFlow maps each ConflictAction to its own
        // SQLiteDatabase conflict algorithm.
        int conflict = getUpdateOnConflictAction() == ConflictAction.REPLACE
                ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_NONE;
        databaseDefinition.getWritableDatabase().updateWithOnConflict(getTableName(), values,
                where.toString(), args.toArray(), conflict);
    }

    public void delete(T model) {
        SQLite.delete(getModelClass()).where(getPrimaryConditionClause(model)).execute();
    }
}
