/*
 * Tests for the main screen's options menu. Help and Acknowledgements each open a dialog whose
 * WebView loads an asset page, and Tell A Friend starts a send intent whose text is the first line
 * of the bundled emailbody.txt. Items are found by title through TestSupport.menuItem and passed
 * to onOptionsItemSelected as a tap would pass them.
 */
package com.selbedor.knots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.selbedor.knots.ui.activities.selbeDor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Help, Acknowledgements and Tell A Friend in the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private selbeDor main;

	@Before
	public void setUp() {
		main = Robolectric.buildActivity(selbeDor.class).setup().get();
	}

	private String pageOfDialog(String item, int webviewID) {
		assertTrue(main.onOptionsItemSelected(TestSupport.menuItem(main, item)));
		// getLatestDialog gives the last dialog shown, the one this menu item just opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return shadowOf((WebView) dialog.findViewById(webviewID)).getLastLoadedUrl();
	}

	@Test
	public void helpAndAcknowledgementsShowTheirPages() throws Exception {
		String help = pageOfDialog("Help", R.id.help_info_webview);
		assertEquals("file:///android_asset/InfoDetails/Help.html", help);
		String ack = pageOfDialog("Acknowledgements", R.id.ack_info_webview);
		assertEquals("file:///android_asset/InfoDetails/Acknowledgements.html", ack);
		main.getAssets().open(help.substring(22)).close();
		main.getAssets().open(ack.substring(22)).close();
	}

	@Test
	public void tellAFriendSendsTheBody() throws Exception {
		assertTrue(main.onOptionsItemSelected(TestSupport.menuItem(main, "Tell A Friend")));
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertFalse(sent.getStringExtra(Intent.EXTRA_SUBJECT).isEmpty());
		BufferedReader body = new BufferedReader(new InputStreamReader(main.getAssets().open("emailbody.txt"), "UTF-8"));
		// The send text must match the file's first line.
		assertEquals(body.readLine(), sent.getStringExtra(Intent.EXTRA_TEXT));
		body.close();
	}
}
