/*
 * Maps SearchModel objects to and from the SearchModel SQLite table, which holds an
 * auto-incremented integer _id and a unique keyWord text column. Writes go through ContentValues
 * or a prepared DatabaseStatement, and each path puts _id in front of the keyWord-only insert
 * binding. loadFromCursor reads rows back and falls back to defaults for absent or NULL columns. A
 * row is identified by _id alone, which exists and getPrimaryConditionClause both match on, while
 * column lookups defer to SearchModel_Table.
 */
package com.kg.v1.databases.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Model adapter for the {@link SearchModel} model class.
 */
public final class SearchModel_Adapter extends ModelAdapter<SearchModel> {


    /**
     * Creates the adapter within the given database definition.
     *
     * @param holder         The database holder; not used.
     * @param databaseConfig The database definition this adapter belongs to.
     */
    public SearchModel_Adapter(DatabaseHolder holder, DatabaseDefinition databaseConfig) {
        super(databaseConfig);
    }

    @Override
    public final Class<SearchModel> getModelClass() {
        return SearchModel.class;
    }

    @Override
    public final String getTableName() {
        return "`SearchModel`";
    }


    @Override
    public final void updateAutoIncrement(SearchModel model, Number id) {
        // Narrows the row id from the database to int, so an id beyond Integer.MAX_VALUE would
        // wrap.
        model.set_id(id.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(SearchModel model) {
        return model.get_id();
    }

    /**
     * @return The name of the auto-incrementing column.
     */
    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return SearchModel_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues values, SearchModel model) {

        // _id is left out so the AUTOINCREMENT column assigns it, and a null keyword is stored as
        // SQL NULL rather than skipped, so the key is always present in the values.
        if (model.getKeyWord() != null) {
            values.put(SearchModel_Table.keyWord.getCursorKey(), model.getKeyWord());
        } else {
            values.putNull(SearchModel_Table.keyWord.getCursorKey());
        }

    }

    @Override
    public final void bindToContentValues(ContentValues values, SearchModel model) {
        // Adds _id ahead of the insert columns, so the values then cover every column of the
        // table.
        values.put(SearchModel_Table._id.getCursorKey(), model.get_id());

        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, SearchModel model, int start) {
        // keyWord takes the first slot after start: with start 0 it fills the single placeholder
        // of getInsertStatementQuery, and with start 1 it fills the second placeholder of
        // getCompiledStatementQuery.
        if (model.getKeyWord() != null) {
            statement.bindString(start + 1, model.getKeyWord());
        } else {
            statement.bindNull(start + 1);
        }


    }

    /**
     * Binds the id followed by all insert columns to the statement.
     *
     * @param statement The statement to bind to.
     * @param model     The table model class
     */
    @Override
    public final void bindToStatement(DatabaseStatement statement, SearchModel model) {
        // Index 1 is the _id placeholder of getCompiledStatementQuery, which is why the insert
        // binding is shifted by a start of 1.
        statement.bindLong(1, model.get_id());

        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final String getInsertStatementQuery() {
        // The OR REPLACE clause overrides the column's ON CONFLICT FAIL, so inserting a keyword
        // that already exists deletes the old row and inserts a new one with a new _id.
        return "INSERT OR REPLACE INTO `SearchModel`(`keyWord`) VALUES (?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `SearchModel`(`_id`,`keyWord`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `SearchModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT,`keyWord` TEXT UNIQUE ON CONFLICT FAIL);";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, SearchModel model) {
        // A column absent from the cursor (index -1) or holding NULL resets the field to its
        // default, 0 for _id and null for keyWord, so a reused model carries no stale values.
        int index__id = cursor.getColumnIndex("_id");
        if (index__id != -1 && !cursor.isNull(index__id)) {
            model.set_id(cursor.getInt(index__id));
        } else {
            model.set_id(0);
        }
        int indexKeyWord = cursor.getColumnIndex("keyWord");
        if (indexKeyWord != -1 && !cursor.isNull(indexKeyWord)) {
            model.setKeyWord(cursor.getString(indexKeyWord));
        } else {
            model.setKeyWord(null);
        }
    }


    @Override
    public final boolean exists(SearchModel model, DatabaseWrapper wrapper) {
        // An _id of 0 or below is treated as not stored, so the count query is skipped and false
        // is returned.
        return model.get_id() > 0 && new Select(Method.count()).from(SearchModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(SearchModel model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(SearchModel_Table._id.eq(model.get_id()));
        return clause;
    }

    @Override
    public final SearchModel newInstance() {
        return new SearchModel();
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return SearchModel_Table.getProperty(columnName);
    }

    @Override
    public final ConflictAction getUpdateOnConflictAction() {
        // Updates also use REPLACE, matching the INSERT OR REPLACE statements above.
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction getInsertOnConflictAction() {
        return ConflictAction.REPLACE;
    }
}
