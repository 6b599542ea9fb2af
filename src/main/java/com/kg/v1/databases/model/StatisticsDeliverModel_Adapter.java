/*
 * Maps StatisticsDeliverModel objects to and from the StatisticsDeliverModel SQLite table, which
 * holds an auto-incremented _id, a text data column and an integer type column. Writes bind into
 * ContentValues or a prepared DatabaseStatement, and each path adds _id in front of the data and
 * type binding. loadFromCursor reads rows back and falls back to defaults for absent or NULL
 * columns. A row is identified by _id alone, which exists and getPrimaryConditionClause both match
 * on, while column lookups defer to StatisticsDeliverModel_Table.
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
 * Model adapter for the {@link StatisticsDeliverModel} model class.
 */
public final class StatisticsDeliverModel_Adapter extends ModelAdapter<StatisticsDeliverModel> {


    /**
     * Creates the adapter within the given database definition.
     *
     * @param holder         The database holder; not used.
     * @param databaseConfig The database definition this adapter belongs to.
     */
    public StatisticsDeliverModel_Adapter(DatabaseHolder holder, DatabaseDefinition databaseConfig) {
        super(databaseConfig);
    }

    @Override
    public final Class<StatisticsDeliverModel> getModelClass() {
        return StatisticsDeliverModel.class;
    }

    @Override
    public final String getTableName() {
        return "`StatisticsDeliverModel`";
    }


    @Override
    public final void updateAutoIncrement(StatisticsDeliverModel model, Number id) {
        // Narrows the row id from the database to int, so an id beyond Integer.MAX_VALUE would
        // wrap.
        model.set_id(id.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(StatisticsDeliverModel model) {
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
        return StatisticsDeliverModel_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues values, StatisticsDeliverModel model) {

        // A null data string is stored as SQL NULL, and _id is left out so the AUTOINCREMENT
        // column assigns it.
        if (model.getData() != null) {
            values.put(StatisticsDeliverModel_Table.data.getCursorKey(), model.getData());
        } else {
            values.putNull(StatisticsDeliverModel_Table.data.getCursorKey());
        }

        // type is put without a null check.
        values.put(StatisticsDeliverModel_Table.type.getCursorKey(), model.getType());
    }

    @Override
    public final void bindToContentValues(ContentValues values, StatisticsDeliverModel model) {
        // Prepends _id so the values cover all three columns.
        values.put(StatisticsDeliverModel_Table._id.getCursorKey(), model.get_id());

        bindToInsertValues(values, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, StatisticsDeliverModel model, int start) {
        // With start 1 from bindToStatement, data goes to index 2 and type to index 3, after _id;
        // with start 0 they fill the two placeholders of getInsertStatementQuery.
        if (model.getData() != null) {
            statement.bindString(start + 1, model.getData());
        } else {
            statement.bindNull(start + 1);
        }

        statement.bindLong(start + 2, model.getType());
    }

    /**
     * Binds the id followed by all insert columns to the statement.
     *
     * @param statement The statement to bind to.
     * @param model     The table model class
     */
    @Override
    public final void bindToStatement(DatabaseStatement statement, StatisticsDeliverModel model) {
        // Index 1 is the _id placeholder of getCompiledStatementQuery.
        statement.bindLong(1, model.get_id());

        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `StatisticsDeliverModel`(`data`,`type`) VALUES (?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // The column order here (_id, data, type) must match the indexes bound in bindToStatement,
        // because reordering one without the other would shift values into the wrong columns.
        return "INSERT OR REPLACE INTO `StatisticsDeliverModel`(`_id`,`data`,`type`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // No column besides _id carries a constraint, so the REPLACE conflict action only takes
        // effect when a row is written with an _id that already exists, and that row is then
        // overwritten.
        return "CREATE TABLE IF NOT EXISTS `StatisticsDeliverModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT,`data` TEXT,`type` INTEGER);";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, StatisticsDeliverModel model) {
        // An absent (-1) or NULL column resets the field to 0 for _id and type, or to null for
        // data, so a reused model keeps no earlier values.
        int index__id = cursor.getColumnIndex("_id");
        if (index__id != -1 && !cursor.isNull(index__id)) {
            model.set_id(cursor.getInt(index__id));
        } else {
            model.set_id(0);
        }
        int indexData = cursor.getColumnIndex("data");
        if (indexData != -1 && !cursor.isNull(indexData)) {
            model.setData(cursor.getString(indexData));
        } else {
            model.setData(null);
        }
        int indexType = cursor.getColumnIndex("type");
        if (indexType != -1 && !cursor.isNull(indexType)) {
            model.setType(cursor.getInt(indexType));
        } else {
            model.setType(0);
        }
    }


    @Override
    public final boolean exists(StatisticsDeliverModel model, DatabaseWrapper wrapper) {
        // An _id of 0 or below is treated as not stored, so the count query is skipped and false
        // is returned.
        return model.get_id() > 0 && new Select(Method.count()).from(StatisticsDeliverModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(StatisticsDeliverModel model) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(StatisticsDeliverModel_Table._id.eq(model.get_id()));
        return clause;
    }

    @Override
    public final StatisticsDeliverModel newInstance() {
        return new StatisticsDeliverModel();
    }

    @Override
    public final BaseProperty getProperty(String columnName) {
        return StatisticsDeliverModel_Table.getProperty(columnName);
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
