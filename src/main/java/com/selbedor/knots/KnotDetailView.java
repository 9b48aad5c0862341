/*
 * Shows one knot as an animated series of image frames with matching HTML instructions, plus
 * favorite and mirror toggles. The knot arrives as the "knot" extra, and loadKnot reads it, binds
 * the buttons and starts playback. Frames count from 1: a chain of one-second CountDownTimers
 * advances currFrame up to stopFrame, while the step buttons move between 1 and frameCount. Every
 * frame change goes through loadKnotFrame and then changePlayBtnState, which keeps the button
 * images in step with currFrame and isPlaying and starts or cancels the timer.
 */
package com.selbedor.knots;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

public class KnotDetailView extends Activity {

	private Knot mKnot = null;
	/**
	 * Autoplay halts at stopFrame but manual stepping reaches frameCount; with stopFrame 5 and
	 * frameCount 8, play stops on frame 5 while Next can still go to 8.
	 */
	private int currFrame, stopFrame, frameCount;
	private CountDownTimer AnimationTimer;
	private WebView mWebView;
	private ImageView mImgView;
	private Button playBtn, nextBtn, backBtn, mirrorBtn, favBtn;
	/**
	 * isPlaying says whether the timer chain should be running; changePlayBtnState acts only when
	 * asked for a different state.
	 */
	private Boolean isFav = false, isPlaying = false;
	private boolean doMirror, canMirror;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new activity starts unflipped.
		doMirror = false;
		setContentView(R.layout.knot_detail_view);
		loadKnot();
	}

	/**
	 * Rereads the current intent, so it serves both first creation and onNewIntent. The mirror
	 * button is hidden for knots that cannot be mirrored, and the final CreateTimer(1L) starts
	 * autoplay whenever frame 1 is before stopFrame.
	 */
	private void loadKnot() {
		Bundle b = getIntent().getExtras();
		if (b != null) {
			try {
				loadKnot(b);
			} catch (Exception e) {
				Log.println(Log.ERROR, "loadKnot", "Unknown Error loading");
			}
		}

		mirrorBtn = (Button) findViewById(R.id.mirrorBtn);
		mirrorBtn.setOnClickListener(mirrorBtnListener);
		if (!mKnot.canMirror)
			mirrorBtn.setVisibility(View.INVISIBLE);
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(backBtnListener);
		playBtn = (Button) findViewById(R.id.playBtn);
		playBtn.setOnClickListener(playBtnListener);
		nextBtn = (Button) findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(nextBtnListener);

		favBtn = (Button) findViewById(R.id.favBtn);
		favBtn.setOnClickListener(favBtnListener);

		// Favorites are keyed by detailsLocation, not by identifier.
		isFav = Favorite.isFav(mKnot.detailsLocation);
		changeFavBtnState();
		CreateTimer(1L);
	}
	
	@Override
	protected void onNewIntent(Intent i)
	{
	    // setIntent must come first so that getIntent inside loadKnot returns the new knot rather
	    // than the one that launched the activity.
	    setIntent(i);
	    loadKnot();
	    
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen switches to the stopped state, which cancels a running timer.
		changePlayBtnState(false);
	}

	/**
	 * Adds or removes the favorite record, then flips isFav so the icon shows minus when the knot
	 * is stored and plus when it is not.
	 */
	private View.OnClickListener favBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (mKnot != null) {
				if (isFav) {
					Favorite.removeFav(mKnot.detailsLocation);
				} else {
					Favorite.addFav(mKnot.detailsLocation);
				}
			}
			isFav = !isFav;
			changeFavBtnState();
		}
	};

	/**
	 * Stepping cancels autoplay first, never passes frameCount, and always ends in the stopped
	 * state so the icons are refreshed.
	 */
	private View.OnClickListener nextBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (AnimationTimer != null)
				AnimationTimer.cancel();
			if (currFrame < frameCount) {
				currFrame++;
				loadKnotFrame(currFrame);
			}
			changePlayBtnState(false);
		}
	};

	private void changeFavBtnState() {
		Drawable d = null;
		if (isFav) {
			d = getResources().getDrawable(R.drawable.favoritesminus);
			favBtn.setBackgroundDrawable(d);
		} else {
			d = getResources().getDrawable(R.drawable.favoritesplus);
			favBtn.setBackgroundDrawable(d);
		}
	}

	private void changeNextBtnState(Boolean newState) {
		Drawable d = null;
		if (newState)
			d = getResources().getDrawable(R.drawable.step_forward);
		else
			d = getResources().getDrawable(R.drawable.step_forward_light);
		nextBtn.setBackgroundDrawable(d);
	}

	private void changeBackBtnState(Boolean newState) {
		Drawable d = null;
		if (newState)
			d = getResources().getDrawable(R.drawable.step_back);
		else
			d = getResources().getDrawable(R.drawable.step_back_light);
		backBtn.setBackgroundDrawable(d);
	}

	private View.OnClickListener playBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (!isPlaying) {
				// Once playback has reached stopFrame it restarts from 0; the first timer tick
				// then moves to frame 1 and loads it.
				if (currFrame >= stopFrame) {
					currFrame = 0;
				}
				changePlayBtnState(true);
			} else {
				changePlayBtnState(false);
			}
		}
	};

	/**
	 * Next is dimmed at or past frameCount, and Back at frame 1 or below, on every call. The
	 * play/pause image and the timer change only when newState differs from isPlaying. isPlaying
	 * is assigned before CreateTimer runs, so CreateTimer's own call back into this method finds
	 * no change and the recursion ends there.
	 */
	private void changePlayBtnState(Boolean newState) {
		if (currFrame >= frameCount) {
			changeNextBtnState(false);
		} else {
			changeNextBtnState(true);
		}

		if (currFrame <= 1) {
			changeBackBtnState(false);
		} else {
			changeBackBtnState(true);
		}

		if (isPlaying != newState) {
			isPlaying = newState;

			// At or past stopFrame only the play icon is set, and no timer is started or
			// cancelled.
			if (currFrame >= stopFrame) {
				Drawable d = getResources().getDrawable(R.drawable.play);
				playBtn.setBackgroundDrawable(d);
			} else {
				if (playBtn == null) {
					Log.println(Log.ERROR, "changePlayBtnState", "playBtn is null");
				} else {
					Drawable d = null;
					if (isPlaying) {
						d = getResources().getDrawable(R.drawable.pause);
						CreateTimer(1L);
					} else {
						d = getResources().getDrawable(R.drawable.play);
						if (AnimationTimer != null)
							AnimationTimer.cancel();
					}
					if (d == null) {
						Log.println(Log.ERROR, "changePlayBtnState", "drawable is null");
					} else {
						playBtn.setBackgroundDrawable(d);
					}
				}
			}
		}
	}

	/**
	 * Redraws the current frame with the new flip before updating the icon.
	 */
	private View.OnClickListener mirrorBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			doMirror = !doMirror;
			loadKnotFrame(currFrame);
			changeMirrorBtnState();
		}
	};

	/**
	 * Mirrors Next, but never steps below frame 1.
	 */
	private View.OnClickListener backBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (AnimationTimer != null)
				AnimationTimer.cancel();
			if (currFrame > 1) {
				currFrame--;
				loadKnotFrame(currFrame);
			}
			changePlayBtnState(false);
		}
	};

	private void changeMirrorBtnState() {
		Drawable d = null;
		if (doMirror)
			d = getResources().getDrawable(R.drawable.flip_flipped);
		else
			d = getResources().getDrawable(R.drawable.mirror);
		mirrorBtn.setBackgroundDrawable(d);
	}

	/**
	 * Replaces any running timer with a one-shot countdown of tick seconds, so with tick 1
	 * onFinish fires after 1000 ms. onFinish advances one frame and calls CreateTimer again. The
	 * chain therefore ends by itself when currFrame equals stopFrame, where the else branch
	 * switches to the stopped state.
	 */
	private void CreateTimer(final long tick) {
		if (AnimationTimer != null)
			AnimationTimer.cancel();
		AnimationTimer = null;
		if (currFrame < stopFrame) {
			AnimationTimer = new CountDownTimer(tick * 1000, 1000 * tick) {

				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					if (currFrame < stopFrame) {
						currFrame++;
						loadKnotFrame(currFrame);
						CreateTimer(tick);
					}
				}
			};
			if (AnimationTimer != null) {
				AnimationTimer.start();
				changePlayBtnState(true);
			}

		} else {
			changePlayBtnState(false);
		}
	}

	/**
	 * A missing "knot" extra is only logged, leaving the view fields unset. Otherwise playback
	 * resets to frame 1 and the frame limits are copied from the knot.
	 */
	private void loadKnot(Bundle b) {
		mKnot = (Knot) b.get("knot");
		if (mKnot == null) {
			Log.v("KnotDetailView", "mKnot is null");
		} else {
			setTitle(mKnot.name);
			currFrame = 1;
			stopFrame = mKnot.animation_stop;
			frameCount = mKnot.animation_count;
			canMirror = mKnot.canMirror;

			mWebView = (WebView) findViewById(R.id.webview);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setSupportZoom(true);

			mWebView.setBackgroundColor(Color.parseColor("#000000"));
			// This later setSupportZoom(false) is the setting in effect.
			mWebView.getSettings().setSupportZoom(false);

			mImgView = (ImageView) findViewById(R.id.imgview);

			loadKnotFrame(currFrame);
		}
	}

	/**
	 * Scales the frame bitmap to the display width. For example, a 480-pixel display and a 240x160
	 * bitmap give scale 2 and a minimum height of 320. Mirroring scales x by -2, which places the
	 * image between -480 and 0, and postTranslate by 240*2=480 moves it back on screen.
	 */
	private void loadKnotFrame(int frameNumber) {
		Bitmap bm = Repository.getImageForKnot(mKnot.identifier, frameNumber);
		mImgView.setImageBitmap(bm);
		mImgView.setScaleType(ImageView.ScaleType.MATRIX); // required

		Matrix transMatrix = new Matrix();

		Display display = getWindowManager().getDefaultDisplay();
		if (display == null) {
			Log.println(Log.ERROR, "loadKnotFrame(int)", "default display is null");
		} else {
			float width = display.getWidth();

			float scale = width / bm.getWidth();

			mImgView.setMinimumHeight((int) (bm.getHeight() * scale));

			if (doMirror) {
				transMatrix.setScale(-scale, scale);
				transMatrix.postTranslate(bm.getWidth() * scale, 0);
			} else {
				transMatrix.setScale(scale, scale);
			}

			mImgView.setImageMatrix(transMatrix);

			// The instruction HTML for the same frame number replaces the web view's content.
			String data = Repository.getInstructionsForKnot(mKnot.identifier, frameNumber);
			mWebView.loadData(data, "text/html", "UTF-8");
			mWebView.reload();
			mWebView.invalidate();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, "Details");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The Details item stops the timer and opens the knot's bundled index.html, a path
			// relative to the asset root, in KnotInfoView.
			case 0:
				if (AnimationTimer != null)
					AnimationTimer.cancel();
			    String filepath = "KnotDetails/" + mKnot.identifier + "/index.html";
				Intent i = new Intent(this, KnotInfoView.class);
				i.putExtra("filepath", filepath);
				startActivity(i);
				return true;
		}
		return false;
	}
}
