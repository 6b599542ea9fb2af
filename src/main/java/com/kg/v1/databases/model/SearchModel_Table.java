/*
 * Declares the column properties of the SearchModel table and resolves column names to them,
 * either directly through getProperty or through PROPERTY_CONVERTER, which hands a column name
 * from the content-provider interface to the same lookup.
 */
package com.kg.v1.databases.model;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.IntProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column properties of the {@link SearchModel} model class.
 */
public final class SearchModel_Table {
    /**
     * Resolves a column name to the matching property of this table.
     */
    public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {
        @Override
        public IProperty fromName(String propertyName) {
            return SearchModel_Table.getProperty(propertyName);
        }
    };


    /**
     * Primary Key
     */
    public static final IntProperty _id =
            new IntProperty(SearchModel.class, "_id");

    /**
     * 搜索关键字
     */
    public static final Property<String> keyWord =
            new Property<String>(SearchModel.class, "keyWord");


    /**
     * @return All column properties of this table.
     */
    public static final IProperty[] getAllColumnProperties() {
        // Builds a new array on each call in _id, keyWord order, the same order as the columns in
        // the creation query.
        return new IProperty[]{_id, keyWord};
    }

    public static BaseProperty getProperty(String columnName) {
        // Quotes the name with backticks when needed, so plain and already-quoted names both reach
        // the quoted case labels.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName) {
            case "`_id`": {
                return _id;
            }
            case "`keyWord`": {
                return keyWord;
            }
            default:
                // Any other name, including a column of another table, throws an exception rather
                // than returning null.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }
}
