/*
 * Shows an HTML page from the app's assets in a web view. The page path arrives as the "filepath"
 * intent extra, both on first creation and when a new intent reaches a running instance. A custom
 * web view client intercepts link taps: a knots-scheme link whose knot is found opens that knot's
 * detail screen, and other links are not loaded.
 */
package com.selbedor.knots.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selbedor.knots.R;
import com.selbedor.knots.Repository;
import com.selbedor.knots.entities.Knot;

public class KnotInfoView extends Activity {

	private KnotInfoWebViewClient client;
	private final String base = "file:///android_asset/";
	private WebView infoView = null;
	private Activity activity = this;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.knot_info);

        Bundle extras = getIntent().getExtras();
        
        if(extras != null)
        {
        	String filepath = extras.getString("filepath");
	        loadFile(filepath);
        }//end if
        activity = this;
    }

	@Override
	protected void onNewIntent(Intent intent){
       
		setIntent(intent);

		Bundle extras = getIntent().getExtras();
        
        if(extras != null)
        {
        	String filepath = extras.getString("filepath");
	        loadFile(filepath);
        }//end if
		activity = this;
    }
	
	private void loadFile(String filepath){
		
		infoView = (WebView)findViewById(R.id.knotinfo_web);
		
		client = new KnotInfoWebViewClient();
		
		infoView.setWebViewClient(client);
		
		String path = base + filepath;
		infoView.loadUrl(path);	
	}
	
	public class KnotInfoWebViewClient extends WebViewClient{
	
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			if (url.startsWith("knots://")){
				final String knotID = url.substring(13);
				Intent intent = new Intent(activity, KnotDetailView.class);
        		final Knot k = Repository.getKnotByDetailsLoc(knotID);
        		// Returning false when no knot matches lets the web view load the URL itself.
        		if (k == null)
        			return false;
            	intent.putExtra("knot", k);
            	startActivity(intent);
			}
			
			// True tells the web view not to load the URL, so non-knots links go nowhere.
			return true;
		}
		
	}
}
