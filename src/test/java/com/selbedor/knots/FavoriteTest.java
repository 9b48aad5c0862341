/*
 * Tests for favorites as seen in the UI and through the Favorite class. One test stars a knot on
 * the knot screen, checks that the favorite button's drawable swaps, and pauses and resumes the
 * favorites tab so that its onResume reloads the list. Another saves a favorite, drops the static
 * database handles as a restart would, and reads it back. The last calls isFav, addFav and
 * removeFav on favorite keys directly.
 */
package com.selbedor.knots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.selbedor.knots.entities.Knot;
import com.selbedor.knots.ui.activities.FavoriteKnotList;
import com.selbedor.knots.ui.activities.KnotDetailView;
import com.selbedor.knots.ui.activities.selbeDor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The favourite button, the favourites tab and Favorite.saveFavoriteKnot.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetDatabases();
	}

	@Test
	public void starOnKnotScreenShowsInFavouritesTab() {
		selbeDor main = Robolectric.buildActivity(selbeDor.class).setup().get();
		Intent tab = TestSupport.tabIntent(main, "favorites");
		// Kept as a controller so the tab can be paused and resumed later, which reruns onResume
		// and rebuilds its adapter.
		ActivityController<FavoriteKnotList> favourites = Robolectric.buildActivity(FavoriteKnotList.class, tab).setup();
		assertEquals(0, favourites.get().getListView().getCount());

		KnotDetailView screen = Robolectric.buildActivity(KnotDetailView.class, TestSupport.knotIntent("bowline")).setup().get();
		ImageView favBtn = (ImageView) screen.findViewById(R.id.favBtn);
		// favoritesplus shows a knot that is not a favorite; favoritesminus after the click shows
		// it was stored.
		assertEquals(R.drawable.favoritesplus, TestSupport.imageOf(favBtn));
		favBtn.performClick();
		assertEquals(R.drawable.favoritesminus, TestSupport.imageOf(favBtn));

		favourites.pause().resume();
		ListView list = favourites.get().getListView();
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(favourites.get()).getNextStartedActivity();
		assertEquals(KnotDetailView.class.getName(), opened.getComponent().getClassName());
		assertEquals("bowline", ((Knot) opened.getSerializableExtra("knot")).identifier);

		// Opened again, the knot shows as a favourite; a second click removes it.
		KnotDetailView again = Robolectric.buildActivity(KnotDetailView.class, opened).setup().get();
		favBtn = (ImageView) again.findViewById(R.id.favBtn);
		assertEquals(R.drawable.favoritesminus, TestSupport.imageOf(favBtn));
		favBtn.performClick();
		assertEquals(R.drawable.favoritesplus, TestSupport.imageOf(favBtn));
		favourites.pause().resume();
		assertEquals(0, favourites.get().getListView().getCount());
	}

	@Test
	public void savedFavouriteOutlastsRestart() throws Exception {
		Favorite.saveFavoriteKnot(Repository.getKnot("squareknot"));
		// A restart leaves the static handles empty; the favourites database stays.
		TestSupport.resetDatabases();
		assertEquals("Square Knot", Favorite.getFavoriteKnots().get(0).name);
		// Favorites are looked up by the details location key householdsquareknot, not by the
		// identifier squareknot.
		assertTrue(Favorite.isFav("householdsquareknot"));
	}

	@Test
	public void isFavAndListRules() {
		assertFalse(Favorite.isFav("householdbowline"));
		// isFav stays false for a key with an apostrophe, and the addFav that follows does not
		// change that.
		assertFalse(Favorite.isFav("it's"));
		Favorite.addFav("it's");
		assertFalse(Favorite.isFav("it's"));

		Favorite.addFav("householdbowline");
		// Adding the same key twice still leaves a single favorite.
		Favorite.addFav("householdbowline");
		assertEquals(1, Favorite.getFavoriteKnots().size());
		Favorite.removeFav("householdbowline");
		assertFalse(Favorite.isFav("householdbowline"));
	}
}
