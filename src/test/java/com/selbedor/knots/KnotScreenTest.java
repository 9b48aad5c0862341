package com.selbedor.knots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selbedor.knots.entities.Knot;
import com.selbedor.knots.ui.activities.KnotDetailView;
import com.selbedor.knots.ui.activities.KnotInfoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The knot screen's animation, its mirror button and its details page; then the frame bounds
 * and play state the screen rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class KnotScreenTest {
	/**
	 * Kept so a test can pause the activity and then see the timer cancelled.
	 */
	private ActivityController<KnotDetailView> controller;
	private KnotDetailView screen;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetDatabases();
	}

	private void open(String knotID) {
		controller = Robolectric.buildActivity(KnotDetailView.class, TestSupport.knotIntent(knotID)).setup();
		screen = controller.get();
	}

	private ImageView button(int id) {
		return (ImageView) screen.findViewById(id);
	}

	private int imageOf(int id) {
		return TestSupport.imageOf(button(id));
	}

	private String instructions() {
		// getLastLoadData gives the HTML most recently passed to loadData, which holds the
		// instructions of the current frame.
		return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadData().data;
	}

	private void assertFrame(String knotID, int frame) {
		assertEquals(Repository.getInstructionsForKnot(knotID, frame), instructions());
	}

	private CountDownTimer timer() throws Exception {
		// AnimationTimer is null while playback is stopped, which the tests check with assertNull.
		Field f = KnotDetailView.class.getDeclaredField("AnimationTimer");
		f.setAccessible(true);
		return (CountDownTimer) f.get(screen);
	}

	/**
	 * The host's WebView takes no frame, so its width, which the image is scaled to, stays 0: give
	 * it the screen's width as a device's layout pass would.
	 */
	private void layOut(WebView web) throws Exception {
		// mRight is the view's right edge; with mLeft still 0, getWidth returns 320.
		Field right = View.class.getDeclaredField("mRight");
		right.setAccessible(true);
		right.setInt(web, 320);
	}

	private void tick() throws Exception {
		// invokeFinish runs onFinish at once, as if one frame's time had run out; timer() reads
		// the field anew on each call, so it follows a timer the screen has replaced.
		shadowOf(timer()).invokeFinish();
	}

	@Test
	public void animationPlaysStepsAndPauses() throws Exception {
		open("bowline");
		assertEquals("Bowline", screen.getTitle().toString());
		assertNotNull(((ImageView) screen.findViewById(R.id.imgview)).getDrawable());
		assertTrue(instructions().contains("Make a small loop in the standing part"));
		// On opening, playback runs from frame 1: pause is shown, back is dimmed (the light
		// drawable) and next is active.
		assertEquals(R.drawable.pause, imageOf(R.id.playBtn));
		assertEquals(R.drawable.step_back_light, imageOf(R.id.backBtn));
		assertEquals(R.drawable.step_forward, imageOf(R.id.nextBtn));

		// Bowline has four frames, so three ticks reach frame 4, where the timer is cleared and
		// the buttons turn to play, dimmed next and active back.
		for (int frame = 2; frame <= 4; frame++) {
			tick();
			assertFrame("bowline", frame);
		}
		assertNull(timer());
		assertEquals(R.drawable.play, imageOf(R.id.playBtn));
		assertEquals(R.drawable.step_forward_light, imageOf(R.id.nextBtn));
		assertEquals(R.drawable.step_back, imageOf(R.id.backBtn));

		// Four back clicks from frame 4 go 3, 2, 1 and stay at 1, so stepping never goes below the
		// first frame; four next clicks likewise stop at 4.
		for (int i = 0; i < 4; i++) {
			button(R.id.backBtn).performClick();
		}
		assertFrame("bowline", 1);
		assertEquals(R.drawable.step_back_light, imageOf(R.id.backBtn));
		for (int i = 0; i < 4; i++) {
			button(R.id.nextBtn).performClick();
		}
		assertFrame("bowline", 4);
		assertEquals(R.drawable.step_forward_light, imageOf(R.id.nextBtn));

		// Play at the end starts again from the first frame; pause stops the timer.
		button(R.id.playBtn).performClick();
		assertEquals(R.drawable.pause, imageOf(R.id.playBtn));
		tick();
		assertFrame("bowline", 1);
		// Held before the pause click so the same timer object can be checked as cancelled.
		CountDownTimer running = timer();
		button(R.id.playBtn).performClick();
		assertEquals(R.drawable.play, imageOf(R.id.playBtn));
		assertTrue(shadowOf(running).isCancelled());
	}

	@Test
	public void mirrorFlipsTheFrame() throws Exception {
		open("bowline");
		ImageView frame = (ImageView) screen.findViewById(R.id.imgview);
		float[] values = new float[9];
		// The mirror matrix is scaled to the web view's width, so the width has to be set for the
		// sign of the scale to show.
		layOut((WebView) screen.findViewById(R.id.webview));
		button(R.id.mirrorBtn).performClick();
		frame.getImageMatrix().getValues(values);
		// A negative x scale means the frame is flipped horizontally.
		assertTrue(values[Matrix.MSCALE_X] < 0);
		assertEquals(R.drawable.flip_flipped, imageOf(R.id.mirrorBtn));
		button(R.id.mirrorBtn).performClick();
		frame.getImageMatrix().getValues(values);
		assertTrue(values[Matrix.MSCALE_X] > 0);
		assertEquals(R.drawable.mirror, imageOf(R.id.mirrorBtn));

		// Clove hitch has canMirror false, so its mirror button is hidden.
		open("clovehitch");
		assertEquals(View.INVISIBLE, button(R.id.mirrorBtn).getVisibility());
	}

	@Test
	public void firstFrameIsScaledAfterTheLayoutPass() throws Exception {
		// onCreate runs before the layout pass gives the web view its width.
		controller = Robolectric.buildActivity(KnotDetailView.class, TestSupport.knotIntent("bowline")).create();
		screen = controller.get();
		layOut((WebView) screen.findViewById(R.id.webview));
		// The remaining lifecycle steps and the idle run the screen's work after layout with the
		// width already in place; a height above 0 shows the first frame was scaled.
		controller.start().postCreate(null).resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.findViewById(R.id.imgview).getLayoutParams().height > 0);
	}

	@Test
	public void detailsPageOpensLinkedKnot() throws Exception {
		open("bowline");
		// true means the Details item was handled; the screen starts KnotInfoView with the page's
		// asset path in "filepath".
		assertTrue(screen.onOptionsItemSelected(TestSupport.menuItem(screen, "Details")));
		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(KnotInfoView.class.getName(), details.getComponent().getClassName());
		String page = details.getStringExtra("filepath");
		assertEquals("KnotDetails/bowline/index.html", page);

		KnotInfoView info = Robolectric.buildActivity(KnotInfoView.class, details).setup().get();
		WebView web = (WebView) info.findViewById(R.id.knotinfo_web);
		assertEquals("file:///android_asset/" + page, shadowOf(web).getLastLoadedUrl());
		InputStream in = info.getAssets().open(page);
		Matcher link = Pattern.compile("knots://knot/[a-z]+").matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		assertTrue(link.find());

		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group()));
		Intent knot = shadowOf(info).getNextStartedActivity();
		assertEquals(KnotDetailView.class.getName(), knot.getComponent().getClassName());
		assertEquals(link.group().substring(13), ((Knot) knot.getSerializableExtra("knot")).detailsLocation);
		// A link to a details location with no knot gives false.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "knots://knot/nowhere"));
	}

	@Test
	public void playStopsAtStopFrameButStepsGoToLastFrame() throws Exception {
		// Clove hitch: four frames, playback stops at the third.
		open("clovehitch");
		// Two ticks from frame 1 reach frame 3, the stop frame, where play ends while next stays
		// active because frame 4 is left.
		tick();
		tick();
		assertFrame("clovehitch", 3);
		assertNull(timer());
		assertEquals(R.drawable.play, imageOf(R.id.playBtn));
		assertEquals(R.drawable.step_forward, imageOf(R.id.nextBtn));
		button(R.id.nextBtn).performClick();
		assertFrame("clovehitch", 4);
		assertEquals(R.drawable.step_forward_light, imageOf(R.id.nextBtn));
	}

	@Test
	public void steppingOrLeavingStopsPlayback() throws Exception {
		open("bowline");
		CountDownTimer running = timer();
		// A next click during playback cancels the running timer, shows play, and steps one frame.
		button(R.id.nextBtn).performClick();
		assertTrue(shadowOf(running).isCancelled());
		assertEquals(R.drawable.play, imageOf(R.id.playBtn));
		assertFrame("bowline", 2);

		button(R.id.playBtn).performClick();
		running = timer();
		assertFalse(shadowOf(running).isCancelled());
		// Pausing the activity also cancels playback and shows play.
		controller.pause();
		assertTrue(shadowOf(running).isCancelled());
		assertEquals(R.drawable.play, imageOf(R.id.playBtn));
	}
}
