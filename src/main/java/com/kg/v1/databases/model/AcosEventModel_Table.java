/*
 * Declares the column properties of the AcosEventModel table. It resolves a column name to its
 * property for the adapter and, through PROPERTY_CONVERTER, for content-provider lookups.
 */
package com.kg.v1.databases.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * This is generated code. Please do not modify
 */
public final class AcosEventModel_Table {
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String propertyName) {
      return AcosEventModel_Table.getProperty(propertyName);
    }
  };

  public static final IntProperty _id = new IntProperty(AcosEventModel.class, "_id");

  public static final Property<String> eventJson = new Property<String>(AcosEventModel.class, "eventJson");

  public static final IProperty[] getAllColumnProperties() {
    return new IProperty[]{_id,eventJson};
  }

  public static com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String columnName) {
    // The name is backtick-quoted first, so both _id and `_id` match. Any other name throws
    // IllegalArgumentException.
    columnName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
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
