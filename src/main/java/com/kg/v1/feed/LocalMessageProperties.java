/*
 * Static column descriptors for the LocalMessageBean table, one per LocalMessage field, plus
 * lookup from a column name to its descriptor; LocalMessageAdapter uses them for ContentValues
 * keys, the primary-key condition and getProperty.
 */
package com.kg.v1.feed;

public final class LocalMessageProperties {

    /**
     * Converter form of getPropertyByName, so it resolves the same names and throws on the same
     * bad ones.
     */
    public static final com.raizlabs.android.dbflow.runtime.BaseContentProvider.PropertyConverter adapter=new com.raizlabs.android.dbflow.runtime.BaseContentProvider.PropertyConverter(){
    @Override
    public com.raizlabs.android.dbflow.sql.language.property.IProperty fromName(String propertyName){
    return getPropertyByName(propertyName);
    }
    };

    public static final com.raizlabs.android.dbflow.sql.language.property.IntProperty idProperty=new com.raizlabs.android.dbflow.sql.language.property.IntProperty(LocalMessage.class,"_id");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String>textProperty=new com.raizlabs.android.dbflow.sql.language.property.Property<>(LocalMessage.class,"text");

    public static final com.raizlabs.android.dbflow.sql.language.property.IntProperty showAtProperty=new com.raizlabs.android.dbflow.sql.language.property.IntProperty(LocalMessage.class,"showAt");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String>clickProperty=new com.raizlabs.android.dbflow.sql.language.property.Property<>(LocalMessage.class,"click");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String>videoIdProperty=new com.raizlabs.android.dbflow.sql.language.property.Property<>(LocalMessage.class,"videoId");

    public static final com.raizlabs.android.dbflow.sql.language.property.Property<String>contentIdProperty=new com.raizlabs.android.dbflow.sql.language.property.Property<>(LocalMessage.class,"contentId");

    /**
     * Returns a new array on each call, in table column order: _id, text, showAt, click, videoId,
     * contentId.
     */
    public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[]getAllProperties(){
    return new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{idProperty,textProperty,showAtProperty,clickProperty
    ,videoIdProperty,contentIdProperty};
    }

    /**
     * The name goes through QueryBuilder.quoteIfNeeded and is then matched exactly, case included,
     * against the backtick-quoted column names; e.g. "showAt" becomes "`showAt`" and returns
     * showAtProperty. A name that matches none of the six, such as "title", falls to the default
     * and throws IllegalArgumentException.
     */
    public static com.raizlabs.android.dbflow.sql.language.property.BaseProperty getPropertyByName(String name){
    com.raizlabs.android.dbflow.sql.language.property.BaseProperty property;
    switch(com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)){
    case "`_id`":
    property=idProperty;
    break;
    case "`text`":
    property=textProperty;
    break;
    case "`showAt`":
    property=showAtProperty;
    break;
    case "`click`":
    property=clickProperty;
    break;
    case "`videoId`":
    property=videoIdProperty;
    break;
    case "`contentId`":
    property=contentIdProperty;
    break;
    default:
    throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
    return property;
    }


}
