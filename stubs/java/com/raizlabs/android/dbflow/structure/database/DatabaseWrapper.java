// Stand-in for DBFlow's DatabaseWrapper (library not served here): the open SQLiteDatabase of
// one database definition.
package com.raizlabs.android.dbflow.structure.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseWrapper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    public void execSQL(String query) {
        database.execSQL(query);
    }

    public void execSQL(String query, Object[] args) {
        database.execSQL(query, args);
    }

    public Cursor rawQuery(String query, Object[] args) {
        return database.rawQuery(query, toStrings(args));
    }

    public DatabaseStatement compileStatement(String query) {
        return new DatabaseStatement(database.compileStatement(query));
    }

    public void updateWithOnConflict(String table, ContentValues values, String where,
                                     Object[] whereArgs, int conflictAlgorithm) {
        database.updateWithOnConflict(table, values, where, toStrings(whereArgs), conflictAlgorithm);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public void close() {
        database.close();
    }

    // Values are compared with typed columns, so SQLite converts the text back to their type.
    private static String[] toStrings(Object[] args) {
        // A null array throws at args.length, though SQLiteDatabase takes null selection
        // arguments, and a null element becomes the text "null", not SQL NULL.
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            strings[i] = String.valueOf(args[i]);
        }
        return strings;
    }
}
