/*
 * Stores the application context for Repository's static database calls and starts crash reporting
 * when the app launches.
 */
package com.selbedor.knots;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class SelbeDorApp extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// For any static database calls
		Repository.context = getApplicationContext();
		Fabric.with(this, new Crashlytics());
		
	}
}
