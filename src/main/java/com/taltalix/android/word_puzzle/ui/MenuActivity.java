/*
 * Main menu that goes fullscreen and wires four buttons to open the level chooser, the survival
 * chooser, the top scores and the how-to-play screens. onResume checks the static
 * WordPuzzleApplication.polickoV: while it is null, a logo overlay stays up for four seconds via
 * LogoTimer and the application's loadBitmaps runs on a new background thread; otherwise the
 * overlay is hidden at once. Before opening the top scores screen, the saved survival scores for
 * the easy, medium and hard modes are written to the debug log.
 */
package com.taltalix.android.word_puzzle.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.taltalix.android.word_puzzle.logic.Game.GameMode;
import com.taltalix.android.word_puzzle.logic.L;
import com.taltalix.common.topScores.TopScore;
import com.taltalix.common.topScores.TopScoreManager;

import java.util.Iterator;
import java.util.LinkedList;

public class MenuActivity extends Activity {
	
    /** OnCreate metoda aktivity. Tato sa vola pri otvoreni menu */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // nastavi layout
        setContentView(R.layout.menu);
        
        // je potrebne naragnovat click eventy tlacidiel
        Button btnLevels = (Button) findViewById(R.id.btnLevels);
        // Each listener is attached only if the layout contains that button, so a layout without
        // one does not crash here.
        if (btnLevels != null){
        	btnLevels.setOnClickListener(btnLevelsListener);
        }
        Button btnSurvival = (Button) findViewById(R.id.btnSurvival);
        if (btnSurvival != null)
        	btnSurvival.setOnClickListener(btnSurvivalListener);
        Button btnTopScores = (Button) findViewById(R.id.btnTopScores);
        if (btnTopScores != null)
        	btnTopScores.setOnClickListener(btnTopScoresListener);
        Button btnHowToPlay = (Button) findViewById(R.id.btnHowToPlay);
        if (btnHowToPlay != null)
        	btnHowToPlay.setOnClickListener(btnHowToPlayListener);

        }
    @Override
    public void onResume() {
      super.onResume();  // Always call the superclass method first
      
      // bitmapy este nie su nacitane: zobrazi logo a nacita ich na pozadi
      if (WordPuzzleApplication.polickoV == null){
        // Shows the logo for 4000 ms with 100 ms ticks; onTick does nothing, so only onFinish
        // matters, and it hides the logo after the full time whether or not loading has ended.
        new LogoTimer(4000,100).start();
       
        Runnable r = new Runnable() {
          public void run() {
        	  ((WordPuzzleApplication)getApplication()).loadBitmaps();
          }
        };

        // Loading runs off the UI thread; each resume that still finds polickoV null starts
        // another timer and another loading thread.
        Thread t = new Thread(r);
        t.start();
      }
      else
    	  ((RelativeLayout)findViewById(R.id.iiiLogoRL)).setVisibility(RelativeLayout.INVISIBLE);
    }
    
    
    @Override
    public void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    }
    /**
     * Listener pre btnLevels
     */
    private OnClickListener btnLevelsListener = new Button.OnClickListener() {
    	public void onClick(View v) {
			// spusti aktivitu zobrazujúcu výber levelu
			Intent intent = new Intent();
			intent.setClass(MenuActivity.this, ChooseLevelActivity.class);
			startActivity(intent);
		}
    };
    /**
     * Listener pre btnSurvival
     */
    private OnClickListener btnSurvivalListener = new Button.OnClickListener() {
    	public void onClick(View v) {
			// spusti aktivitu zobrazujúcu výber slov pre MODE_SURVIVAL
			Intent intent = new Intent();
			intent.setClass(MenuActivity.this, ChooseSurvivalActivity.class);
			startActivity(intent);
		}
    };
    /**
     * listener pre btnTopScors (vypise aj top scory v debug access pre verifikaciu ze su strankou spravne ulozene)
     */
    private OnClickListener btnTopScoresListener = new Button.OnClickListener() {
    	public void onClick(View v) {
			// pre debugove ucely skontrolujem ci sa do suborov zapisali naozaj top scory .. da sa to v debug konzole pozriet
			
			/* DEBUG */ 
			LinkedList<TopScore> vysledky = TopScoreManager.load(GameMode.SURVIVAL_EASY);
			// Logs each score with the player's nickname as the tag and the score as the message;
			// the next two blocks repeat this for the medium and hard modes.
			Iterator<TopScore> iter = vysledky.iterator();
			while  (iter.hasNext()){
				TopScore vysledok = iter.next(); 
				L.d(vysledok.getNickName(), Double.toString(vysledok.getScore()));
			}
			vysledky = TopScoreManager.load(GameMode.SURVIVAL_MEDIUM);
			iter = vysledky.iterator();
			while  (iter.hasNext()){
				TopScore vysledok = iter.next(); 
				L.d(vysledok.getNickName(), Double.toString(vysledok.getScore()));
			}
			vysledky = TopScoreManager.load(GameMode.SURVIVAL_HARD);
			iter = vysledky.iterator();
			while  (iter.hasNext()){
				TopScore vysledok = iter.next(); 
				L.d(vysledok.getNickName(), Double.toString(vysledok.getScore()));
			}
			
			/* end DEBUG */
				
			Intent intent = new Intent();
			// The top scores screen opens after the logging, on the same click.
			intent.setClass(MenuActivity.this, TopScoresActivity.class);
			startActivity(intent);
		}
    };
    
    private OnClickListener btnHowToPlayListener = new Button.OnClickListener() {
    	public void onClick(View v) {
    		Intent intent = new Intent();
			intent.setClass(MenuActivity.this, ActivityHowToPlay.class);
			startActivity(intent);
    	}
    };
    
    
    class LogoTimer extends CountDownTimer{

        public LogoTimer(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);				
    	} 
    	
        @Override
        public void onFinish(){
        	// Looks the overlay up again when the time runs out and hides it only if it is found.
        	View v = findViewById(R.id.iiiLogoRL);
        	if (v != null)
        		v.setVisibility(RelativeLayout.INVISIBLE);
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }

    } 
}
