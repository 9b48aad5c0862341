/*
 * Builds the main tabbed screen with four tabs. The category list, full knot list and favorites
 * list each host their own activity, and a safety tab shows a bundled HTML page in a web view from
 * the layout. An options menu opens help and acknowledgement pages as cancelable dialogs, and a
 * share action sends plain text read from an asset file.
 */
package com.selbedor.knots.ui.activities;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TabHost;

import com.selbedor.knots.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class selbeDor extends TabActivity {
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		final Resources res = getResources(); // Resource object to get Drawables
		final TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Resusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab
		final WebView webview;
		
		// Create an Intent to launch an Activity for the tab (to be reused)
		intent = new Intent().setClass(this, KnotCategoryList.class);
		
		// Initialize a TabSpec for each tab and add it to the TabHost
		Drawable icon = res.getDrawable(R.drawable.category);
		// An empty label with an icon makes each tab show only its icon.
		spec = tabHost.newTabSpec("categories").setIndicator("", icon).setContent(intent);
		
		tabHost.addTab(spec);
		
		// Do the same for the other tabs
		intent = new Intent().setClass(this, KnotList.class);
		icon = res.getDrawable(R.drawable.knot);
		spec = tabHost.newTabSpec("knots").setIndicator("", icon).setContent(intent);
		tabHost.addTab(spec);
		
		// Again for the favorites tab
		intent = new Intent().setClass(this, FavoriteKnotList.class);
		icon = res.getDrawable(R.drawable.favorite);
		spec = tabHost.newTabSpec("favorites").setIndicator("", icon).setContent(intent);
		tabHost.addTab(spec);
		
		// Again for the safety tab
		spec = tabHost.newTabSpec("safety");
		icon = res.getDrawable(R.drawable.safe);
		spec.setIndicator("", icon);
		// Unlike the first three tabs, this one shows a view already in the main layout rather
		// than launching an activity.
		spec.setContent(R.id.safety_info_view_host);
		
		webview = (WebView)findViewById(R.id.safety_info_webview);
		webview.loadUrl("file:///android_asset/InfoDetails/SafetyInfo.html");
		webview.setPadding(0, 0, 0, 0);
		final int scale = getScale();
		webview.setInitialScale(scale);
		
		tabHost.addTab(spec);
		
		tabHost.setCurrentTab(0);
		
		// Changes image padding of each tab
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			// Padding is applied after all four tabs are added, so every tab indicator gets it.
			tabHost.getTabWidget().getChildAt(i).setPadding(10, 10, 20, 20);
		}
	}
	
	/**
	 * Returns the web view's initial scale as a percentage of a 480-pixel-wide reference: 720
	 * pixels gives 720/480 = 1.5, so 150, and 320 pixels gives 66.6…, truncated to 66.
	 */
	private int getScale(){
		final WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		final int width = display.getWidth();
		final double val = width / 480.0;
		return (int) (val * 100);
	}
	
	private final String kSafety = "Safety";
	private final String kAck = "Acknowledgements";
	private final String kHelp = "Help";
	private final String kTellAFriend = "Tell A Friend";
	
	/**
	 * Item ids shared by the menu methods; they are compile-time constants, which the switch in
	 * onOptionsItemSelected needs for its case labels.
	 */
	final int kSafetyOption = 0;
	final int kHelpOption = 1;
	final int kAckOption = 2;
	final int kTellAFriendOption = 3;
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final int group = Menu.NONE;
		final int order = Menu.NONE;
		// With Menu.NONE as the order, items appear in the order they are added.
		menu.add(group, kHelpOption, order, kHelp);
		menu.add(group, kAckOption, order, kAck);
		menu.add(group, kTellAFriendOption, order, kTellAFriend);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;
		
		switch (item.getItemId()) {
			case kSafetyOption:
				showSafety();
				break;
			case kHelpOption:
				showHelp();
				break;
			case kAckOption:
				showAck();
				break;
			case kTellAFriendOption:
				showEmail();
				break;
			default:
				// Returning false for unknown ids lets the framework handle the item.
				result = false;
		}
		
		return result;
	}
	
	private void showEmail(){
		// Email intent logic
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Animated Knots Android app");
		final String messageBody = getStringFromFile("emailbody.txt");
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageBody);
		try {
			startActivity(emailIntent);
		} catch (ActivityNotFoundException exc) {
			// If no app handles the intent directly, falls back to a chooser; other exceptions
			// from the first launch are ignored.
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		} catch (Exception exc) {}
	}
	
	private String getStringFromFile(final String filepath){
		final StringBuilder sb = new StringBuilder();
		// Stays empty if the asset can't be opened or read, so the email body is then empty.
		String out = "";
		// Reads an asset as UTF-8, and closes it on success or error.
		try (final InputStreamReader isr = new InputStreamReader(getAssets().open(filepath), "UTF-8");
				final BufferedReader br = new BufferedReader(isr)) {
			String line;
			while ((line = br.readLine()) != null) {
				// readLine strips line breaks and none are added back, so lines are joined end to
				// end.
				sb.append(line);
			}
			
			out = sb.toString();
			
		} catch (Exception exc) {
			Log.println(Log.ERROR, "getStringFromFile", "Something maybe wrong with the file path");
		}
		
		return out;
		
	}
	
	/**
	 * This method and the two below each build a fresh dialog around a layout holding a web view,
	 * then load one asset page at a fixed 85 percent scale.
	 */
	private void showSafety(){
		
		final Dialog dialog = new Dialog(this);
		dialog.setOwnerActivity(this);
		
		dialog.setContentView(R.layout.safety_info);
		dialog.setTitle(kSafety);
		dialog.setCancelable(true);
		
		final WebView webview = (WebView)dialog.findViewById(R.id.safety_info_webview);
		webview.loadUrl("file:///android_asset/InfoDetails/SafetyInfo.html");
		webview.setInitialScale(85);
		
		dialog.show();
	}
	
	private void showAck(){
		
		final Dialog dialog = new Dialog(this);
		dialog.setOwnerActivity(this);
		
		dialog.setContentView(R.layout.ack_info);
		dialog.setTitle(kAck);
		dialog.setCancelable(true);
		
		final WebView webview = (WebView)dialog.findViewById(R.id.ack_info_webview);
		webview.loadUrl("file:///android_asset/InfoDetails/Acknowledgements.html");
		webview.setInitialScale(85);
		
		dialog.show();
	}
	
	private void showHelp(){
		
		final Dialog dialog = new Dialog(this);
		dialog.setOwnerActivity(this);
		
		dialog.setContentView(R.layout.help_info);
		dialog.setTitle(kHelp);
		dialog.setCancelable(true);
		
		final WebView webview = (WebView)dialog.findViewById(R.id.help_info_webview);
		webview.loadUrl("file:///android_asset/InfoDetails/Help.html");
		webview.setInitialScale(85);
		
		dialog.show();
	}
}
