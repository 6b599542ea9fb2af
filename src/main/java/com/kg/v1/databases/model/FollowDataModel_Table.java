/*
 * Declares the column properties of the FollowDataModel table, in the column order the adapter
 * binds and creates them. It maps a column name back to its property. PROPERTY_CONVERTER exposes
 * the same lookup for content-provider use, and FollowDataModel builds its where and orderBy
 * clauses from these fields.
 */
package com.kg.v1.databases.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * This is generated code. Please do not modify
 */
public final class FollowDataModel_Table {
  /**
   * Delegates to getProperty, so an unknown name throws here too.
   */
  public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
    @Override
    public IProperty fromName(String propertyName) {
      return FollowDataModel_Table.getProperty(propertyName);
    }
  };

  public static final IntProperty _id = new IntProperty(FollowDataModel.class, "_id");

  public static final Property<String> cateId = new Property<String>(FollowDataModel.class, "cateId");

  public static final Property<String> cateData = new Property<String>(FollowDataModel.class, "cateData");

  public static final IntProperty cacheIndex = new IntProperty(FollowDataModel.class, "cacheIndex");

  public static final Property<String> userId = new Property<String>(FollowDataModel.class, "userId");

  public static final IProperty[] getAllColumnProperties() {
    // Returns a new array on every call, in the same order as the table's creation query.
    return new IProperty[]{_id,cateId,cateData,cacheIndex,userId};
  }

  public static com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String columnName) {
    // The name is backtick-quoted first, so cateId and `cateId` both match. Names are
    // case-sensitive, and any other name throws IllegalArgumentException.
    columnName = com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`_id`":  {
        return _id;
      }
      case "`cateId`":  {
        return cateId;
      }
      case "`cateData`":  {
        return cateData;
      }
      case "`cacheIndex`":  {
        return cacheIndex;
      }
      case "`userId`":  {
        return userId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }
}
