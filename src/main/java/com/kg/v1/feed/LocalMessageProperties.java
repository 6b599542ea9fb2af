package com.kg.v1.feed;

/**
 * Column handles for LocalMessageBean. The names must match getCreationQuery exactly, or lookups
 * here and cursor reads fail.
 */
public final class LocalMessageProperties {

    public static final com.raizlabs.android.dbflow.d.a_2.a_3 adapter=new com.raizlabs.android.dbflow.d.a_2.a_3(){};

    public static final com.raizlabs.android.dbflow.e.a.a.c_2 idProperty=new com.raizlabs.android.dbflow.e.a.a.c_2(LocalMessage.class,"_id");

    public static final com.raizlabs.android.dbflow.e.a.a.d_2<String>textProperty=new com.raizlabs.android.dbflow.e.a.a.d_2<>(LocalMessage.class,"text");

    public static final com.raizlabs.android.dbflow.e.a.a.c_2 showAtProperty=new com.raizlabs.android.dbflow.e.a.a.c_2(LocalMessage.class,"showAt");

    public static final com.raizlabs.android.dbflow.e.a.a.d_2<String>clickProperty=new com.raizlabs.android.dbflow.e.a.a.d_2<>(LocalMessage.class,"click");

    public static final com.raizlabs.android.dbflow.e.a.a.d_2<String>videoIdProperty=new com.raizlabs.android.dbflow.e.a.a.d_2<>(LocalMessage.class,"videoId");

    public static final com.raizlabs.android.dbflow.e.a.a.d_2<String>contentIdProperty=new com.raizlabs.android.dbflow.e.a.a.d_2<>(LocalMessage.class,"contentId");

    /**
     * Order matches the table's column order. A new array is built on every call, so callers may
     * change it freely.
     */
    public static final com.raizlabs.android.dbflow.e.a.a.b_2[]getAllProperties(){
    return new com.raizlabs.android.dbflow.e.a.a.b_2[]{idProperty,textProperty,showAtProperty,clickProperty
    ,videoIdProperty,contentIdProperty};
    }

    /**
     * Cases are column names wrapped in backticks; any other name, including one from another
     * table, throws IllegalArgumentException.
     */
    public static com.raizlabs.android.dbflow.e.a.a.a_2 getPropertyByName(String name){
    com.raizlabs.android.dbflow.e.a.a.a_2 property;
    switch(com.raizlabs.android.dbflow.e.c_2.c(name)){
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
