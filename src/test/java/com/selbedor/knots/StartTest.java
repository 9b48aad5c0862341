/*
 * Checks that the app starts: the application object is SelbeDorApp and has already given
 * Repository its context, and the launcher activity builds four tabs. Three tabs hold intents for
 * the category, knot and favorite lists, the safety tab shows an inline view whose WebView loads
 * the SafetyInfo asset, and categories is the tab shown first.
 */
package com.selbedor.knots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TabHost;

import com.selbedor.knots.ui.activities.FavoriteKnotList;
import com.selbedor.knots.ui.activities.KnotCategoryList;
import com.selbedor.knots.ui.activities.KnotList;
import com.selbedor.knots.ui.activities.selbeDor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

/**
 * The app and its launcher screen start; the README's start command runs this test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetDatabases();
	}

	@Test
	public void startsWithFourTabsCategoriesFirst() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof SelbeDorApp);
		// Checked before any activity is built, so the application itself must have set
		// Repository.context.
		assertSame(RuntimeEnvironment.getApplication(), Repository.context);

		selbeDor main = Robolectric.buildActivity(selbeDor.class).setup().get();
		TabHost tabHost = main.getTabHost();
		ShadowTabHost tabs = shadowOf(tabHost);
		assertEquals(KnotCategoryList.class.getName(), TestSupport.tabIntent(main, "categories").getComponent().getClassName());
		assertEquals(KnotList.class.getName(), TestSupport.tabIntent(main, "knots").getComponent().getClassName());
		assertEquals(FavoriteKnotList.class.getName(), TestSupport.tabIntent(main, "favorites").getComponent().getClassName());
		// The safety tab's content is a view in the layout, not an intent.
		assertEquals(R.id.safety_info_view_host, shadowOf(tabs.getSpecByTag("safety")).getContentViewId());
		assertEquals("categories", tabHost.getCurrentTabTag());

		WebView safety = (WebView) main.findViewById(R.id.safety_info_webview);
		assertEquals("file:///android_asset/InfoDetails/SafetyInfo.html", shadowOf(safety).getLastLoadedUrl());
		// Opening the asset fails if the page the WebView points at is not bundled.
		main.getAssets().open("InfoDetails/SafetyInfo.html").close();
	}
}
