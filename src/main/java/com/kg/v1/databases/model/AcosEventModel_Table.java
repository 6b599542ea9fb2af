package com.kg.v1.databases.model;

import com.raizlabs.android.dbflow.d.a_2;
import com.raizlabs.android.dbflow.e.a.a.b_2;
import com.raizlabs.android.dbflow.e.a.a.c_2;
import com.raizlabs.android.dbflow.e.a.a.d_2;

/**
 * This is generated code. Please do not modify
 */
public final class AcosEventModel_Table {
  public static final a_2.a_3 PROPERTY_CONVERTER = new a_2.a_3() {
    @Override
    public b_2 fromName(String propertyName) {
      // Delegates to getProperty, so unknown names throw here too.
      return AcosEventModel_Table.getProperty(propertyName);
    }
  };

  public static final c_2 _id = new c_2(AcosEventModel.class, "_id");

  public static final d_2<String> eventJson = new d_2<String>(AcosEventModel.class, "eventJson");

  public static final b_2[] getAllColumnProperties() {
    // Kept in the same order as the columns in the creation query: _id, then eventJson.
    return new b_2[]{_id,eventJson};
  }

  public static com.raizlabs.android.dbflow.e.a.a.a_2 getProperty(String columnName) {
    // The converted name is compared against backtick-quoted column names; any other name throws
    // IllegalArgumentException and never returns null.
    columnName = com.raizlabs.android.dbflow.e.c_2.c(columnName);
    switch (columnName) {
      case "`_id`":  {
        return _id;
      }
      case "`eventJson`":  {
        return eventJson;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
