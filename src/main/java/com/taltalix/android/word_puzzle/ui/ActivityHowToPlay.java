/*
 * Only hides the title and status bars before inflating how_to_play; nothing is read from the
 * intent and nothing is saved.
 */
package com.taltalix.android.word_puzzle.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows the rules of the game (layout how_to_play) full screen.
 */
public class ActivityHowToPlay extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requested before setContentView, because Android throws once the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.how_to_play);
	}
}
