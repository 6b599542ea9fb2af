package com.kg.v1.databases.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.c_2;
import com.raizlabs.android.dbflow.config.d_2;
import com.raizlabs.android.dbflow.e.a.a.a_2;
import com.raizlabs.android.dbflow.e.a.a.b_2;
import com.raizlabs.android.dbflow.e.a.e_2;
import com.raizlabs.android.dbflow.e.a.k;
import com.raizlabs.android.dbflow.e.a.n;
import com.raizlabs.android.dbflow.e.a.p;
import com.raizlabs.android.dbflow.f.b.f;
import com.raizlabs.android.dbflow.f.b.g;
import com.raizlabs.android.dbflow.f.i;

/**
 * This is generated code. Please do not modify
 */
public final class AcosEventModel_Adapter extends i<AcosEventModel> {
  public AcosEventModel_Adapter(d_2 holder, c_2 modelContainer) {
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
    // Writes the database-assigned row id back into the model after insert; intValue truncates ids
    // beyond int range.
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
  public final b_2[] getAllColumnProperties() {
    return AcosEventModel_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, AcosEventModel model) {
    if (model.eventJson != null) {
      values.put(AcosEventModel_Table.eventJson.d(), model.eventJson);
    } else {
      values.putNull(AcosEventModel_Table.eventJson.d());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, AcosEventModel model) {
    // Adds _id so the write targets an existing row by its key.
    values.put(AcosEventModel_Table._id.d(), model.get_id());
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(f statement, AcosEventModel model,
      int start) {
    if (model.eventJson != null) {
      statement.a(start + 1, model.eventJson);
    } else {
      statement.a(start + 1);
    }
  }

  @Override
  public final void bindToStatement(f statement, AcosEventModel model) {
    // _id fills slot 1, so eventJson lands in slot 2 of the compiled query.
    statement.a(1, model.get_id());
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final String getInsertStatementQuery() {
    // With OR REPLACE, a conflicting key overwrites the existing row rather than failing.
    return "INSERT OR REPLACE INTO `AcosEventModel`(`eventJson`) VALUES (?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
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
  public final boolean exists(AcosEventModel model, g wrapper) {
    // An _id of 0 or less counts as never saved, and no query is run.
    return model.get_id() > 0 && new p(k.a(new b_2[]{ })).a(AcosEventModel.class).a(new n[]{ getPrimaryConditionClause(model) }).a(wrapper) > 0;
  }

  @Override
  public final e_2 getPrimaryConditionClause(AcosEventModel model) {
    e_2 clause = e_2.i();
    clause.a(AcosEventModel_Table._id.a(model.get_id()));
    return clause;
  }

  @Override
  public final AcosEventModel newInstance() {
    return new AcosEventModel();
  }

  @Override
  public final a_2 getProperty(String propertyName) {
    return AcosEventModel_Table.getProperty(propertyName);
  }

  @Override
  public final com.raizlabs.android.dbflow.a.b_2 getUpdateOnConflictAction() {
    // REPLACE on both conflict actions agrees with the OR REPLACE in the statements above.
    return com.raizlabs.android.dbflow.a.b_2.REPLACE;
  }

  @Override
  public final com.raizlabs.android.dbflow.a.b_2 getInsertOnConflictAction() {
    return com.raizlabs.android.dbflow.a.b_2.REPLACE;
  }
}
