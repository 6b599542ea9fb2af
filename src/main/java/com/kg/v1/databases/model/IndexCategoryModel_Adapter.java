/*
 * Maps IndexCategoryModel to the IndexCategoryModel table for DBFlow: it gives the table and key
 * names, binds model fields to ContentValues and prepared statements, fills models from a Cursor
 * and builds the primary-key condition. Inserts leave out _id so SQLite assigns it, and
 * updateAutoIncrement then stores the new key on the model. The full statement binds _id first and
 * the other three columns after it, sharing one binding method with an offset. Both conflict
 * actions are REPLACE, in line with the INSERT OR REPLACE queries.
 */
package com.kg.v1.databases.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class IndexCategoryModel_Adapter extends ModelAdapter<IndexCategoryModel> {
    /**
     * The holder argument is unused; only the database definition is passed to the base class.
     */
    public IndexCategoryModel_Adapter(DatabaseHolder holder, DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public final Class<IndexCategoryModel> getModelClass() {
        return IndexCategoryModel.class;
    }

    @Override
    public final String getTableName() {
        return "`IndexCategoryModel`";
    }

    @Override
    public final void updateAutoIncrement(IndexCategoryModel indexCategoryModel, Number number) {
        indexCategoryModel.set_id(number.intValue());
    }

    @Override
    public final Number getAutoIncrementingId(IndexCategoryModel indexCategoryModel) {
        return indexCategoryModel.get_id();
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "_id";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return IndexCategoryModel_Table.getAllColumnProperties();
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, IndexCategoryModel indexCategoryModel) {
        if (indexCategoryModel.getCateId() != null) {
            contentValues.put(IndexCategoryModel_Table.cateId.getCursorKey(), indexCategoryModel.getCateId());
        } else {
            contentValues.putNull(IndexCategoryModel_Table.cateId.getCursorKey());
        }
        if (indexCategoryModel.getCateData() != null) {
            contentValues.put(IndexCategoryModel_Table.cateData.getCursorKey(), indexCategoryModel.getCateData());
        } else {
            contentValues.putNull(IndexCategoryModel_Table.cateData.getCursorKey());
        }
        contentValues.put(IndexCategoryModel_Table.cacheIndex.getCursorKey(), Integer.valueOf(indexCategoryModel.getCacheIndex()));
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, IndexCategoryModel indexCategoryModel) {
        // Puts _id ahead of the same three columns used for insert.
        contentValues.put(IndexCategoryModel_Table._id.getCursorKey(), Integer.valueOf(indexCategoryModel.get_id()));
        bindToInsertValues(contentValues, indexCategoryModel);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, IndexCategoryModel indexCategoryModel, int start) {
        if (indexCategoryModel.getCateId() != null) {
            statement.bindString(start + 1, indexCategoryModel.getCateId());
        } else {
            statement.bindNull(start + 1);
        }
        if (indexCategoryModel.getCateData() != null) {
            statement.bindString(start + 2, indexCategoryModel.getCateData());
        } else {
            statement.bindNull(start + 2);
        }
        statement.bindLong(start + 3, indexCategoryModel.getCacheIndex());
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, IndexCategoryModel indexCategoryModel) {
        // _id takes position 1, matching the first column of the compiled query.
        statement.bindLong(1, indexCategoryModel.get_id());
        bindToInsertStatement(statement, indexCategoryModel, 1);
    }

    @Override
    public final String getInsertStatementQuery() {
        // Leaves _id out so SQLite assigns it from the AUTOINCREMENT column.
        return "INSERT OR REPLACE INTO `IndexCategoryModel`(`cateId`,`cateData`,`cacheIndex`) VALUES (?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `IndexCategoryModel`(`_id`,`cateId`,`cateData`,`cacheIndex`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // _id is an autoincrementing integer key, and the other columns have no constraints, so
        // duplicate cateId and cacheIndex pairs are allowed by the table.
        return "CREATE TABLE IF NOT EXISTS `IndexCategoryModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT,`cateId` TEXT,`cateData` TEXT,`cacheIndex` INTEGER);";
    }

    @Override
    public final void loadFromCursor(Cursor cursor, IndexCategoryModel indexCategoryModel) {
        int columnIndex = cursor.getColumnIndex("_id");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            indexCategoryModel.set_id(cursor.getInt(columnIndex));
        } else {
            indexCategoryModel.set_id(0);
        }
        int columnIndex2 = cursor.getColumnIndex("cateId");
        if (columnIndex2 != -1 && !cursor.isNull(columnIndex2)) {
            indexCategoryModel.setCateId(cursor.getString(columnIndex2));
        } else {
            indexCategoryModel.setCateId(null);
        }
        int columnIndex3 = cursor.getColumnIndex("cateData");
        if (columnIndex3 != -1 && !cursor.isNull(columnIndex3)) {
            indexCategoryModel.setCateData(cursor.getString(columnIndex3));
        } else {
            indexCategoryModel.setCateData(null);
        }
        int columnIndex4 = cursor.getColumnIndex("cacheIndex");
        if (columnIndex4 != -1 && !cursor.isNull(columnIndex4)) {
            indexCategoryModel.setCacheIndex(cursor.getInt(columnIndex4));
        } else {
            indexCategoryModel.setCacheIndex(0);
        }
    }

    @Override
    public final boolean exists(IndexCategoryModel indexCategoryModel, DatabaseWrapper database) {
        // A model with _id 0 or less is reported absent without a query; otherwise a count of rows
        // with its _id decides.
        return indexCategoryModel.get_id() > 0 && new Select(Method.count(new IProperty[0])).from(IndexCategoryModel.class).where(getPrimaryConditionClause(indexCategoryModel)).count(database) > 0;
    }

    @Override
    public final ConditionGroup getPrimaryConditionClause(IndexCategoryModel indexCategoryModel) {
        // The primary condition matches on _id alone.
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(IndexCategoryModel_Table._id.eq(indexCategoryModel.get_id()));
        return clause;
    }

    @Override
    public final IndexCategoryModel newInstance() {
        return new IndexCategoryModel();
    }

    @Override
    public final BaseProperty getProperty(String str) {
        return IndexCategoryModel_Table.getProperty(str);
    }

    @Override
    public final com.raizlabs.android.dbflow.annotation.ConflictAction getUpdateOnConflictAction() {
        // Updates and inserts both replace a conflicting row.
        return com.raizlabs.android.dbflow.annotation.ConflictAction.REPLACE;
    }

    @Override
    public final com.raizlabs.android.dbflow.annotation.ConflictAction getInsertOnConflictAction() {
        return com.raizlabs.android.dbflow.annotation.ConflictAction.REPLACE;
    }
}
