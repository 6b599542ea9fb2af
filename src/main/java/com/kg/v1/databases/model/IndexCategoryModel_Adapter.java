package com.kg.v1.databases.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.e.a.a.a_2;
import com.raizlabs.android.dbflow.e.a.a.b_2;
import com.raizlabs.android.dbflow.e.a.e_2;
import com.raizlabs.android.dbflow.e.a.k;
import com.raizlabs.android.dbflow.e.a.p;
import com.raizlabs.android.dbflow.f.b.f;
import com.raizlabs.android.dbflow.f.b.g;
import com.raizlabs.android.dbflow.f.i;

/**
 * Maps IndexCategoryModel to its table. Column order everywhere is _id, cateId, cateData,
 * cacheIndex, matching getAllColumnProperties.
 */
public final class IndexCategoryModel_Adapter extends i<IndexCategoryModel> {
    public IndexCategoryModel_Adapter(d_2 holder, c_2 definition) {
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

    /**
     * Sets _id from the generated key; intValue truncates a number beyond int range.
     */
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
    public final b_2[] getAllColumnProperties() {
        return IndexCategoryModel_Table.getAllColumnProperties();
    }

    /**
     * Null strings are stored as SQL NULL, which loadFromCursor reads back as null. _id is left
     * out so AUTOINCREMENT assigns it.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, IndexCategoryModel indexCategoryModel) {
        if (indexCategoryModel.getCateId() != null) {
            contentValues.put(IndexCategoryModel_Table.cateId.d(), indexCategoryModel.getCateId());
        } else {
            contentValues.putNull(IndexCategoryModel_Table.cateId.d());
        }
        if (indexCategoryModel.getCateData() != null) {
            contentValues.put(IndexCategoryModel_Table.cateData.d(), indexCategoryModel.getCateData());
        } else {
            contentValues.putNull(IndexCategoryModel_Table.cateData.d());
        }
        contentValues.put(IndexCategoryModel_Table.cacheIndex.d(), Integer.valueOf(indexCategoryModel.getCacheIndex()));
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, IndexCategoryModel indexCategoryModel) {
        contentValues.put(IndexCategoryModel_Table._id.d(), Integer.valueOf(indexCategoryModel.get_id()));
        bindToInsertValues(contentValues, indexCategoryModel);
    }

    /**
     * Positions start+1 to start+3 follow the insert query's columns, so with start 0 they match
     * getInsertStatementQuery. bindToStatement passes 1 so _id can take position 1, as in the
     * compiled query.
     */
    @Override
    public final void bindToInsertStatement(f statement, IndexCategoryModel indexCategoryModel, int start) {
        if (indexCategoryModel.getCateId() != null) {
            statement.a(start + 1, indexCategoryModel.getCateId());
        } else {
            statement.a(start + 1);
        }
        if (indexCategoryModel.getCateData() != null) {
            statement.a(start + 2, indexCategoryModel.getCateData());
        } else {
            statement.a(start + 2);
        }
        statement.a(start + 3, indexCategoryModel.getCacheIndex());
    }

    @Override
    public final void bindToStatement(f statement, IndexCategoryModel indexCategoryModel) {
        statement.a(1, indexCategoryModel.get_id());
        bindToInsertStatement(statement, indexCategoryModel, 1);
    }

    /**
     * _id is omitted so AUTOINCREMENT assigns it. OR REPLACE overwrites any row with the same key
     * instead of failing.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT OR REPLACE INTO `IndexCategoryModel`(`cateId`,`cateData`,`cacheIndex`) VALUES (?,?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT OR REPLACE INTO `IndexCategoryModel`(`_id`,`cateId`,`cateData`,`cacheIndex`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Keys assigned by AUTOINCREMENT start at 1 and are not reused, so 0 can mark a row not
        // yet stored.
        return "CREATE TABLE IF NOT EXISTS `IndexCategoryModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT,`cateId` TEXT,`cateData` TEXT,`cacheIndex` INTEGER);";
    }

    /**
     * A missing or NULL column reads as 0 or null. An _id of 0 is the "never stored" mark checked
     * before update() or save().
     */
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
    public final boolean exists(IndexCategoryModel indexCategoryModel, g database) {
        // Returns false without a query when _id is 0 or less.
        return indexCategoryModel.get_id() > 0 && new p(k.a(new b_2[0])).a(IndexCategoryModel.class).a(getPrimaryConditionClause(indexCategoryModel)).a(database) > 0;
    }

    @Override
    public final e_2 getPrimaryConditionClause(IndexCategoryModel indexCategoryModel) {
        e_2 clause = e_2.i();
        clause.a(IndexCategoryModel_Table._id.a(indexCategoryModel.get_id()));
        return clause;
    }

    @Override
    public final IndexCategoryModel newInstance() {
        return new IndexCategoryModel();
    }

    @Override
    public final a_2 getProperty(String str) {
        return IndexCategoryModel_Table.getProperty(str);
    }

    @Override
    public final com.raizlabs.android.dbflow.a.b_2 getUpdateOnConflictAction() {
        return com.raizlabs.android.dbflow.a.b_2.REPLACE;
    }

    @Override
    public final com.raizlabs.android.dbflow.a.b_2 getInsertOnConflictAction() {
        return com.raizlabs.android.dbflow.a.b_2.REPLACE;
    }
}
