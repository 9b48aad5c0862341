/*
 * Tests of Repository's queries on the bundled knot database, which holds two categories and three
 * knots, with Bowline in both categories. They check lookups by identifier, details location and
 * category, the empty or null results of lookups that match nothing, that a knot with two category
 * rows comes back once, and that instruction pages fill their HTML template. Each test first drops
 * the static database handles so it reads the current test's copy.
 */
package com.selbedor.knots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selbedor.knots.entities.Category;
import com.selbedor.knots.entities.Knot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Repository's lookups and the rules of its queries, on the shipped database.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetDatabases();
	}

	private static List<String> names(List<Knot> knots) {
		List<String> out = new ArrayList<String>();
		for (Knot k : knots) {
			out.add(k.name);
		}
		return out;
	}

	@Test
	public void selfCheckPassesOnShippedDatabase() {
		// UnitTest.testDB has to return true on the shipped data.
		assertTrue(UnitTest.testDB());
	}

	@Test
	public void lookUpsFindMatchingKnots() {
		Knot bowline = Repository.getKnot("bowline");
		assertEquals("Bowline", bowline.name);
		assertEquals("householdbowline", bowline.detailsLocation);
		assertTrue(bowline.canMirror);
		Knot clove = Repository.getKnotByDetailsLoc("boatingclovehitch");
		assertEquals("clovehitch", clove.identifier);
		assertFalse(clove.canMirror);
		assertTrue(clove.animation_count > clove.animation_stop);
		// containsAll, because only which knots come back is checked, not their order.
		assertTrue(names(Repository.getKnotsByID(new String[] {"squareknot", "clovehitch"})).containsAll(Arrays.asList("Square Knot", "Clove Hitch")));
		// The category's knots must come back in exactly this order.
		assertEquals(Arrays.asList("Bowline", "Clove Hitch"), names(Repository.getKnotsForCategory("boating")));

		Category[] cats = Repository.getCategories();
		assertEquals("Household", cats[0].name);
		assertEquals("Boating", cats[1].name);
		assertEquals(2, cats.length);
	}

	@Test
	public void lookUpsThatMatchNothingGiveNullOrEmpty() {
		// getKnot and getKnotByDetailsLoc give null for no match: UnitTest.testDB checks those.
		assertTrue(Repository.getKnotsByID(new String[] {"nothing"}).isEmpty());
		assertTrue(Repository.getKnotsByDetailsLoc(new String[] {}).isEmpty());
		assertTrue(Repository.getKnotsForCategory("nothing").isEmpty());
		assertNull(Repository.getImageForKnot("bowline", 99));
		// getOneString gives an empty string, not null, when the query finds no row.
		assertEquals("", Repository.getOneString("select knot_name from knot_list where knot_identifier='nothing'"));
	}

	@Test
	public void allKnotsKeepGroupOneByName() {
		// Bowline's second category row is group 2 and must not show twice.
		assertEquals(Arrays.asList("Bowline", "Clove Hitch", "Square Knot"), names(Repository.getKnots()));
	}

	@Test
	public void sharedDetailsLocationComesBackOnce() {
		List<Knot> knots = Repository.getKnotsByDetailsLoc(new String[] {"householdbowline", "boatingclovehitch"});
		// The join gives Bowline's two category rows; one goes.
		assertEquals(2, knots.size());
	}

	@Test
	public void instructionsFillTheTemplate() {
		String page = Repository.getInstructionsForKnot("bowline", 2);
		assertTrue(page, page.contains("<p>Pass the working end up through the loop from below.</p>"));
		// %@ is the template's placeholder, and none may be left after filling.
		assertFalse(page.contains("%@"));
		assertTrue(page.startsWith("<html>"));
	}
}
