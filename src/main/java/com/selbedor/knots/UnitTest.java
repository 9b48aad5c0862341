/*
 * Checks the bundled catalogue: id "3" and an unknown details location must find no knot, and
 * "bowline" must be found both by id and by details location. Any failed assertion or exception
 * returns false.
 */
package com.selbedor.knots;

import com.selbedor.knots.entities.Knot;

public class UnitTest {
	public static boolean testDB(){
		boolean result = false;
		try {
			Knot k = Repository.getKnot("3");
			assert(k == null);
			k = Repository.getKnot("bowline");
			assert(k !=null);
			assert(k.name.equalsIgnoreCase("bowline"));
			k = Repository.getKnotByDetailsLoc("random_crap");
			assert(k==null);
			k=Repository.getKnotByDetailsLoc("householdbowline");
			assert(k!=null);
			assert(k.name.equalsIgnoreCase("Bowline"));
			result = true;
		} catch (AssertionError error) {
			result = false;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
}
