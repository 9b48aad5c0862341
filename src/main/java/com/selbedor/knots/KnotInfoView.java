package com.selbedor.knots;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selbedor.knots.entities.Knot;

public class KnotInfoView extends Activity {
	private final String base = "file:///android_asset/";
	/**
	 * c is the activity used as the Intent context from inside the inner client.
	 */
	private Activity c = this;
	private WebView infoView = null;
	private KnotInfoWebViewClient client;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knot_info);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			loadFile(b.getString("filepath"));
		}
		c = this;
	}

	@Override
	protected void onNewIntent(Intent i) {
		setIntent(i);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			loadFile(b.getString("filepath"));
		}
		c = this;
	}

	private void loadFile(String filepath) {
		infoView = (WebView) findViewById(R.id.knotinfo_web);
		client = new KnotInfoWebViewClient();
		infoView.setWebViewClient(client);
		String url = base + filepath;
		infoView.loadUrl(url);
	}

	public class KnotInfoWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("knots://")) {
				// The characters from index 13 onward are used as the details-location lookup key.
				String knotID = url.substring(13);
				Intent i = new Intent(c, KnotDetailView.class);
				Knot k = Repository.getKnotByDetailsLoc(knotID);
				if (k == null) {
					return false;
				}
				i.putExtra("knot", k);
				startActivity(i);
			}
			return true;
		}
	}
}
