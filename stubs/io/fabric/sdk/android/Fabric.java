/*
 * Stand-in for the Fabric crash-reporting SDK, which is not served here: it starts no kit and
 * reports nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
	/**
	 * Only builds a new Fabric and ignores the context and kits; the library's Fabric.with
	 * initializes the given kits and returns a shared instance.
	 */
	public static Fabric with(Context context, Crashlytics... kits) {
		return new Fabric();
	}
}
