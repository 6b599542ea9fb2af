/*
 * Maps AcosEventModel objects to and from the AcosEventModel SQLite table for DBFlow. It binds
 * fields into ContentValues or prepared statements, reads rows back from a Cursor and builds the
 * primary-key condition, looking up columns through AcosEventModel_Table. The insert path leaves
 * _id out so SQLite assigns it, and updateAutoIncrement then writes the new key back into the
 * model. The full-row path binds _id at position 1 and shifts eventJson to position 2. Both
 * inserts and updates resolve conflicts with REPLACE.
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
public final class AcosEventModel_Adapter extends ModelAdapter<AcosEventModel> {
  public AcosEventModel_Adapter(DatabaseHolder holder, DatabaseDefinition modelContainer) {
    super(modelContainer);
  }

  @Override
  public final Class<AcosEventModel> getModelClass() {
    return AcosEventModel.class;
  }

  @Override
  public final String getTableName() {
    return "`AcosEventModel`";
  }

  @Override
  public final void updateAutoIncrement(AcosEventModel model, Number id) {
    // Called with the key SQLite generated after an insert, so later update or exists calls can
    // find the row.
    model.set_id(id.intValue());
  }

  @Override
  public final Number getAutoIncrementingId(AcosEventModel model) {
    return model.get_id();
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "_id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return AcosEventModel_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, AcosEventModel model) {
    if (model.eventJson != null) {
      values.put(AcosEventModel_Table.eventJson.getCursorKey(), model.eventJson);
    } else {
      values.putNull(AcosEventModel_Table.eventJson.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, AcosEventModel model) {
    // _id is bound only in this full-row variant, and the insert variant omits it so autoincrement
    // applies.
    values.put(AcosEventModel_Table._id.getCursorKey(), model.get_id());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, AcosEventModel model,
      int start) {
    // Statement positions are 1-based and offset by start. With start 0, eventJson goes to
    // position 1 for the insert query; with start 1, it goes to position 2 after _id.
    if (model.eventJson != null) {
      statement.bindString(start + 1, model.eventJson);
    } else {
      statement.bindNull(start + 1);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, AcosEventModel model) {
    statement.bindLong(1, model.get_id());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // One placeholder, matching bindToInsertStatement called with start 0.
    return "INSERT OR REPLACE INTO `AcosEventModel`(`eventJson`) VALUES (?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Two placeholders in the order bindToStatement fills them: _id, then eventJson.
    return "INSERT OR REPLACE INTO `AcosEventModel`(`_id`,`eventJson`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `AcosEventModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT,`eventJson` TEXT);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, AcosEventModel model) {
    int index_id = cursor.getColumnIndex("_id");
    if (index_id != -1 && !cursor.isNull(index_id)) {
      model.set_id(cursor.getInt(index_id));
    } else {
      model.set_id(0);
    }
    int indexeventJson = cursor.getColumnIndex("eventJson");
    if (indexeventJson != -1 && !cursor.isNull(indexeventJson)) {
      model.eventJson = cursor.getString(indexeventJson);
    } else {
      model.eventJson = null;
    }
  }

  @Override
  public final boolean exists(AcosEventModel model, DatabaseWrapper wrapper) {
    // An _id of 0 or less counts as never inserted, so false is returned without running the count
    // query.
    return model.get_id() > 0 && new Select(Method.count(new IProperty[]{ })).from(AcosEventModel.class).where(new SQLCondition[]{ getPrimaryConditionClause(model) }).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(AcosEventModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    clause.and(AcosEventModel_Table._id.eq(model.get_id()));
    return clause;
  }

  @Override
  public final AcosEventModel newInstance() {
    return new AcosEventModel();
  }

  @Override
  public final BaseProperty getProperty(String propertyName) {
    return AcosEventModel_Table.getProperty(propertyName);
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
