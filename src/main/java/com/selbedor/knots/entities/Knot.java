package com.selbedor.knots.entities;

import java.io.Serializable;

/**
 * Serializable so it can travel in Intent extras under the key "knot".
 */
public class Knot implements Serializable {

		public String name;
		public String identifier;
		public String categoryID;
		public String description;
		public String detailsLocation;
		public int animation_stop;
		public int animation_count;
		public boolean canMirror;
		
		public Knot(String theName, String theIdentifier) {
			name = theName;
			identifier = theIdentifier;
		}
		@Override
		public String	toString() {
			return name;
		}
		///<summary>
		///Returns if Knot object is equal to "this"
		///</summary>
		///<remarks>
		///Compares only the name, ignoring case.  Other fields are ignored within Knot object. 
		///</remarks>
		public boolean isEqual(Knot item)
		{
			// A null item never matches, so callers need no null check.
			if(item == null)
				return false;				
			return (item.name.equalsIgnoreCase(name));
		}
}
