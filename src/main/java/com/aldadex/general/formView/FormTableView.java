/*
 * Base list screen that sets up a shared list view and section header, and either opens the splash
 * screen or starts a background thread when the app returns after a long enough absence. onPause
 * writes the pause time into the application-wide Global object and onResume reads it back, so
 * both lifecycle methods depend on that shared timestamp. Subclasses supply the adapter and may
 * call jiggleWidth to nudge the list's width.
 */
package com.aldadex.general.formView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldadex.general.R;
import com.aldadex.general.global.Global;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class FormTableView extends Activity {
	
	/**
	 * Refreshed on every resume, so it must be assigned before the first onResume runs.
	 */
	protected FormTableAdapter adapter;
	protected ListView listView;
	private TextView sectionHeader;
	private TextView titleTextView;

	/**
	 * Direction of the next width change: true shrinks the list by one pixel, false grows it by
	 * one.
	 */
	private boolean FLAG_THUMB_PLUS = true;
	
	/**
	 * Gates the splash check in onResume, which sets it back to true after each check.
	 */
	protected boolean shouldShowSplash;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shouldShowSplash = true;
		Bundle bundle = getIntent().getExtras();
		titleTextView = (TextView)findViewById(R.id.titleTextView);
		Global appState = ((Global)getApplicationContext());
		
	    sectionHeader = (TextView)findViewById(R.id.section_header);
	    // Prefixes a single space to whatever header text the layout already holds.
	    sectionHeader.setText(" "+sectionHeader.getText());
	    listView = (ListView)findViewById(R.id.slide_abstract_list);
	    // A cache colour hint of 0 is fully transparent.
	    listView.setCacheColorHint(0);
		
	}

	@Override
    public void onPause() {
		super.onPause();
		Global appState = ((Global)getApplicationContext());
		appState.setLatestPause(System.currentTimeMillis());
    }
    @Override
	public void onResume() {
    	super.onResume();
    	adapter.notifyDataSetChanged();
    	Global appState = ((Global)getApplicationContext());
    	// Elapsed time since the last pause is compared with the splash time in milliseconds, e.g.
    	// paused at 10000 and resumed at 40000 gives 30000, which exceeds a splash time of 20000
    	// and triggers the branch.
    	if(System.currentTimeMillis() - appState.getLatestPause() > appState.getSplashTime() && shouldShowSplash){
    		if(appState.getSL(appState.getProjectName()).isUseSplash()){
    			Intent i = new Intent(this,SplashScreen.class);
        		i.putExtra("", "");
        		startActivity(i);
    		}else{
    			BackgroundThread bt = new BackgroundThread(getBaseContext(),appState);
    			bt.start();
    		}
    	}
    	shouldShowSplash = true;
    }

	protected void jiggleWidth() {
		// Width is zero or less before the first layout pass, so nothing changes then.
		if(listView.getWidth() <= 0)
			return;
		// Alternates around the laid-out width, e.g. 480 becomes 479 on one call and back to 480
		// on the next.
		int newWidth = FLAG_THUMB_PLUS ? listView.getWidth() - 1 : listView.getWidth() + 1;
		ViewGroup.LayoutParams layout = listView.getLayoutParams();
        layout.width = newWidth;
        // Setting new layout params requests a fresh layout of the list.
        listView.setLayoutParams(layout);
        
        FLAG_THUMB_PLUS = !FLAG_THUMB_PLUS;
	}

}
