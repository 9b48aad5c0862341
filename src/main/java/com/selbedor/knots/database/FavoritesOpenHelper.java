/*
 * Creates and opens a local SQLite database holding one favorites table of knot identifiers, which
 * onCreate builds the first time the database is opened.
 */
package com.selbedor.knots.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoritesOpenHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "favorites";
	public static final String TABLE_NAME = "favorites";
	private static final int DATABASE_VERSION = 1;
	/**
	 * One text column with no key or uniqueness constraint, so the table itself does not reject
	 * duplicate identifiers.
	 */
	private static final String TABLE_CREATE = "CREATE TABLE favorites (knot_id VARCHAR(255))";
	private final Context myContext;

	public FavoritesOpenHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		myContext = context;
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);
	}
	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}
}
