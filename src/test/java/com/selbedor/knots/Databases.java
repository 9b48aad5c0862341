package com.selbedor.knots;

import java.lang.reflect.Field;

/**
 * Each Robolectric test gets a new data folder, while the static database handles keep what an
 * earlier test opened: drop them so the next call opens the new test's databases.
 */
public final class Databases {
	public static void reset() throws Exception {
		Repository.db = null;
		Repository.dbHelper = null;
		for (String name : new String[] {"db", "favHelper"}) {
			Field f = Favorite.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}
}
