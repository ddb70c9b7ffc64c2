package com.aldadex.general.messageBoard;

import android.os.Bundle;

import com.aldadex.general.R;
import com.aldadex.general.slidingMenu.SlidingMenuActivity;

// TEMPORARY shell so the tree compiles; helper "projects" replaces it.
public class MessageBoardActivity extends SlidingMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plain_screen);
	}
}
