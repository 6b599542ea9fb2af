package com.kg.v1.databases.model;

import com.raizlabs.android.dbflow.d.a_2;
import com.raizlabs.android.dbflow.e.a.a.b_2;
import com.raizlabs.android.dbflow.e.a.a.c_2;
import com.raizlabs.android.dbflow.e.a.a.d_2;

/**
 * Column properties of the IndexCategoryModel table, in the order _id, cateId, cateData,
 * cacheIndex.
 */
public final class IndexCategoryModel_Table {
    public static final a_2.a_3 PROPERTY_CONVERTER = new a_2.a_3() {
        public b_2 fromName(String str) {
            return IndexCategoryModel_Table.getProperty(str);
        }
    };
    public static final c_2 _id = new c_2(IndexCategoryModel.class, "_id");
    public static final d_2<String> cateId = new d_2<>(IndexCategoryModel.class, "cateId");
    public static final d_2<String> cateData = new d_2<>(IndexCategoryModel.class, "cateData");
    public static final c_2 cacheIndex = new c_2(IndexCategoryModel.class, "cacheIndex");

    public static final b_2[] getAllColumnProperties() {
        return new b_2[]{_id, cateId, cateData, cacheIndex};
    }

    /**
     * Names are matched in backticked form, e.g. "`cateId`". Any other name throws
     * IllegalArgumentException, including through PROPERTY_CONVERTER.
     */
    public static com.raizlabs.android.dbflow.e.a.a.a_2 getProperty(String str) {
        com.raizlabs.android.dbflow.e.a.a.a_2 property;
        switch (com.raizlabs.android.dbflow.e.c_2.c(str)) {
            case "`_id`":
                return _id;
            case "`cateId`":
                property = cateId;
                break;
            case "`cateData`":
                property = cateData;
                break;
            case "`cacheIndex`":
                property = cacheIndex;
                break;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
        return property;
    }
}
