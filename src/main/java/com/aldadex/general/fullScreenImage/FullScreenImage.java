/*
 * Shows one image full screen inside a zoomable view, with an action bar whose up button closes
 * the screen. The image location comes from one of two intent extras, which choose between a
 * plain-path and a full-path loader in ImageHelper. Both loaders scale to the screen size stored
 * in Global. Pausing records the time in Global, and a resume after more than the splash time
 * shows the splash screen or starts a background thread.
 */
package com.aldadex.general.fullScreenImage;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.helper.LogHelper;
import com.aldadex.general.image.ImageHelper;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;
import com.aldadex.general.zoomView.ZoomView;

public class FullScreenImage extends SlidingMenuActivity{
	public static final String IMAGE_PATH = "image_path";
	/**
	 * Callers put the path under this key when it is already a full path.
	 */
	public static final String IMAGE_PATH_FULL = IMAGE_PATH+"_full";
	private static final String TAG = "FullScreenImage";
	private ZoomView zoomView;
	private Global appState;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.full_image);	
		
		appState = ((Global)getApplicationContext());
		final ActionBar actionBar = getSupportActionBar();   
		
		Intent intent = getIntent();
		// Rewrites the action of the launching intent itself to ACTION_VIEW.
		intent.setAction(android.content.Intent.ACTION_VIEW); 
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);
		
		setActionBarTitle("");

		
		zoomView = (ZoomView)findViewById(R.id.zoom_view);
		// Caps zoom at five times the fitted size.
		zoomView.setMaxZoom(5f);
		
		Intent cameFrom = getIntent();
		String image_path = "";
		boolean full = false;
		// IMAGE_PATH is checked first, so when both extras are present the plain path wins; with
		// neither, the path stays empty and full stays false.
		if(cameFrom.getStringExtra(IMAGE_PATH)!=null){
			image_path = cameFrom.getStringExtra(IMAGE_PATH);
		}else if(cameFrom.getStringExtra(IMAGE_PATH_FULL)!=null){
			full = true;
			image_path = cameFrom.getStringExtra(IMAGE_PATH_FULL);
		}
		
    	ImageView image = (ImageView)findViewById(R.id.fullImage);
    	LogHelper.debug(TAG, "Image: "+image_path+", full: "+full);
    	// Both loaders get the screen width and height in pixels from Global as the target size.
    	if(full){
    		ImageHelper.setImageToViewWithFullPath(image_path, image, appState.getScreenPixelsX(), appState.getScreenPixelsY(), appState);

    	}
    	else{
        	ImageHelper.setImageToView(image_path, "", null, image, appState.getScreenPixelsX(), appState.getScreenPixelsY(), 0, false, appState);
    	}
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
        
	    	// The up button in the action bar closes this screen.
	    	case android.R.id.home:
	            this.finish();
	            return true;
	    	default:
	            return super.onOptionsItemSelected(item);
	    }
	    
	    
	}
	 @Override
    public void onPause() {
		super.onPause();
		appState.setLatestPause(System.currentTimeMillis());
    }
    @Override
	public void onResume() {
    	super.onResume();
    	// Re-read from the application context, shadowing the field set in onCreate.
    	Global appState = ((Global)getApplicationContext());
    	// Unlike the form screens, there is no flag here, so this check runs on every resume.
    	if(System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime()){
    		if(appState.getSL(appState.getProjectName()).isUseSplash()){
    			Intent i = new Intent(this,SplashScreen.class);
        		i.putExtra("", "");
        		startActivity(i);
    		}else{
    			BackgroundThread bt = new BackgroundThread(getBaseContext(),appState);
    			bt.start();
    		}
    	}
    }
}
