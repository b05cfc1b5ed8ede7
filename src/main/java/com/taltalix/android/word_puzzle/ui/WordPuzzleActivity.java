/*
 * Runs the game screen: it sets up a full-screen layout with an ad banner and the game surface
 * view, then builds the game from saved instance state, from a survival game stored in shared
 * preferences, or from intent extras. It then creates the start, pause, game-over and first-run
 * dialogs, whose buttons drive the surface view's thread (pause, unpause, play again) or go back
 * to the menu activity. After a dialog button resumes play, a one-second ResumeTimer shows the ad
 * banner again, but only if no dialog is still showing. onPause dismisses every dialog and then
 * either stops the thread, when the view is ending, or shows the matching pause or game-over
 * dialog again. Survival scores go to TopScoreManager under the nickname typed into a dialog, and
 * the Facebook buttons post the stored score.
 */
package com.taltalix.android.word_puzzle.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.taltalix.android.word_puzzle.logic.Constants;
import com.taltalix.android.word_puzzle.logic.Game;
import com.taltalix.android.word_puzzle.logic.Game.GameMode;
import com.taltalix.android.word_puzzle.logic.Game.GameState;
import com.taltalix.android.word_puzzle.logic.L;
import com.taltalix.common.topScores.TopScoreManager;

public class WordPuzzleActivity extends Activity {

	private AdView adView;
	private String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	/**
	 * Surface view that owns the game thread. Most handlers reach the running game through
	 * fsv.thread.g.
	 */
	WordPuzzleSurfaceView fsv = null;

	/**
	 * Mode chosen in onCreate. It picks the start-dialog text, which game-over dialog is built,
	 * and which pause dialog showGamePause shows. If the intent carries no "gameMode" extra it
	 * stays null.
	 */
	GameMode gm;
	
	/**
	 * Each dialog is built once during onCreate and made non-cancelable, so Back cannot close it;
	 * only its buttons or onPause dismiss it.
	 */
	Dialog dlgGamePaused = null;
	Dialog dlgGameStart = null;
	Dialog dlgGameOverLevel = null;
	Dialog dlgGamePausedSurvival = null;
	Dialog dlgGameOverSurvival = null;
	Dialog dlgHowToPlay = null;

	WordPuzzleActivity thisActivity;
	/**
	 * At most one pending timer. Every resume button cancels the previous one before starting a
	 * new one, so only the latest countdown can reveal the ad.
	 */
	ResumeTimer resumeTimer;
	/**
	 * Survival score and difficulty captured by showGamePause or runGameOverSurvivalDialog. The
	 * save methods and the Facebook message read these fields rather than the live game.
	 */
	int score;
	GameMode survivalGameMode;
	String nickName; 
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");	
	/**
	 * Set to true when authorization completes with non-empty values. While it is true, the next
	 * postToFcb call only clears it and does not authorize again.
	 */
	boolean postSuccess = false;
	/**
	 * Filled in by postToFcb so the authorization callback can read string resources.
	 */
	Resources r = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		((WordPuzzleApplication) getApplication()).loadBitmaps();

		setContentView(R.layout.main);
		thisActivity = this;

		adView = (AdView) findViewById(R.id.adView);

		// Initiate a generic request to load it with an ad.
		adView.loadAd(new AdRequest());
		
		fsv = (WordPuzzleSurfaceView) findViewById(R.id.fsv);

		// Restore path: the game comes from the bundle written in onSaveInstanceState, and the
		// mode is taken from that saved game instead of the intent.
		if (savedInstanceState != null) {
			Game savedGame = Game.loadFromBundle(savedInstanceState);
			gm = savedGame.getGameMode();
			fsv.initGameMode(savedGame.getGameMode(), null, savedGame);
		} else {
			
			Bundle extras = getIntent().getExtras();
			gm = (GameMode) ((extras != null) ? extras.getSerializable("gameMode") : null);

			Integer level = (Integer) ((extras != null) ? extras.getSerializable("startLevel") : null);

			if (gm == GameMode.LEVEL) {
				
				// A missing, zero or negative "startLevel" starts at level 1. For example,
				// startLevel 5 starts at 5, while 0 or an absent extra starts at 1.
				if (level == null || level < 1) {
					fsv.initGameMode(gm, 1, null); //start at level 1
				} else {
					fsv.initGameMode(gm, level, null); //start at level X
				}
				
			} else if (gm == GameMode.SURVIVAL) {
				
				// An absent "continue" extra counts as false, so a fresh survival game starts with
				// the "word" extra. True reloads the game that the pause-menu buttons saved under
				// CONTINUE_SURVIVAL_SAVE.
				Boolean continueLastGame = (Boolean) ((extras != null) ? extras
						.getSerializable("continue") : null);
				if (continueLastGame == null) {
					continueLastGame = false;
				}

				if (!continueLastGame) {
					
					fsv.chosenNewWord = extras.getString("word");			
					fsv.initGameMode(gm, null, null);
					
				} else {
					fsv.initGameMode(
							gm,
							null,
							Game.loadSharedPreferences(getSharedPreferences(
									Constants.CONTINUE_SURVIVAL_SAVE, Context.MODE_PRIVATE)));
				}

			}
		}
		
		// Dialogs are built only after the game exists. Only the game-over dialog for the current
		// mode is created, so the other one stays null.
		initializeGamePauseDialog();
		if (gm == GameMode.SURVIVAL) {
			initializeGameStartDialog(getString(R.string.start_dlg_survival));
		} else {
			initializeGameStartDialog(getString(R.string.start_dlg_levels));
		}
		
		if (gm == GameMode.LEVEL) {
			initializeGameOverLevelDialog();
		} else if (gm == GameMode.SURVIVAL) {
			initGameOverSurvivalDialog();
		}

		

		// A restored game never resumes running at once. It opens in either the game-over dialog
		// or the pause dialog. For survival, the score and the difficulty of the current word are
		// recomputed for the dialog.
		if (savedInstanceState != null) {
			fsv.restoredInstance = true;
			if (fsv.game.getGameState() == GameState.GAMEOVER) {
				if (fsv.game.getGameMode() == GameMode.LEVEL) {
					dlgGameOverLevel.show();
				} else {
					runGameOverSurvivalDialog(fsv.game.getSkore(), Game.getWordDifficulty(fsv.game.getWord()));
				}
			} else {
				showGamePause();
			}
		}
		
		// Built last and shown only through showHowToPlayDlg.
		initHowToPlayDlg();
		
	}
	
	@Override
	public void onDestroy() {
		adView.destroy();
		// The dialog that onPause showed goes with this activity's window.
		for (Dialog d : new Dialog[] { dlgGameOverLevel, dlgGameOverSurvival, dlgGamePaused, dlgGamePausedSurvival })
			if (d != null) d.dismiss();
		super.onDestroy();
	}
	

    /**
     * Any touch event on the start button, beginning with the press, dismisses the dialog.
     * Returning false lets normal click handling continue.
     */
    public void initHowToPlayDlg() {
		
		dlgHowToPlay = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dlgHowToPlay.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgHowToPlay.setContentView(R.layout.dialog_first_run_how_to);
		dlgHowToPlay.setCancelable(false);
	    Button btnStartGame = (Button)dlgHowToPlay.findViewById(R.id.btnStartGame);
	    
	    
        btnStartGame.setOnTouchListener(new View.OnTouchListener() { 
            @Override 
            public boolean onTouch(View v, MotionEvent event) { 
            	dlgHowToPlay.dismiss();
            	return false;
            }
    	});

	}
	
	/**
	 * Reads "firstRun" from the "common" preferences, defaulting to true, so the instructions
	 * appear only once. commit writes false synchronously, so any later call sees it and skips the
	 * dialog.
	 */
	public void showHowToPlayDlg(){
		
        SharedPreferences pref = getSharedPreferences("common", MODE_PRIVATE);
         
    	boolean firstRun = pref.getBoolean("firstRun", true); 
    	
    	if (firstRun) {
    		
    		hideAdView();
    		dlgHowToPlay.show();
    		
    		Editor e = pref.edit();
    		e.putBoolean("firstRun", false);
    		e.commit();
    		
    	}
		
	}
	
	/**
	 * Only the first Back press, with repeat count 0, is consumed. It pauses the game instead of
	 * leaving the activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	
        	// Online, the ad becomes INVISIBLE and keeps its space; offline it is GONE and the
        	// space collapses. hideAdView applies the same rule.
        	if (isOnline()) {
        		adView.setVisibility (View.INVISIBLE);
        	} else {
        		adView.setVisibility (View.GONE);
        	}
        	
        	showGamePause();
        	
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
	
	private void initializeGameOverLevelDialog() {		
		
		dlgGameOverLevel = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dlgGameOverLevel.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgGameOverLevel.setContentView(R.layout.game_over_level_dialog);
		dlgGameOverLevel.setCancelable(false);
        
	    Button btnGoToMenuLevels = (Button)dlgGameOverLevel.findViewById(R.id.btnGameOverLevelMenu);
	    
        btnGoToMenuLevels.setOnTouchListener(new View.OnTouchListener() { 
            @Override 
            public boolean onTouch(View v, MotionEvent event) { 
            	
            	return false;
            	
            }
    	});
        
        btnGoToMenuLevels.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
							
				
				// endingView makes the onPause that follows startActivity stop and join the game
				// thread instead of showing a dialog again. CLEAR_TOP with SINGLE_TOP returns to
				// an existing menu instance and removes this activity above it.
				fsv.endingView = true;
				
				Intent intent = new Intent();
				intent.setClass(WordPuzzleActivity.this, MenuActivity.class);
				intent.setFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
											
			}
	 
		});
        
        Button btnPlayAgainLevel = (Button)dlgGameOverLevel.findViewById(R.id.btnGameOverLevelPlayAgain);
	        btnPlayAgainLevel.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
								
					// Restarts play, closes the dialog, then lets the timer bring the ad back one
					// second later.
					fsv.thread.playAgain();
					dlgGameOverLevel.dismiss();

					if (resumeTimer != null) {
						resumeTimer.cancel();
					}
				
					resumeTimer = new ResumeTimer(1000, 100);
					resumeTimer.start();

				}
		 
			});


        Button btnGoToFcb = (Button)dlgGameOverLevel.findViewById(R.id.btnGameOverLevelFacebook);
        btnGoToFcb.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {

				postToFcb();
				
			}
	 
		});
		
	}
	
	/**
	 * Fills the labels from the live game. For example, level 3 with score 7 of 10 needed shows
	 * "LEVEL 3" and "COMPLETED 7/10".
	 */
	public void runGameOverLevelsDialog(int level) {
				
		TextView t = (TextView)dlgGameOverLevel.findViewById(R.id.gameOverLevel);
		t.setText("LEVEL " + Integer.toString(level));
		t = (TextView)dlgGameOverLevel.findViewById(R.id.gameOverCompleted);
		t.setText("COMPLETED " + Integer.toString(fsv.thread.g.getSkore()) + "/" + Integer.toString(fsv.thread.g.getSkoreNeeded()));
		
		hideAdView();
		dlgGameOverLevel.show();
	}
	
	
	
	/**
	 * The instruction text set here stays as it is for survival. For level mode,
	 * showGameStartDialog replaces it every time the dialog is shown.
	 */
	public void initializeGameStartDialog(String instruction) {		
		
		dlgGameStart = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dlgGameStart.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgGameStart.setContentView(R.layout.start_game_dialog);
		dlgGameStart.setCancelable(false);

	    Button btnOk = (Button)dlgGameStart.findViewById(R.id.btnOk);
	    TextView tvInstructions = (TextView)dlgGameStart.findViewById(R.id.tvInstructions);
	    tvInstructions.setText(instruction);
	    btnOk.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
							
				// The thread was paused in showGameStartDialog, so OK resumes it.
				fsv.thread.unpauseGame();
				dlgGameStart.dismiss();
										
				if (resumeTimer != null) {
					resumeTimer.cancel();
				}
			
				resumeTimer = new ResumeTimer(1000, 100);
				resumeTimer.start();
				
			}
	 
		});
		
	}
	
	/**
	 * For level 2 needing 5 of the word CAT, this shows "LEVEL 2 GOAL" and "5x CAT". Survival
	 * shows just the word. The thread is paused before the dialog appears, so play waits for OK.
	 */
	public void showGameStartDialog() {		
		
		if (fsv.thread.g.getGameMode() == GameMode.LEVEL) {
			TextView tvInstructions = (TextView)dlgGameStart.findViewById(R.id.tvInstructions);
			tvInstructions.setText("LEVEL " + fsv.thread.g.getLevel() + " GOAL");
			TextView t = (TextView)dlgGameStart.findViewById(R.id.wordPlayed);
			t.setText(fsv.thread.g.getSkoreNeeded() + "x " + fsv.thread.g.getWord());
		} else if (fsv.thread.g.getGameMode() == GameMode.SURVIVAL) {
			TextView t = (TextView)dlgGameStart.findViewById(R.id.wordPlayed);
			t.setText(fsv.thread.g.getWord());
		}
		
		hideAdView();
		fsv.thread.pauseGame();
		dlgGameStart.show();
		
	}
	
	private void hideAdView() {
		
		// Looks the view up again if the field is still null, so this can run before onCreate has
		// assigned it.
		if (adView == null) {
			adView = (AdView) findViewById(R.id.adView); 
		}
		
		if (isOnline()) {
    		adView.setVisibility (View.INVISIBLE);
    	} else {
    		adView.setVisibility (View.GONE);
    	}
		
	}
	
	/**
	 * Builds two dialogs: the level pause dialog, and the survival pause dialog with nickname and
	 * score fields.
	 */
	public void initializeGamePauseDialog() {		
		
		dlgGamePaused = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dlgGamePaused.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgGamePaused.setContentView(R.layout.game_paused);
		dlgGamePaused.setCancelable(false);
		
	    Button btnGoToMenuPause = (Button)dlgGamePaused.findViewById(R.id.btnPauseMenu);
        btnGoToMenuPause.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
							
				
				// A survival game is written to preferences so that the "continue" extra can
				// reload it later.
				if (fsv.thread.gameMode == GameMode.SURVIVAL) {
					fsv.thread.g.saveToSharedPreferences(getSharedPreferences(Constants.CONTINUE_SURVIVAL_SAVE, MODE_PRIVATE));
				}
				fsv.endingView = true;
				dlgGamePaused.dismiss();
				Intent intent = new Intent();
				intent.setClass(WordPuzzleActivity.this, MenuActivity.class);
				intent.setFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				startActivity(intent);
									
			}
	 
		});
        Button btnResumePause = (Button)dlgGamePaused.findViewById(R.id.btnResume);
        btnResumePause.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
							
				fsv.thread.unpauseGame();
				dlgGamePaused.dismiss();
				
				if (resumeTimer != null) {
					resumeTimer.cancel();
				}
			
				resumeTimer = new ResumeTimer(1000, 100);
				resumeTimer.start();
				
				
			}
	 
		});
		
        
        
		// Survival pause dialog. Its menu button also records the current score in the top scores.
		dlgGamePausedSurvival = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dlgGamePausedSurvival.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgGamePausedSurvival.setContentView(R.layout.dialog_game_paused_survival);
		dlgGamePausedSurvival.setCancelable(false);
		
	    Button btnGoToMenuSurvivalPause = (Button)dlgGamePausedSurvival.findViewById(R.id.btnGamePausedSurvivalMenu);
	    btnGoToMenuSurvivalPause.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
							
				
				// The game state is saved first. Then the score captured by showGamePause is
				// stored under the nickname typed in this dialog, and the menu is started.
				if (fsv.thread.gameMode == GameMode.SURVIVAL) {
					fsv.thread.g.saveToSharedPreferences(getSharedPreferences(Constants.CONTINUE_SURVIVAL_SAVE, MODE_PRIVATE));
				}
				fsv.endingView = true;
				
				saveSurvivalScoreGamePaused();
				
				Intent intent = new Intent();
				intent.setClass(WordPuzzleActivity.this, MenuActivity.class);
				intent.setFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
									
			}
	 
		});

	    Button btnGamePausedSurvivalResume = (Button)dlgGamePausedSurvival.findViewById(R.id.btnGamePausedSurvivalResume);
	    btnGamePausedSurvivalResume.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
							
				fsv.thread.unpauseGame();
				
				dlgGamePausedSurvival.dismiss();
				
				if (resumeTimer != null) {
					resumeTimer.cancel();
				}
			
				resumeTimer = new ResumeTimer(1000, 100);
				resumeTimer.start();
							
			}
	 
		});

        Button btnGoToFcb = (Button)dlgGamePausedSurvival.findViewById(R.id.btnGamePausedSurvivalFacebook);
        btnGoToFcb.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {

				postToFcb();
				
			}
	 
		});
		
	}
	
	
	/**
	 * Works only when isOnline is true; otherwise it shows a toast. It asks for publish_stream
	 * permission, and on completion with a non-empty result it sends a stream.publish request and
	 * then shows a toast.
	 */
	private void postToFcb() {
		
		r = getResources();
		
		if (isOnline()) {
			if (!postSuccess) {
				facebook.authorize(thisActivity, new String[] { "publish_stream" },
		                new Facebook.DialogListener() {
		                	
		                    @Override
		                    public void onComplete(Bundle values) {

		                        if (!values.isEmpty()) {
		                        	
		                        	try {
		                        		
		                        		postSuccess = true;
		                        		
				                        Bundle parameters = new Bundle();
				                        
				                        // For example, a score of 120 gives fb_post_1, a space,
				                        // "120", then fb_post_2. A score of 0 or below uses
				                        // fb_post_3 instead.
				                        if (score > 0) {
					                        parameters.putString("message", r.getString(R.string.fb_post_1) + " " + 
					                        		score + r.getString(R.string.fb_post_2));
				                        } else {
				                        	parameters.putString("message", r.getString(R.string.fb_post_3));
				                        }
				                        
				                        // The attachment is a JSON object string built by
				                        // concatenation. It holds a name, the description
				                        // resource, a link, and one image media entry.
				                        parameters.putString("attachment", "{"
				                        		+ "\"name\":\"" + "Word Puzzle" + "\",\"description\":\""
				                        		+ r.getString(R.string.description)
				                        		+ "\",\"href\":\""
				                        		+ "https://market.android.com/details?id=com.taltalix.android.word_puzzle.ui"
				                        		+ "\""
				                        		+ ",\"media\":[{\"type\":\"image\",\"src\":\"http://www.studio.example/android/WordPuzzle/fbimage.png\",\"href\":\"https://market.android.com/details?id=com.iii.android.word_puzzle.ui\"}]"
				                        		+ "}");
				                        
				                        parameters.putString("method", "stream.publish");
				                 
				                        facebook.request(parameters);
				                         
				                        Toast.makeText(thisActivity, "Facebook post completed!", Toast.LENGTH_SHORT).show();
		                        	
		                        	} 
		                        	catch(Exception e) {
			                            
		                        	}
		                        }
		                    }
		                    @Override
		                    public void onError(DialogError e) {
		                    }
		                    @Override
		                    public void onFacebookError(FacebookError e) {
		                    }
		                    @Override
		                    public void onCancel() {
		                    }
		                });
				
				
			} else {
		        
		        postSuccess = false;
				
			}
			
			
		} else {
			
			Toast.makeText(thisActivity, "Internet connection not available!", Toast.LENGTH_SHORT).show();
			
		}
		
	}
	
	/**
	 * Writes the pause dialog's header lines. An empty line2 hides the second view instead of
	 * showing blank text.
	 */
	public void setPausedLevel(String line1, String line2) {
		
		TextView t = (TextView) dlgGamePaused
				.findViewById(R.id.levelPaused);
		t.setText(line1);
		
		if (!line2.equals("")) {
			t = (TextView) dlgGamePaused
					.findViewById(R.id.levelPaused2);
			t.setText(line2);
		} else {
			t = (TextView) dlgGamePaused
					.findViewById(R.id.levelPaused2);
			t.setVisibility(View.GONE);
		}
				
	}
	
	public void showGamePause() {
		
		try {
			
			// The score and word difficulty are captured here for the save and post methods before
			// the thread pauses.
			score = fsv.thread.g.getSkore();
			survivalGameMode = Game.getWordDifficulty(fsv.thread.g.getWord());
			
			fsv.thread.pauseGame();		
	
			// While the start dialog is showing, the game is only paused and no second dialog is
			// stacked on top.
			if (!dlgGameStart.isShowing()) {
				if (gm == GameMode.LEVEL) {
					
					dlgGamePaused.show();
					
				} else {
										
					// A zero score hides the nickname and score views, because
					// saveSurvivalScoreGamePaused stores nothing when the score is zero.
					if (score == 0) {
						dlgGamePausedSurvival.findViewById(R.id.etNickName).setVisibility(View.GONE);
						dlgGamePausedSurvival.findViewById(R.id.tvDlgGamePausedNickName).setVisibility(View.GONE);
						dlgGamePausedSurvival.findViewById(R.id.tvGamePausedSurvivalScoreLabel).setVisibility(View.GONE);
						dlgGamePausedSurvival.findViewById(R.id.tvGamePausedSurvivalSkore).setVisibility(View.GONE);
					} else {
						dlgGamePausedSurvival.findViewById(R.id.etNickName).setVisibility(View.VISIBLE);
						dlgGamePausedSurvival.findViewById(R.id.tvDlgGamePausedNickName).setVisibility(View.VISIBLE);
						dlgGamePausedSurvival.findViewById(R.id.tvGamePausedSurvivalScoreLabel).setVisibility(View.VISIBLE);
						dlgGamePausedSurvival.findViewById(R.id.tvGamePausedSurvivalSkore).setVisibility(View.VISIBLE);
					}
					
					//init dialog
					TextView t = (TextView) dlgGamePausedSurvival
							.findViewById(R.id.tvGamePausedSurvivalSkore);
					t.setText(Integer.toString(score));

					t = (TextView) dlgGamePausedSurvival
							.findViewById(R.id.tvGamePausedHeader);
					t.setText("PAUSED - " + fsv.thread.g.getWord());
					
					dlgGamePausedSurvival.show();
					
				}
			}
		} catch (NullPointerException ex) {
			// A NullPointerException from anywhere in the method is logged through L.d instead of
			// being thrown.
			L.d("EXCEPTION", ex.toString());
		}
		
	}

	private void initGameOverSurvivalDialog() {		
		
		dlgGameOverSurvival = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dlgGameOverSurvival.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgGameOverSurvival.setContentView(R.layout.game_over_survival_dialog);
		dlgGameOverSurvival.setCancelable(false);
        
	    Button btnGoToMenuSurvival = (Button)dlgGameOverSurvival.findViewById(R.id.btnGameOverSurvivalMenu);
        btnGoToMenuSurvival.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				
				// The saved survival game is deleted so that "continue" cannot resume a finished
				// game. Then the score is recorded and the menu is started.
				Game.deleteSavedSurvival(getSharedPreferences(Constants.CONTINUE_SURVIVAL_SAVE, MODE_PRIVATE));
				fsv.endingView = true;
				
				saveSurvivalScoreGameOver();
				
				Intent intent = new Intent();
				intent.setClass(WordPuzzleActivity.this, MenuActivity.class);
				intent.setFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
											
			}
	 
		});

		
		Button btnGameOverSurvivalPlayAgain = (Button)dlgGameOverSurvival.findViewById(R.id.btnGameOverSurvivalPlayAgain);
		btnGameOverSurvivalPlayAgain.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				
				// The score captured by runGameOverSurvivalDialog is saved before playAgain starts
				// a new round.
				saveSurvivalScoreGameOver();
				
				fsv.thread.playAgain();
				dlgGameOverSurvival.dismiss();

				if (resumeTimer != null) {
					resumeTimer.cancel();
				}
			
				resumeTimer = new ResumeTimer(1000, 100);
				resumeTimer.start();
				
				
			}
	 
		});
		
		Button btnGoToFcb = (Button)dlgGameOverSurvival.findViewById(R.id.btnGameOverSurvivalFacebook);
		btnGoToFcb.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {

				postToFcb();
				
			}
	 
		});
		
		
	}
	
	
	
	/**
	 * Stores the score and difficulty in fields for the later save or post. A score of 0 or less
	 * hides the nickname label and box.
	 */
	public void runGameOverSurvivalDialog(int score, GameMode difficulty) {
				
		
		this.score = score;
		
		this.survivalGameMode = difficulty;
		
	    TextView tv = (TextView)dlgGameOverSurvival.findViewById(R.id.skoreGameOverSurvival);
		tv.setText(Integer.toString(score));
		
		if (score <= 0) {
			dlgGameOverSurvival.findViewById(R.id.tvGameOverNickName).setVisibility(View.GONE);
			dlgGameOverSurvival.findViewById(R.id.nameGameOverSurvival).setVisibility(View.GONE);
		} else {
			dlgGameOverSurvival.findViewById(R.id.tvGameOverNickName).setVisibility(View.VISIBLE);
			dlgGameOverSurvival.findViewById(R.id.nameGameOverSurvival).setVisibility(View.VISIBLE);
		}
		
		hideAdView();
		dlgGameOverSurvival.show();
		
		
	}
	
	/**
	 * Takes the nickname from the game-over box and saves only positive scores. An empty nickname
	 * is passed on as it is.
	 */
	private void saveSurvivalScoreGameOver() {

        // Nick of survival player from edit box
        EditText menoHracaBox = (EditText)dlgGameOverSurvival.findViewById(R.id.nameGameOverSurvival);
        nickName = menoHracaBox.getText().toString();

		if (score > 0) {
			TopScoreManager.save(survivalGameMode, nickName, score);
		}

	}
	
	/**
	 * Same as the game-over save, but reads the nickname from the pause dialog's box.
	 */
	private void saveSurvivalScoreGamePaused() {

        // Nick of survival player from edit box
        EditText menoHracaBox = (EditText)dlgGamePausedSurvival.findViewById(R.id.etNickName);
        nickName = menoHracaBox.getText().toString();

		if (score > 0) {
			TopScoreManager.save(survivalGameMode, nickName, score);
		}

	}
	 
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes the game into the bundle that onCreate reads back with Game.loadFromBundle.
		fsv.thread.g.saveBundle(outState);
	}
	
	@Override
    public void onPause()
    {
        super.onPause();
        
        // All dialogs are dismissed first, so none stays attached to the paused window.
        if (dlgGameOverLevel != null && dlgGameOverLevel.isShowing()) {
                    	
        	dlgGameOverLevel.dismiss();
        	
        }
        
        if (dlgGameOverSurvival != null && dlgGameOverSurvival.isShowing()) {
        	   	
        	dlgGameOverSurvival.dismiss();
        	
        }
        
        if (dlgGamePaused != null && dlgGamePaused.isShowing()) {
        	dlgGamePaused.dismiss();
        }
        
        if (dlgGamePausedSurvival != null && dlgGamePausedSurvival.isShowing()) {
        	dlgGamePausedSurvival.dismiss();
        }
        
        if (dlgGameStart != null && dlgGameStart.isShowing()) {
        	dlgGameStart.dismiss();
        }
        
        if (dlgHowToPlay != null && dlgHowToPlay.isShowing()) {
        	dlgHowToPlay.dismiss();
        }
        
        
		 
        if (fsv.endingView){
        	
			// Stops the loop with setRunning(false), calls zobud, then joins. If join is
			// interrupted, the loop retries until the thread has ended.
			boolean retry = true;
			fsv.thread.setRunning(false);
			
			while (retry) {
				try {
					
					fsv.thread.zobud();
					fsv.thread.join();
					retry = false;
					
				} catch (InterruptedException e) {
					//do nothing
				}
			}
       

		} else {
			
			// When the activity is not ending, the dialog that matches the game state is shown
			// again and the thread is flagged as sleeping.
			if (fsv.thread.g.getGameState() == GameState.GAMEOVER) {
				if (fsv.thread.g.getGameMode() == GameMode.LEVEL) {
					dlgGameOverLevel.show();
				} else {
					dlgGameOverSurvival.show();
				}
			} else {
				showGamePause();
			}
			fsv.thread.sleeping = true;
		}
        
    }
	
	/**
	 * Returns true only when an active network exists and is connected or connecting. When there
	 * is no active network, netInfo is null and the result is false.
	 */
	public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        
        return false;
    }
	
	/**
	 * The ad always starts hidden here. Only ResumeTimer makes it visible again. The full-screen
	 * flag is applied again on every resume.
	 */
	@Override
    public void onResume() {
		
        // Associate the Adview defined in our layout.xml file.
        adView = (AdView) findViewById(R.id.adView); 
        
        if (isOnline()) {
    		adView.setVisibility (View.INVISIBLE);
    	} else {
    		adView.setVisibility (View.GONE);
    	}
    	
		super.onResume();
		
		// full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Counts down for one second and ignores the ticks. When it finishes, it shows the ad only if
	 * online and no dialog is showing. For example, if the pause dialog reopens within that
	 * second, the ad stays hidden.
	 */
	class ResumeTimer extends CountDownTimer {

		public ResumeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
					
			if (    (dlgGamePausedSurvival == null || !dlgGamePausedSurvival.isShowing())
					&& (dlgGamePaused == null || !dlgGamePaused.isShowing())	
					&& (dlgGameOverLevel == null || !dlgGameOverLevel.isShowing())	
					&& (dlgGameOverSurvival == null || !dlgGameOverSurvival.isShowing())
					&& (dlgGameStart == null || !dlgGameStart.isShowing())
					&& (dlgHowToPlay == null || !dlgHowToPlay.isShowing())
					) { 
				if (isOnline()) {
		        	findViewById(R.id.adView).setVisibility (View.VISIBLE);
		    	}
			}
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// do nothing
		}
	}
	


}
