/*
 * Serializable knot record, passed between screens as the "knot" intent extra. It carries display
 * text, category and details location, mirroring support, and frame counts for animation.
 */
package com.selbedor.knots;

import java.io.Serializable;

public class Knot implements Serializable {

	/**
	 * The constructor sets only name and identifier; the remaining fields stay null or zero until
	 * assigned directly.
	 */
	public String name, identifier, categoryID, detailsLocation, description;
	public boolean canMirror;
	public int animation_stop, animation_count;


	public Knot(String theName, String theIdentifier) {
		name = theName;
		identifier = theIdentifier;
	}
	
	public String toString() {
		return name;
	}
	
	/**
	 * Two knots count as equal when their names match ignoring case; identifiers are not compared.
	 */
	public boolean isEqual(Knot item) {
		if(item == null) return false;
		return item.name.equalsIgnoreCase(name);
	}
}
