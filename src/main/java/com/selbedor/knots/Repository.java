/*
 * Gives read access to a knot catalogue database opened from the app's assets and returns Knot and
 * Category objects, text and decoded images from it. Each query method calls openDatabase first,
 * which caches one shared helper and handle in static fields; if opening fails the handle stays
 * null, the error is printed and the methods return null. All knot queries select the same eight
 * columns in the same order, so getKnotsBySQL can map them by position. The getInstructionsForKnot
 * method also loads an HTML template from assets once and places the instruction text inside it.
 */
package com.selbedor.knots;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.selbedor.knots.database.AssetDatabaseHelper;
import com.selbedor.knots.entities.Category;
import com.selbedor.knots.entities.Knot;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Repository {
	public static Context context;

	public static AssetDatabaseHelper dbHelper;
	public static SQLiteDatabase db = null;
	static String template = null;
	
	/**
	 * Needs Repository.context to be set first. If opening throws, db stays null, so the next call
	 * tries to open it again.
	 */
	private static void openDatabase() {
		if(db == null) {
			try {
				// Using a database from the ASSETS folder
				dbHelper = new AssetDatabaseHelper(context);
				db = dbHelper.getReadableDatabase();
			}
			catch(Exception ex) {
				System.err.println(ex.toString());
			}
		}
	}
	
	public static ArrayList<Knot> getKnotsBySQL(String sqlStatement)
	{
		ArrayList<Knot> out;
		openDatabase();
		if(db == null) {
			System.err.println("Repository:getKnotsBySQL() Database is null, I'm thinking it's a Android Problem");
			out = null;
		} else {

			out = new ArrayList<Knot>();
			String aName;
			String anID;
			String catID;
			String detailsLoc;
			String desc;
			int animationCount;
			int animationStop;
			boolean canMirror;
			// Columns are read by position: 0 id, 1 name, 2 category, 3 details location, 4
			// description, 5 animation count, 6 animation stop, 7 mirror flag. Every query passed
			// in must select them in this order.
			Cursor cursor = db.rawQuery(sqlStatement, null);
            while (cursor.moveToNext()) {
            	anID = cursor.getString(0);
            	aName = cursor.getString(1);
            	catID = cursor.getString(2);
        		detailsLoc = cursor.getString(3);
            	desc = cursor.getString(4);
            	animationCount = cursor.getInt(5);
            	animationStop = cursor.getInt(6);
            	// Only the value 1 means the knot can be mirrored; 0, any other number, or NULL
            	// read as 0 all give false.
            	canMirror = cursor.getInt(7) == 1;
            	Knot knot = new Knot(aName, anID);
            	knot.categoryID = catID;
            	knot.detailsLocation = detailsLoc;
            	knot.description = desc;
            	knot.animation_stop = animationStop;
            	knot.animation_count = animationCount;
            	knot.canMirror = canMirror;
            	out.add(knot);
            }
            cursor.close();
		}
		return out;
	}

	
	/**
	 * Returns the first column of the first row. It gives an empty string when the query returns
	 * no rows and null when the database could not be opened.
	 */
	public static String getOneString(String sqlStatement)
	{
		String out;
		openDatabase();		
		if(db == null) {
			System.err.println("Repository:getOneString() Database is null, I'm thinking it's a Android Problem");	
			out=null;
		} else {
			out="";
			Cursor cursor = db.rawQuery(sqlStatement,null);
			if(cursor.moveToNext()) {
				out = cursor.getString(0);
			}
			cursor.close();
		}
		return out;
	}
	
	/**
	 * Returns null when there is no row or no database. BitmapFactory also returns null when the
	 * bytes are not an image it can decode.
	 */
	public static Bitmap getOneImage(String sqlStatement){
		Bitmap outImage = null;
		byte[] data = getOneDatum(sqlStatement);
		if (data != null){
			ByteArrayInputStream imageStream = new ByteArrayInputStream(data);
			outImage = BitmapFactory.decodeStream(imageStream);
		}
		
		return outImage;
	}
	
	public static byte[] getOneDatum(String sqlStatement)
	{
		byte[] out=null;
		openDatabase();		
		if(db == null) {
			System.err.println("Repository:getOneDatum() Database is null, I'm thinking it's a Android Problem");
		} else {
			Cursor cursor = db.rawQuery(sqlStatement,null);
			if(cursor.moveToNext()) {
				out = cursor.getBlob(0);
			}
			cursor.close();
		}
		return out;
	}

	/**
	 * Categories come back in their stored display order. The array is empty, not null, when the
	 * table has no rows.
	 */
	public static Category [] getCategories()
	{
		Category[] out = null;
		openDatabase();
		if(db == null) {
			System.err.println("Repository:getCategories() Database is null, I'm thinking it's a Android Problem");
		} else {

			ArrayList<Category> categories = new ArrayList<Category>();
			String sqlStatement = "select category_identifier, category_display_name from categories order by category_display_order";
			Cursor cursor =db.rawQuery(sqlStatement,null);
			
			String aName;
			String anID;
            while (cursor.moveToNext()) {
            	anID = cursor.getString(0);
            	aName = cursor.getString(1);
            	Category cat = new Category(aName, anID);
            	categories.add(cat);
            }
            cursor.close();
        	out = new Category[categories.size()];
        	categories.toArray(out);
        }
		return out;
	}
	
	/**
	 * Lists only knots with group_number 1, sorted by name.
	 */
	public static ArrayList<Knot> getKnots(){
		String getKnotSQL = "select I.knot_identifier, L.knot_name, L.category_identifier, L.details_location,L.knot_description, I.animation_count, I.animation_stop, I.can_mirror"
				+ " from knot_info I"
				+ " inner join knot_list L on I.knot_identifier=L.knot_identifier"
				+ " where group_number=1"
				+ " order by L.knot_name";
		return getKnotsBySQL(getKnotSQL);
	}

	public static ArrayList<Knot> getKnotsForCategory(String catID){
		// The join on categories leaves out knots whose category id has no row in the categories
		// table.
		String getKnotSQL = "select I.knot_identifier, L.knot_name, L.category_identifier, L.details_location, L.knot_description, I.animation_count, I.animation_stop, I.can_mirror"
				+ " from knot_info I"
				+ " inner join knot_list L on I.knot_identifier=L.knot_identifier"
				+ " inner join categories C on L.category_identifier=C.category_identifier"
				+ " where L.category_identifier = '" + catID +"'"
				+ " order by L.knot_name";
		return getKnotsBySQL(getKnotSQL);
	}
	public static ArrayList<Knot> getKnotsByID(String[] knotIDs){
		// JoinForSQL quotes each id and doubles any quote inside it. No ORDER BY is given, so the
		// result order is whatever the database returns.
		String getKnotSQL = "select I.knot_identifier, L.knot_name, L.category_identifier, L.details_location, L.knot_description, I.animation_count, I.animation_stop, I.can_mirror"
				+ " from knot_info I"
				+ " inner join knot_list L on I.knot_identifier=L.knot_identifier"
				+ " where I.knot_identifier in ("
				+ StringUtils.JoinForSQL(knotIDs, ',')
				+ ")";
		return getKnotsBySQL(getKnotSQL);
	}

	public static ArrayList<Knot> getKnotsByDetailsLoc(String[] details){
		ArrayList<Knot> out;
		String getKnotSQL = "select I.knot_identifier, L.knot_name, L.category_identifier, L.details_location, L.knot_description, I.animation_count, I.animation_stop, I.can_mirror"
				+ " from knot_info I"
                + " inner join knot_list L on I.knot_identifier=L.knot_identifier"
                + " where L.details_location in ("
                + StringUtils.JoinForSQL(details, ',')
                + ")";
		out = getKnotsBySQL(getKnotSQL);
		// Drop later knots that share a details location with an earlier one
		for (int i = out.size()-1; i > 0; i--){
			Knot iknot = out.get(i);
			for(int j = 0; j < i; j++){
				Knot jknot = out.get(j);
				if (iknot.detailsLocation.equals(jknot.detailsLocation)){
					out.remove(i);
					break;
				}
			}
		}
		return out;
	}
	
	private static String readFileAsString(String filePath) throws IOException {
		File file = new File(filePath);
		byte[] buffer = new byte[(int) file.length()];
		BufferedInputStream f = null;
		try {
			f = new BufferedInputStream(new FileInputStream(filePath));
			f.read(buffer);
		} finally {
			if (f != null) {
				try {
					f.close();
				} catch (Exception ignored) {
					System.err.println("Repository:readFileAsString() Error opening file");			
				}
			}
		}
		return new String(buffer);
	}
	


	public static String getInstructionsForKnot(String knotID, int frame)
	{
		String answer = getOneString("select instruction_text from knot_animation where knot_identifier='" + knotID + "' and animation_index=" + frame);
		// The template is set to an empty string before loading. If loading fails, it stays empty
		// and is never loaded again. An empty template has no marker, so later calls return the
		// bare text.
		if (template == null)
			try {
				template = "";
		        StringBuilder text = new StringBuilder();
		        InputStream is = context.getAssets().open("InstructionsTemplate.html");
		        InputStreamReader inputStreamReader = new InputStreamReader(is, "UTF-8");
		        // Closing the reader closes the asset stream, on success or error.
		        try (BufferedReader br = new BufferedReader(inputStreamReader)) {
		        	String line;
		        	while ((line = br.readLine()) != null) {
		        		// readLine strips the line endings, so the template is stored as a single
		        		// line.
		        		text.append(line);
		        	}
		        }
		        template = text.toString();
			} catch (Exception e) {
				System.err.println("file doesn't exist, or an IO problem");
				return answer;
			}
		// The text goes in at the first "%@" marker and the marker itself is left out. With no
		// marker, the instruction text is returned as it is.
		int idx = template.indexOf("%@");
        if(idx != -1) {
        	answer = template.substring(0, idx-1) + answer + template.substring(idx+2);
        }
		return answer;
	}

	public static Bitmap getImageForKnot(String knotID, int frame)
	{
		// The frame is the animation_index of one step. The result is null when that step has no
		// row.
		return getOneImage("select knot_image from knot_animation where knot_identifier='" + knotID + "' and animation_index=" + frame);
	}
	
	public static Bitmap getIconForCategory(String catID)
	{
		return getOneImage("select category_icon from categories where category_identifier = '" + catID + "'");
	}
	
	public static Bitmap getIconForKnot(String knotID){
		return getOneImage("select knot_icon from knot_info where knot_identifier = '" + knotID + "'");
	}
	
	/**
	 * Returns the first matching knot, or null when the id matches nothing.
	 */
	public static Knot getKnot(String ID){
		Knot out;
		String getKnotSQL = "select I.knot_identifier, L.knot_name, L.category_identifier, L.details_location, L.knot_description, I.animation_count, I.animation_stop, I.can_mirror"
				+ " from knot_info I"
				+ " inner join knot_list L on I.knot_identifier=L.knot_identifier"
				+ " where I.knot_identifier = '" + ID + "'";
		ArrayList<Knot> knots = getKnotsBySQL(getKnotSQL);
		if(knots.size() > 0)
			out = knots.get(0);
		else
			out = null;
		return out;
	}
	
	/**
	 * Several knots can share a details location. Only the first row the query returns is used.
	 */
	public static Knot getKnotByDetailsLoc(String details){
		Knot out;
		String getKnotSQL = "select I.knot_identifier, L.knot_name, L.category_identifier, L.details_location, L.knot_description, I.animation_count, I.animation_stop, I.can_mirror"
				+ " from knot_info I"
				+ " inner join knot_list L on I.knot_identifier=L.knot_identifier"
				+ " where L.details_location = '" + details + "'";
		ArrayList<Knot> knots = getKnotsBySQL(getKnotSQL);
		if(knots.size() > 0)
			out = knots.get(0);
		else
			out = null;
		return out;
	}
}
