/*
 * Opens the bundled asset database through SQLiteAssetHelper, using the build's database version,
 * so that raising that version, with forced upgrade set, replaces the installed copy.
 */
package com.selbedor.knots.database;

import android.content.Context;

import com.selbedor.knots.BuildConfig;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

public class AssetDatabaseHelper extends SQLiteAssetHelper {
    private static final String DATABASE_NAME = "KnotsDB.mp3";
    private static final int DATABASE_VERSION = BuildConfig.DATABASE_VERSION;

    public AssetDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        setForcedUpgrade(); // Use this to replace the database during an upgrade
    }
}
