/*
 * Maps FollowDataModel objects to and from the FollowDataModel SQLite table for DBFlow. It binds
 * the four data columns into ContentValues or prepared statements, reads rows from a Cursor and
 * builds the _id condition used for update, delete and exists. Columns come from
 * FollowDataModel_Table. The insert path omits _id so SQLite generates it, and updateAutoIncrement
 * stores the key back on the model. The full-row path binds _id first and shifts the other columns
 * by one. Inserts and updates both resolve conflicts with REPLACE.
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
import com.raizlabs.android.dbflow.sql.language.SQLCondition;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * This is generated code. Please do not modify
 */
public final class FollowDataModel_Adapter extends ModelAdapter<FollowDataModel> {
  public FollowDataModel_Adapter(DatabaseHolder holder, DatabaseDefinition modelContainer) {
    super(modelContainer);
  }

  @Override
  public final Class<FollowDataModel> getModelClass() {
    return FollowDataModel.class;
  }

  @Override
  public final String getTableName() {
    return "`FollowDataModel`";
  }

  @Override
  public final void updateAutoIncrement(FollowDataModel model, Number id) {
    // Receives the key SQLite generated after an insert. FollowDataModel.save relies on this
    // non-zero _id to choose update on later saves.
    model.set_id(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(FollowDataModel model) {
    return model.get_id();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return FollowDataModel_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, FollowDataModel model) {
    if (model.getCateId() != null) {
      values.put(FollowDataModel_Table.cateId.getCursorKey(), model.getCateId());
    } else {
      values.putNull(FollowDataModel_Table.cateId.getCursorKey());
    }
    if (model.getCateData() != null) {
      values.put(FollowDataModel_Table.cateData.getCursorKey(), model.getCateData());
    } else {
      values.putNull(FollowDataModel_Table.cateData.getCursorKey());
    }
    values.put(FollowDataModel_Table.cacheIndex.getCursorKey(), model.getCacheIndex());
    if (model.getUserId() != null) {
      values.put(FollowDataModel_Table.userId.getCursorKey(), model.getUserId());
    } else {
      values.putNull(FollowDataModel_Table.userId.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, FollowDataModel model) {
    // _id is added only for full-row writes, and the insert variant leaves it out so autoincrement
    // applies.
    values.put(FollowDataModel_Table._id.getCursorKey(), model.get_id());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, FollowDataModel model,
      int start) {
    // Positions are 1-based and offset by start. With start 0, they are cateId 1, cateData 2,
    // cacheIndex 3 and userId 4. With start 1 they become 2 to 5, leaving position 1 for _id.
    if (model.getCateId() != null) {
      statement.bindString(start + 1, model.getCateId());
    } else {
      statement.bindNull(start + 1);
    }
    if (model.getCateData() != null) {
      statement.bindString(start + 2, model.getCateData());
    } else {
      statement.bindNull(start + 2);
    }
    statement.bindLong(start + 3, model.getCacheIndex());
    if (model.getUserId() != null) {
      statement.bindString(start + 4, model.getUserId());
    } else {
      statement.bindNull(start + 4);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, FollowDataModel model) {
    statement.bindLong(1, model.get_id());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Four placeholders in column order, matching bindToInsertStatement with start 0.
    return "INSERT OR REPLACE INTO `FollowDataModel`(`cateId`,`cateData`,`cacheIndex`,`userId`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Five placeholders, filled by bindToStatement: _id at 1, then the rest from 2 to 5.
    return "INSERT OR REPLACE INTO `FollowDataModel`(`_id`,`cateId`,`cateData`,`cacheIndex`,`userId`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // cacheIndex is stored as INTEGER and has no uniqueness rule, so several rows may share an
    // index.
    return "CREATE TABLE IF NOT EXISTS `FollowDataModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT,`cateId` TEXT,`cateData` TEXT,`cacheIndex` INTEGER,`userId` TEXT);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, FollowDataModel model) {
    int index_id = cursor.getColumnIndex("_id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.set_id(cursor.getInt(index_id));
    } else {
      model.set_id(0);
    }
    int indexcateId = cursor.getColumnIndex("cateId");
    if (indexcateId != -1 && !cursor.isNull(indexcateId)) {
      model.setCateId(cursor.getString(indexcateId));
    } else {
      model.setCateId(null);
    }
    int indexcateData = cursor.getColumnIndex("cateData");
    if (indexcateData != -1 && !cursor.isNull(indexcateData)) {
      model.setCateData(cursor.getString(indexcateData));
    } else {
      model.setCateData(null);
    }
    int indexcacheIndex = cursor.getColumnIndex("cacheIndex");
    if (indexcacheIndex != -1 && !cursor.isNull(indexcacheIndex)) {
      model.setCacheIndex(cursor.getInt(indexcacheIndex));
    } else {
      model.setCacheIndex(0);
    }
    int indexuserId = cursor.getColumnIndex("userId");
    if (indexuserId != -1 && !cursor.isNull(indexuserId)) {
      model.setUserId(cursor.getString(indexuserId));
    } else {
      model.setUserId(null);
    }
  }

  @Override
  public final boolean exists(FollowDataModel model, DatabaseWrapper wrapper) {
    // An _id of 0 or less returns false without querying. Otherwise the row counts as present if a
    // row with that _id exists.
    return model.get_id() > 0 && new Select(Method.count(new IProperty[]{ })).from(FollowDataModel.class).where(new SQLCondition[]{ getPrimaryConditionClause(model) }).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(FollowDataModel model) {
    // The primary key is _id alone; cateId and userId are not part of it.
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(FollowDataModel_Table._id.eq(model.get_id()));
    return clause;
  }

  @Override
  public final FollowDataModel newInstance() {
    return new FollowDataModel();
  }

  @Override
  public final BaseProperty getProperty(String propertyName) {
    return FollowDataModel_Table.getProperty(propertyName);
  }

  @Override
  public final com.raizlabs.android.dbflow.annotation.ConflictAction getUpdateOnConflictAction() {
    return com.raizlabs.android.dbflow.annotation.ConflictAction.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.annotation.ConflictAction getInsertOnConflictAction() {
    return com.raizlabs.android.dbflow.annotation.ConflictAction.REPLACE;
  }
}
