package com.selbedor.knots.ui.activities;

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
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selbedor.knots.Favorite;
import com.selbedor.knots.R;
import com.selbedor.knots.Repository;
import com.selbedor.knots.entities.Knot;

/**
 * Shows one knot frame by frame, with play, step, mirror and favorite controls.
 */
public class KnotDetailView extends Activity {

	private ImageView mImgView;
	private WebView mWebView;
	private Knot mKnot;
	private int currFrame;
	private int stopFrame;
	private boolean doMirror;
	/**
	 * At most one timer runs at a time. Each timer fires once, and onFinish starts the next one.
	 */
	private CountDownTimer AnimationTimer;
	private int frameCount;
	private Boolean isFav=false;
	private Boolean isPlaying=false;
	private ImageView favBtn;
	private ImageView nextBtn;
	private ImageView playBtn;
	private ImageView backBtn;
	private ImageView mirrorBtn;
	private boolean canMirror;

	public KnotDetailView() {
		super();
		mKnot	= null;
		isFav 	= false;
		isPlaying = false;
	}

	///<summary>
	/// Activity is started and the knot of the image and instructions are loaded.  
	///</summary>
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        doMirror = false;
        setContentView(R.layout.knot_detail_view);
        loadKnot ();
    }

    ///<summary>
	/// Loads the knot from the intent that started the activity.  
	///</summary>
	private void loadKnot(){
        // The knot arrives as the "knot" extra. Any exception while reading it is logged, and the
        // previous fields stay as they were.
        Bundle extras = getIntent().getExtras();

        if(extras != null)
		{
            try
            {
                 loadKnot(extras);
            }
            catch (Exception exc)
            {
                Log.println(Log.ERROR, "loadKnot", "Unknown Error loading");
            }
		}

        //Get references to controls
        mirrorBtn = (ImageView) findViewById(R.id.mirrorBtn);
        mirrorBtn.setOnClickListener(mirrorBtnListener);
        // Hides the mirror button for knots that cannot be mirrored.
        if (!mKnot.canMirror)
        {
            mirrorBtn.setVisibility(View.INVISIBLE);
        }
        else
        {
            mirrorBtn.setVisibility(View.VISIBLE);
        }

        backBtn = (ImageView) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(backBtnListener);
        playBtn = (ImageView) findViewById(R.id.playBtn);
        playBtn.setOnClickListener(playBtnListener);
        nextBtn = (ImageView) findViewById(R.id.nextBtn);
        nextBtn.setOnClickListener(nextBtnListener);
        favBtn = (ImageView) findViewById(R.id.favBtn);
        favBtn.setOnClickListener(favBtnListener);

        // Favorites are keyed by detailsLocation, not by identifier.
        isFav=Favorite.isFav(mKnot.detailsLocation);
        changeFavBtnState();
        //set timer to 1 second so knot is displayed and timer is ready to go
        CreateTimer(1);
    }
	///<summary>
	/// Activity is resumed after being called from a new activity.
	///</summary>
	@Override
	protected void onNewIntent(Intent intent){

		// Replaces the stored intent so that loadKnot reads the new knot rather than the original
		// one.
		setIntent(intent);
		// A new knot starts unmirrored, as in onCreate.
		doMirror = false;
		loadKnot();
		changeMirrorBtnState();
	}
	
	///<summary>
	/// Activity is resumed after being called from a new activity.
	///</summary>
	@Override
	protected void onResume(){
		super.onResume();
	}

	///<summary>
	/// Activity is paused.
	///</summary>
	@Override
	protected void onPause(){
		super.onPause();
		
		// Stops playback so the timer does not go on advancing frames while the activity is
		// hidden.
		changePlayBtnState(false);
	}


    /////////////////////////////////
	///////Fav Button UI Logic//////
	/////////////////////////////////

	private void changeFavBtnState(){
		Drawable theNewImage = null;
		if (isFav){
			theNewImage = getResources().getDrawable(R.drawable.favoritesminus);
			favBtn.setImageDrawable(theNewImage);
		}
		else {
			theNewImage = getResources().getDrawable(R.drawable.favoritesplus);
			favBtn.setImageDrawable(theNewImage);
		}
	}	// end changeFavBtnState
		
	private View.OnClickListener favBtnListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	//if current file is a favorite, unfav it, else fav it!
	    	if (mKnot != null){
	    		if (isFav) {
	    			// Adds or removes by detailsLocation, matching the lookup made in loadKnot.
	    			Favorite.removeFav(mKnot.detailsLocation);
	    		} else {
	    			Favorite.addFav(mKnot.detailsLocation);
	    		}
	    	}
	    	// Toggles even when mKnot is null, so the icon can change without any stored favorite.
	    	isFav=!isFav;  //toggle
	    	changeFavBtnState();
	    } // end OnClick
	};
	
	
	/////////////////////////////////
	///////Next Button UI Logic//////
	/////////////////////////////////
	private void changeNextBtnState(Boolean newState){
		Drawable theNewImage = null;
		if (newState){
			theNewImage = getResources().getDrawable(R.drawable.step_forward);
		}
		else {
			theNewImage = getResources().getDrawable(R.drawable.step_forward_light);
		}
		nextBtn.setImageDrawable(theNewImage);
	}	// end changeNextBtnState
		
	private View.OnClickListener nextBtnListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	// Stepping cancels playback first, so the timer and the button do not both advance the
	    	// frame.
	    	if (AnimationTimer!=null){
	    		AnimationTimer.cancel();
	    	}//end if	    	
	        // Manual stepping may go up to frameCount, which can be beyond stopFrame, where
	        // playback ends.
	        if (currFrame<frameCount){
        		currFrame++;
        		loadKnotFrame(currFrame);
	        }//end if
	        changePlayBtnState(false);
	    } // end OnClick
	};

	
	/////////////////////////////////
	///////Play Button UI Logic//////
	/////////////////////////////////
	private void changePlayBtnState(Boolean newState){
		//disable certain buttons when they can't be clicked

        if (this.currFrame >= this.frameCount)
            changeNextBtnState(false);
        else
            changeNextBtnState(true);

		// Next is dimmed at frameCount and Back at frame 1 or below, so the arrows show which
		// steps are possible.
		if (this.currFrame <= 1)
            changeBackBtnState(false);
        else
            changeBackBtnState(true);

		// isPlaying is set before CreateTimer runs. CreateTimer calls back into this method with
		// true, and because the state then matches, that call skips this block and does not
		// recurse again.
		if (isPlaying != newState){
			isPlaying=newState;
            // At or past stopFrame there is nothing left to play, so the icon stays "play" and no
            // timer starts.
            if (this.currFrame >= this.stopFrame)
            {
                Drawable theNewImage = getResources().getDrawable(R.drawable.play);
                playBtn.setImageDrawable(theNewImage);
            }

			else if (playBtn == null) {
                Log.println(Log.ERROR, "changePlayBtnState", "playBtn is null");
            }
            // end if
			else {
                Drawable theNewImage = null;
                if (isPlaying) {
                    theNewImage = getResources().getDrawable(R.drawable.pause);
                    // Playback begins one second after pressing, not immediately.
                    CreateTimer(1);  //clock is stopped.  we'll want to play it
                } else {
                    theNewImage = getResources().getDrawable(R.drawable.play);
                    if (AnimationTimer != null) {
                        AnimationTimer.cancel();
                    }
                }//end if
                if (theNewImage == null) {
                    Log.println(Log.ERROR, "changePlayBtnState", "drawable is null");
                }
                else {
                    playBtn.setImageDrawable(theNewImage);
                }
            }//end if
		}//end if
	}	// end changePlayBtnState

	
	private View.OnClickListener playBtnListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	if (!isPlaying)
	    	{
	    		// Pressing play at the end restarts playback. The frame shown stays the same until
	    		// the first tick moves to frame 1.
	    		if (currFrame>=stopFrame){
		    		currFrame=0;
		    	}//end if
	    	changePlayBtnState(true);
	    	}//end if
	    	else
	    	{
	    	changePlayBtnState(false);
	    	
	    	}
	    } // end OnClick
	};
	
	/////////////////////////////////
	///////Back Button UI Logic//////
	/////////////////////////////////
	private void changeBackBtnState(Boolean newState){
		Drawable theNewImage = null;
		if (newState){
			theNewImage = getResources().getDrawable(R.drawable.step_back);
		}
		else {
			theNewImage = getResources().getDrawable(R.drawable.step_back_light);
		}
		backBtn.setImageDrawable(theNewImage);
	}
	
	private View.OnClickListener backBtnListener = new View.OnClickListener() {
	    public void onClick(View v) {
	    	if (AnimationTimer!=null){
	    		AnimationTimer.cancel();
	    	}//end if	    	
	        // Never steps below frame 1.
	        if (currFrame>1){
        		currFrame--;
        		loadKnotFrame(currFrame);
	        }//end if
	        changePlayBtnState(false);
	    } // end OnClick
	};
	
	
	/////////////////////////////////
	////////////Mirror Button UI Logic//////////////
	/////////////////////////////////
	private void changeMirrorBtnState() {
        Drawable theNewImage = null;
        if (doMirror) {
            theNewImage = getResources().getDrawable(R.drawable.flip_flipped);
        } else {
            theNewImage = getResources().getDrawable(R.drawable.mirror);
        }
        mirrorBtn.setImageDrawable(theNewImage);
    }

    private View.OnClickListener mirrorBtnListener = new View.OnClickListener() {
        public void onClick(View v) {

            //Toggle state of the mirror value
            doMirror = !doMirror;

            //Load the new knot image with scaling
            loadKnotFrame(currFrame);

            changeMirrorBtnState();

        } // end OnClick
    };

    /////////////////////////////////
	////////////ANIMATION LOOP//////////////
	/////////////////////////////////

    private void CreateTimer(final long tick){

        // Cancels any running timer so two timers never advance frames together.
        if (AnimationTimer != null) {
            AnimationTimer.cancel();
        }

        AnimationTimer = null;

        // When currFrame has reached stopFrame, no timer is made and the button goes back to
        // "play".
        if (currFrame < stopFrame) {

            // Duration and interval are both tick seconds, so onFinish fires once per tick. For
            // example, tick 1 gives one frame per second.
            AnimationTimer = new CountDownTimer(tick*1000, tick*1000) {

                  public void onTick(long millisUntilFinished) {
                      // not using
                  }

                  @Override
                  public void onFinish() {
						
					// Checks again because the frame may have changed while the timer was counting
					// down.
					if (currFrame<stopFrame){                                   
						currFrame++;  
						loadKnotFrame(currFrame);                                                          
						// Starts a fresh timer for the next frame. Once stopFrame is reached, this
						// call switches the button back to "play" instead.
						CreateTimer(tick);                                 
					}//end if
				} //end onFinished
            }.start(); //end the AnimationTimer

            // isPlaying is already true at this point, so only the Next and Back icons refresh.
            changePlayBtnState(true);  //sets the button to "pause"
        }

        else{
            changePlayBtnState(false);  //sets button to "play"
        }
    }



    ///<summary>
	/// Params example: extras.get("knot");
	///</summary>
	private void loadKnot (Bundle extras )
	{
		// A null knot is only logged, and the frame fields stay unchanged.
		mKnot = (Knot) extras.get("knot");
		
		if(mKnot==null){
		    Log.v("KnotDetailView", "mKnot is null");
		} else {
				//Build new title
				setTitle(mKnot.name);
				// Frames are counted from 1.
				currFrame=1;
                stopFrame=mKnot.animation_stop;
                frameCount=mKnot.animation_count;
                canMirror = mKnot.canMirror;
				//start webview var
				mWebView = (WebView) findViewById(R.id.webview);  
		        // Enable JavaScript
		        mWebView.getSettings().setJavaScriptEnabled(true);  
		        mWebView.getSettings().setSupportZoom(true);
		        mWebView.setBackgroundColor(Color.parseColor("#000000"));
		        mWebView.getSettings().setSupportZoom(false);
		        //end webview var
		        
		        mImgView = (ImageView) findViewById(R.id.imgview);
		        // load the image found in resources once the layout pass has given the web view its
		        // width, which the frame is scaled to
				mWebView.post(new Runnable() {
					public void run() {
						loadKnotFrame(currFrame);
					}
				});
		}
	}


    /* loadKnotFrame
     *
     * param: int frameNumber  Loads specific frame from Knot
     */
    private void loadKnotFrame(int frameNumber) {

        // Both the image and the instructions are looked up by identifier and frame number.
        Bitmap theImage = Repository.getImageForKnot(mKnot.identifier, frameNumber);

        if (theImage != null) {

            mImgView.setImageBitmap(theImage);

            mImgView.setScaleType(ImageView.ScaleType.MATRIX);

            Matrix scaledMatrix = new Matrix();

            Display display = getWindowManager().getDefaultDisplay();
            if (display == null) {
                Log.println(Log.ERROR, "loadKnotFrame(int)", "default display is null");
            } else {

                // Scales the image to the WebView's width. For example, a 1080 px wide WebView and
                // a 540 px image give s = 2.
                float s = (float) mWebView.getWidth() / theImage.getWidth();

                ViewGroup.LayoutParams params = mImgView.getLayoutParams();
                // Sets the height to keep the aspect ratio. With s = 2, a 300 px tall image
                // becomes 600 px.
                params.height = (int) (s * theImage.getHeight());
                mImgView.setLayoutParams(params);

                if (doMirror)
                {
                    // A negative x scale flips the image about x = 0, which puts it at negative x.
                    // Shifting right by width*s brings it back. For example, 540 * 2 moves the
                    // range -1080..0 to 0..1080.
                    scaledMatrix.setScale(-s, s);
                    scaledMatrix.postTranslate(theImage.getWidth() * s, 0);
                }
                else
                {
                    scaledMatrix.setScale(s, s);
                }

                mImgView.setImageMatrix(scaledMatrix);


                // The instruction text is updated only when the image loads and a display is
                // available.
                String instructions = Repository.getInstructionsForKnot(mKnot.identifier, frameNumber);
                mWebView.loadData(instructions, "text/html", "UTF-8");
                mWebView.reload();
                mWebView.invalidate();
            }

        } else  // for valid frame image
        {
            // With no image for this frame, the previous bitmap stays and the background turns
            // black.
            mImgView.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }

   ///<summary>
    /// Menu Options included.  This menu is displayed as a result of the activity actually having options.
    ///</summary>
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
           // Item id 0 matches case 0 in onOptionsItemSelected.
           menu.add(0, 0, 0, "Details");
           
           return true;
    }

       ///<summary>
      /// Handling of menu item clicks.
      ///</summary>
      @Override
      public boolean onOptionsItemSelected(MenuItem item) {
          boolean result = true;
          switch (item.getItemId()) {
                 
                 case 0:
                	 if (AnimationTimer != null){
                		 // Stops playback before the details screen opens. onPause then resets the
                		 // buttons.
                		 AnimationTimer.cancel();
                	 }
                	 // Launch Knot Details
                 String lSite = "KnotDetails/" + mKnot.identifier + "/index.html";
                 
                 Intent lDetailIntent = new Intent(this, KnotInfoView.class);
                 lDetailIntent.putExtra("filepath", lSite);
                 startActivity(lDetailIntent);
                 break;
            default:
                result = false;
          }
          
          return result;
      }
}
