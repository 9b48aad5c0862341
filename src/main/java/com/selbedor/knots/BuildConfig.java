package com.selbedor.knots;

/**
 * Build settings read by the app. Raising DATABASE_VERSION makes AssetDatabaseHelper replace the
 * local copy of the knot database with the bundled one.
 */
public final class BuildConfig {
	public static final int DATABASE_VERSION = 1;
}
