/*
 * Declares the column properties of IndexCategoryModel used to build DBFlow queries, such as the
 * cateId, cacheIndex and cateData conditions in IndexCategoryModel, and maps column names back to
 * those properties.
 */
package com.kg.v1.databases.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

public final class IndexCategoryModel_Table {
    /**
     * Lets a content provider turn a column name into a property by delegating to getProperty.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        public IProperty fromName(String str) {
            return IndexCategoryModel_Table.getProperty(str);
        }
    };
    public static final IntProperty _id = new IntProperty(IndexCategoryModel.class, "_id");
    public static final Property<String> cateId = new Property<>(IndexCategoryModel.class, "cateId");
    public static final Property<String> cateData = new Property<>(IndexCategoryModel.class, "cateData");
    public static final IntProperty cacheIndex = new IntProperty(IndexCategoryModel.class, "cacheIndex");

    public static final IProperty[] getAllColumnProperties() {
        // The order matches the column list of the compiled insert query: _id, cateId, cateData,
        // cacheIndex.
        return new IProperty[]{_id, cateId, cateData, cacheIndex};
    }

    public static com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String str) {
        com.raizlabs.android.dbflow.sql.language.property.BaseProperty property;
        // The name is backtick-quoted when needed before matching, so both cateId and `cateId`
        // resolve; any other name throws IllegalArgumentException.
        switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(str)) {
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
