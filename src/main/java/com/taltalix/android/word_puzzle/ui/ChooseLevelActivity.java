/*
 * Builds a fullscreen list with one button per level from 1 to Constants.NUMBER_OF_LEVELS, each
 * showing the level number, the best time and up to three stars. LevelPreferencesManager, backed
 * by private shared preferences, supplies the highest unlocked level and each level's record time.
 * Unlocked buttons get a levelLauncherListener that starts WordPuzzleActivity in LEVEL mode at
 * that level, while locked ones get a disabled background, a "--:--" time and no listener. The
 * list is built only in onCreate, and onResume adds nothing, so a new record or unlock shows only
 * after the activity is recreated.
 */
package com.taltalix.android.word_puzzle.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltalix.android.word_puzzle.logic.Constants;
import com.taltalix.android.word_puzzle.logic.Game;
import com.taltalix.android.word_puzzle.logic.LevelPreferencesManager;
import com.taltalix.util.Util;

public class ChooseLevelActivity extends Activity {
	private LevelPreferencesManager levelPrefsMngr;
	private int levelOpened;
    private int levelNumber = Constants.NUMBER_OF_LEVELS;
    /**OnCreate metoda aktivity. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.level_chooser);
        // Levels 1 to levelOpened are playable; higher ones are shown locked.
        levelPrefsMngr = new LevelPreferencesManager(getSharedPreferences(Constants.LEVEL_PREFS, MODE_PRIVATE));
        levelOpened = levelPrefsMngr.getMaxLevelOpened();
        
        // One Drawable instance is shared as the background of every locked button.
        Drawable disabledButtonBackground = getResources().getDrawable(R.drawable.btn_background_top_disabled);
        
        LinearLayout centralPanel = (LinearLayout)findViewById(R.id.centralPanel);
        
        for(int i=1; i<=levelNumber; i++){
        	// The casts below rely on the template's child order: child 0 is the number text,
        	// child 1 the time text, child 2 the star container.
        	LinearLayout btnLL = (LinearLayout)getLayoutInflater().inflate(R.layout.template_button, null);
        	// Fixes each button's height at 50dp converted to pixels for the current screen.
        	btnLL.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)Util.DipToPx(50.0f, this)));

        	LinearLayout starLL = (LinearLayout)btnLL.getChildAt(2);
        	
        	// Stays 0 for locked levels and for unlocked levels without a record, so all their
        	// stars are hidden.
        	int pocetHviezdiciek = 0;
        	if (i > levelOpened){
        		btnLL.setBackgroundDrawable(disabledButtonBackground);
        		((TextView)btnLL.getChildAt(0)).setText(Integer.toString(i) + ".");
        		((TextView)btnLL.getChildAt(1)).setText("--:--");
        	}
        	else{
        		btnLL.setOnClickListener(new levelLauncherListener(i));
        		((TextView)btnLL.getChildAt(0)).setText(Integer.toString(i) + ".");
        		// A null long means the level has no stored record; otherwise the formatted string
        		// from getRecordTime is displayed and the long is used to rate it.
        		Long rekordLong = levelPrefsMngr.getRecordTimeLong(i);
        		String rekord = levelPrefsMngr.getRecordTime(i);
        		if (rekordLong == null){
        			((TextView)btnLL.getChildAt(1)).setText("--:--");
        			pocetHviezdiciek = 0;
        		}
        		else{
        			((TextView)btnLL.getChildAt(1)).setText(rekord);
        			// najst pocet hviezdicck
        			pocetHviezdiciek = Game.pocetHviezdiciek(i, rekordLong);
        		}
        	}
        	      	
        	// Always adds exactly three star views; with 2 earned stars, starCount 3 is hidden and
        	// 2 and 1 stay visible. INVISIBLE keeps the space, so star rows line up across
        	// buttons.
        	for(int starCount=3; starCount>0; starCount--){
        		ImageView star = (ImageView)getLayoutInflater().inflate(R.layout.template_star, null);
        		if (starCount > pocetHviezdiciek)
        			star.setVisibility(View.INVISIBLE);
        		star.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        		starLL.addView(star);
        	}
        	
        	
        	// Appending at the current child count keeps the order button, shade, button, shade in
        	// the panel.
        	centralPanel.addView(btnLL,centralPanel.getChildCount());
        	ImageView shade = (ImageView)getLayoutInflater().inflate(R.layout.template_button_shade, null);
        	
        	
            LinearLayout.LayoutParams paramsStar = new LinearLayout.LayoutParams(
            		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // An 8dp bottom margin under each shade separates one level entry from the next.
            int dpi = (int)Util.DipToPx(8.0f, this);
            paramsStar.setMargins(0, 0, 0, dpi);
            
        	centralPanel.addView(shade,centralPanel.getChildCount(),paramsStar);
        }
        
    }
    
    /**
     * Each instance remembers the level of the button it was attached to, so a click starts that
     * exact level.
     */
    private class levelLauncherListener implements View.OnClickListener {
    	private int level;
    	public levelLauncherListener(int l){
    		level = l;
    	}
    	
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ChooseLevelActivity.this, WordPuzzleActivity.class);
			Bundle bundle = new Bundle();							
	    	bundle.putSerializable("gameMode", Game.GameMode.LEVEL);
	    	// The int is autoboxed to an Integer to be stored as a Serializable extra.
	    	bundle.putSerializable("startLevel", level);
			intent.putExtras(bundle);
			startActivity(intent);
		}
    }
    
    
    
    public void onPause() {
      super.onPause();  // Always call the superclass method first

    }

    @Override
    public void onResume() {
      super.onResume();  // Always call the superclass method first

    }
	
	
	
	
	// Save instance 
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
      // Always call the superclass so it can save the view hierarchy state
      super.onSaveInstanceState(savedInstanceState);
    }
    
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
       // Always call the superclass so it can restore the view hierarchy
       super.onRestoreInstanceState(savedInstanceState);

    }


}
