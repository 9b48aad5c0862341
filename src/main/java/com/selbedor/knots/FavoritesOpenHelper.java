/*
 * Manages the local SQLite database that stores favorites, defined as one table with a single text
 * column, knot_id. SQLiteOpenHelper calls onCreate once, when the database file does not yet
 * exist, and compares DATABASE_VERSION against the stored version to decide whether to call
 * onUpgrade.
 */
package com.selbedor.knots;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoritesOpenHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "favorites";
    public static final String TABLE_NAME = "favorites";
    private static final int DATABASE_VERSION = 1;
    private final Context myContext;
    private static final String TABLE_CREATE =
                "CREATE TABLE " + TABLE_NAME + " (" +
                "knot_id" + " VARCHAR(255)" + ")";

    FavoritesOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only at first creation, so later changes to TABLE_CREATE reach existing installs
        // only through onUpgrade.
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
