/*
 * Keeps the user's favorite knots in a local SQLite table named favorites and turns the stored
 * keys back into Knot objects through Repository. One static helper and one database handle are
 * created lazily by whichever public method runs first and are then shared, so Repository.context
 * must already be set. The select method reads the first column of each row and passes those keys
 * to Repository.getKnotsByDetailsLoc; getFavoriteKnots and isFav build on it. The addFav and
 * removeFav methods run parameterised inserts and deletes.
 */
package com.selbedor.knots;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selbedor.knots.database.FavoritesOpenHelper;
import com.selbedor.knots.entities.Knot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Favorite {
	private static FavoritesOpenHelper favHelper = null;
	private static SQLiteDatabase db = null;
	private static Map<String, Boolean> modified = new HashMap<String, Boolean>();

	public static ArrayList<Knot> getFavoriteKnots(){
		if (favHelper == null) favHelper = new FavoritesOpenHelper(Repository.context); 
		if (db == null) db = favHelper.getReadableDatabase();
		String query = "SELECT * FROM favorites";
		ArrayList<Knot> out = select(query);
		for(int i = 0; i < out.size(); i++){
			Log.d("getFavoriteKnots", i + " " + out.get(i).toString() + " of type " + out.get(i).getClass().getName());
		}
		Log.d("getFavoriteKnots", "size = " + out.size());
		return out;
	}
	
	public static Boolean isFav(String knot_id)
	{
		// Quotes are doubled so the id stays inside the SQL literal
		String sql = String.format("SELECT * FROM favorites WHERE knot_id='%s'", String.valueOf(knot_id).replace("'", "''"));
		// The rows are resolved through Repository, so a stored key with no matching knot in the
		// catalogue still counts as not a favorite.
		ArrayList<Knot> knots = Favorite.select(sql);
		if(knots == null)
			return false;
		else if(knots.size() > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Returns knots, not raw rows, because the keys in column 0 are looked up as details
	 * locations; the caller supplies the whole SQL text.
	 */
	public static ArrayList<Knot> select(String sql){
		ArrayList<Knot> out = null;
        
        if (favHelper == null) favHelper = new FavoritesOpenHelper(Repository.context);
        if (db == null) db = favHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.getCount() != -1) {
            // The array is sized to the row count, so every slot is filled by the loop that
            // follows.
            String[] knot_ids = new String[cursor.getCount()];
            int row = 0;
            while (cursor.moveToNext()) {
                knot_ids[row] = cursor.getString(0);
                Log.d("select", " " + cursor.getString(0));
                row++;
            }
            cursor.close();
            // With no rows the array is empty, JoinForSQL turns it into an empty string, and the
            // IN list in the catalogue query is empty.
            out = Repository.getKnotsByDetailsLoc(knot_ids);
        }

		return out;
	}
	
	public static void addFav (String knot_id){
		Log.d("addFav", "Adding favoirite: id = " + knot_id);
		if (favHelper == null) favHelper = new FavoritesOpenHelper(Repository.context); 
		if (db == null) db = favHelper.getReadableDatabase();
		String query = "INSERT INTO favorites (knot_id) VALUES (?)";
		// The id is bound as an argument rather than spliced into the text, so quotes inside it
		// need no doubling here.
		db.execSQL(query, new Object[]{knot_id});
	}
	
	public static void removeFav (String knot_id){
		Log.d("addFav", "Removing favoirite: id = " + knot_id);
		if (favHelper == null) favHelper = new FavoritesOpenHelper(Repository.context); 
		if (db == null) db = favHelper.getReadableDatabase();
		String query = "DELETE FROM favorites where knot_id=?";
		// Deletes every row holding this id, so a key stored twice is removed in one call.
		db.execSQL(query, new Object[]{knot_id});
	}
	
	private static SQLiteDatabase getReadDB(){
		if (db == null) {
			db = favHelper.getReadableDatabase();
		}
		return db;
	}
	
	private static SQLiteDatabase getWriteDB(){
		if (db == null) {
			db = favHelper.getWritableDatabase();
		}
		return db;
	}
	
	public static void saveFavoriteKnot(Knot k)
	{
		// Keyed by details location, as the knot screen's favorite button stores it.
		addFav(k.detailsLocation);
	}
}
