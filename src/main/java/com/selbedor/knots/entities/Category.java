/*
 * Holds a category's display name paired with its identifier.
 */
package com.selbedor.knots.entities;

public class Category {
	public String name;
	public String identifier;
	public Category(String theName, String theIdentifier) {
		name = theName;
		identifier = theIdentifier;
	}
}
