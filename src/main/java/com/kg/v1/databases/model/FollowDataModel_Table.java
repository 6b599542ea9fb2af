package com.kg.v1.databases.model;

import com.raizlabs.android.dbflow.d.a_2;
import com.raizlabs.android.dbflow.e.a.a.b_2;
import com.raizlabs.android.dbflow.e.a.a.c_2;
import com.raizlabs.android.dbflow.e.a.a.d_2;

/**
 * This is generated code. Please do not modify
 */
public final class FollowDataModel_Table {
  public static final a_2.a_3 PROPERTY_CONVERTER = new a_2.a_3() {
    @Override
    public b_2 fromName(String propertyName) {
      // Delegates to getProperty, so it throws on the same unknown names.
      return FollowDataModel_Table.getProperty(propertyName);
    }
  };

  public static final c_2 _id = new c_2(FollowDataModel.class, "_id");

  public static final d_2<String> cateId = new d_2<String>(FollowDataModel.class, "cateId");

  public static final d_2<String> cateData = new d_2<String>(FollowDataModel.class, "cateData");

  public static final c_2 cacheIndex = new c_2(FollowDataModel.class, "cacheIndex");

  public static final d_2<String> userId = new d_2<String>(FollowDataModel.class, "userId");

  public static final b_2[] getAllColumnProperties() {
    // Same order as the creation query's columns: _id, cateId, cateData, cacheIndex, userId.
    return new b_2[]{_id,cateId,cateData,cacheIndex,userId};
  }

  public static com.raizlabs.android.dbflow.e.a.a.a_2 getProperty(String columnName) {
    // The converted name is compared against backtick-quoted column names; an unknown name throws
    // IllegalArgumentException and never yields null.
    columnName = com.raizlabs.android.dbflow.e.c_2.c(columnName);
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
