/*
 * Plain holder pairing a category's display name with its identifier.
 */
package com.selbedor.knots;

public class Category {
	public String name, identifier;

	public Category(String name, String identifier) {
		this.name = name;
		this.identifier = identifier;
	}
}
