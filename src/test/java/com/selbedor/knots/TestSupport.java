/*
 * Shared helpers for the Robolectric tests: resetting the static database handles of Repository
 * and Favorite between tests, building the intent the lists use to open a knot, reading a
 * main-screen tab's intent, finding the drawable behind an image view, and finding a menu item by
 * title. The reset has to run in each test's setUp before any query, since the other helpers go
 * through Repository.
 */
package com.selbedor.knots;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.selbedor.knots.ui.activities.KnotDetailView;
import com.selbedor.knots.ui.activities.selbeDor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.lang.reflect.Field;

public final class TestSupport {
	/**
	 * Each Robolectric test gets a new data folder, while the static database handles keep what an
	 * earlier test opened: close and drop them so the next call opens the current test's databases.
	 */
	public static void resetDatabases() throws Exception {
		if (Repository.db != null) {
			Repository.db.close();
		}
		Repository.db = null;
		Repository.dbHelper = null;
		// Favorite's fields are reached by reflection, unlike Repository's; both are static, so
		// get and set take null as the instance.
		Field db = Favorite.class.getDeclaredField("db");
		Field helper = Favorite.class.getDeclaredField("favHelper");
		db.setAccessible(true);
		helper.setAccessible(true);
		if (db.get(null) != null) {
			((SQLiteDatabase) db.get(null)).close();
		}
		db.set(null, null);
		helper.set(null, null);
	}

	/**
	 * Opens the knot screen the way the lists do: the knot from the database as the "knot" extra.
	 */
	public static Intent knotIntent(String knotID) {
		// The application serves as context, so no activity has to be running.
		return new Intent(RuntimeEnvironment.getApplication(), KnotDetailView.class).putExtra("knot", Repository.getKnot(knotID));
	}

	/**
	 * The intent a main-screen tab holds; the host's TabHost starts none.
	 */
	public static Intent tabIntent(selbeDor main, String tag) {
		return shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
	}

	/**
	 * The drawable resource an image view shows.
	 */
	public static int imageOf(ImageView view) {
		// getCreatedFromResId gives the resource ID the drawable was loaded from, so tests can
		// compare it with R.drawable values.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * The item with this title in the menu that the activity builds.
	 */
	public static MenuItem menuItem(Activity activity, String title) {
		// RoboMenu is Robolectric's in-memory menu, which the activity's own onCreateOptionsMenu
		// fills.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			// Titles are compared exactly, case included.
			if (title.equals(menu.getItem(i).getTitle().toString())) {
				return menu.getItem(i);
			}
		}
		// Thrown rather than returning null, so a renamed item fails the test with its title.
		throw new AssertionError("no menu item " + title);
	}
}
