/*
 * Robolectric tests that drive the categories and knots tabs of the main screen against the
 * shipped knot database. Each test builds the launcher activity, takes the intent a tab holds from
 * TestSupport.tabIntent and builds that activity by hand. It then checks the rows the adapters
 * draw and the intent a row tap starts. The search test types into the search box and polls until
 * the filtered count arrives.
 */
package com.selbedor.knots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selbedor.knots.entities.Knot;
import com.selbedor.knots.ui.activities.KnotCategoryList;
import com.selbedor.knots.ui.activities.KnotDetailView;
import com.selbedor.knots.ui.activities.KnotList;
import com.selbedor.knots.ui.activities.selbeDor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The categories and knots tabs, and the knots tab's search.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	private selbeDor main;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetDatabases();
		main = Robolectric.buildActivity(selbeDor.class).setup().get();
	}

	/**
	 * Asks the adapter for a new row view, since the list under Robolectric need not have laid out
	 * child views for its rows.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The search filter runs on a worker thread and posts its result to the main looper. */
	private static void waitForCount(ListView list, int count) throws InterruptedException {
		// Polls up to 200 times with a 10 ms sleep, about two seconds in all, idling the main
		// looper each time so the posted filter result reaches the list; the final assert reports
		// the count if it never matches.
		for (int i = 0; i < 200 && list.getCount() != count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(count, list.getCount());
	}

	@Test
	public void categoryTapOpensItsKnots() {
		KnotCategoryList categories = Robolectric.buildActivity(KnotCategoryList.class, TestSupport.tabIntent(main, "categories")).setup().get();
		ListView list = categories.getListView();
		// The shipped database has two categories, with Household before Boating.
		assertEquals(2, list.getCount());
		View first = row(list, 0);
		assertEquals("Household", ((TextView) first.findViewById(R.id.cat_text)).getText().toString());
		assertNotNull(((ImageView) first.findViewById(R.id.cat_icon)).getDrawable());
		assertEquals("Boating", ((TextView) row(list, 1).findViewById(R.id.cat_text)).getText().toString());

		// Position 1 with id 1 is the Boating row; the started intent is only recorded by the
		// shadow, so the KnotList is then built from it by hand.
		list.performItemClick(null, 1, 1);
		Intent opened = shadowOf(categories).getNextStartedActivity();
		assertEquals(KnotList.class.getName(), opened.getComponent().getClassName());
		KnotList knots = Robolectric.buildActivity(KnotList.class, opened).setup().get();
		assertEquals("Boating", knots.getTitle().toString());
		assertEquals(2, knots.getListView().getCount());
		assertEquals("Bowline", ((Knot) knots.getListView().getItemAtPosition(0)).name);
		assertEquals("Clove Hitch", ((Knot) knots.getListView().getItemAtPosition(1)).name);
	}

	@Test
	public void knotsTabListsEveryKnotAndSearchNarrowsIt() throws Exception {
		KnotList knots = Robolectric.buildActivity(KnotList.class, TestSupport.tabIntent(main, "knots")).setup().get();
		ListView list = knots.getListView();
		// With no filter the knots tab shows all three knots, Bowline first.
		assertEquals(3, list.getCount());
		View first = row(list, 0);
		assertEquals("Bowline", ((TextView) first.findViewById(R.id.toptext)).getText().toString());
		assertEquals("A fixed loop at the end of a line", ((TextView) first.findViewById(R.id.bottomtext)).getText().toString());
		assertNotNull(((ImageView) first.findViewById(R.id.icon)).getDrawable());

		EditText search = (EditText) knots.findViewById(R.id.search_box);
		// "hitch" matches only Clove Hitch, at the start of its second word, so one row is left.
		search.setText("hitch");
		waitForCount(list, 1);
		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(knots).getNextStartedActivity();
		assertEquals(KnotDetailView.class.getName(), opened.getComponent().getClassName());
		assertEquals("clovehitch", ((Knot) opened.getSerializableExtra("knot")).identifier);

		// A text that matches no name empties the list.
		search.setText("zzz");
		waitForCount(list, 0);
	}
}
