/*
 * Hosts a form fragment built from the launching intent's extras, under an action bar titled from
 * the form_title extra. Like the other screens, it stamps the pause time into the shared Global
 * object. On resume after more than the splash time, it shows the splash screen or starts a
 * background thread.
 */
package com.aldadex.general.formView.scrollView;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import com.aldadex.general.R;
import com.aldadex.general.actionBar.ActionBarHelper;
import com.aldadex.general.global.Global;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;
import com.aldadex.general.splashScreen.SplashScreen;
import com.aldadex.general.threads.BackgroundThread;

public class FormScrollViewActivity extends SlidingMenuActivity {
	private LinearLayout formLayout;
	/**
	 * Re-armed after every resume, so clearing it skips only the next check.
	 */
	private boolean shouldShowSplash = true;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_scroll_activity);
		

		Bundle bundle = getIntent().getExtras();
		
		final ActionBar actionBar = getSupportActionBar();       
		actionBar.setDisplayHomeAsUpEnabled(true);
		ActionBarHelper.setup(actionBar, this);

		// A missing form_title gives an empty title.
		setActionBarTitle(bundle.getString("form_title", ""));
		FormScrollViewFragmentNew fragment = new FormScrollViewFragmentNew();
		// The fragment receives the same extras bundle as its arguments.
		fragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.formcontent,fragment);
		ft.commit();
		// Runs the add at once, so the fragment is attached before onCreate returns.
		getSupportFragmentManager().executePendingTransactions();
		// Set here so that onPause and onResume, which always follow onCreate, can use it.
		appState = (Global)getApplicationContext();
	}
	
	private Global appState;
    @Override
	public void onPause() {
		super.onPause();
		appState.setLatestPause(System.currentTimeMillis());
    }
    @Override
	public void onResume() {
    	super.onResume();
    	// Time since the last pause is compared with the splash time, and the check runs only
    	// while shouldShowSplash holds.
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



}
