/*
 * Shows a web page for the homepage of a PdfObject passed in the launching intent. It also reruns
 * the app's splash screen or background loading after a long pause. onPause stores the pause time
 * in Global, and onResume compares the elapsed milliseconds with the splash time to decide.
 */
package com.aldadex.general.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.objects.PdfObject;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class Browser extends Activity  {
	
	private WebView webView;
	private PdfObject pdf;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browser);

		Bundle extras = getIntent().getExtras();
		pdf = (PdfObject) extras.get("pdf");

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://" + pdf.getHomepage());
	}

	@Override
	public void onPause(){
		super.onPause();

		((Global)getApplicationContext()).setLatestPause(System.currentTimeMillis());
	}

	@Override
	public void onResume(){
		super.onResume();

		Global appState = (Global) getApplicationContext();

		// Example: with a splash time of 60000 ms, a resume 90000 ms after the last pause gives
		// 90000 > 60000, so the splash or background thread runs; a resume after 30000 ms does
		// nothing.
		if((System.currentTimeMillis() - appState.getLatestPause()) > appState.getSplashTime()){
			if(appState.getSL(appState.getProjectName()).isUseSplash()){
				Intent intent = new Intent(this, SplashScreen.class);
				intent.putExtra("", "");
				startActivity(intent);
			} else {
				new BackgroundThread(getBaseContext(), appState).start();
			}
		}
	}
}
