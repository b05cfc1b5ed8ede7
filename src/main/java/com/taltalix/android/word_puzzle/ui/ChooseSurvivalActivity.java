package com.taltalix.android.word_puzzle.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.taltalix.android.word_puzzle.logic.Constants;
import com.taltalix.android.word_puzzle.logic.Game.GameMode;

import java.util.Random;

/**
 * Starts a survival game: Continue resumes the game saved by the pause menu, New game lets the
 * player pick a difficulty, which picks a random word of its list.
 */
public class ChooseSurvivalActivity extends Activity {

	/**
	 * Kept as a field so that onResume can set it again each time this screen comes back.
	 */
	private Button btnSurvivalContinue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.choose_survival);

		btnSurvivalContinue = (Button) findViewById(R.id.btnSurvivalContinue);
		btnSurvivalContinue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A null word means the game is resumed from the saved state and not started from
				// a word.
				startSurvival(true, null);
			}
		});

		Button btnSurvivalNewGame = (Button) findViewById(R.id.btnSurvivalNewGame);
		btnSurvivalNewGame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// vyber obtiaznosti
				setContentView(R.layout.word_chooser_survival);
				// These buttons exist only in the layout set just above, so they are looked up
				// after setContentView.
				findViewById(R.id.btnEasy).setOnClickListener(new wordListener(Constants.wordsEasyDiff));
				findViewById(R.id.btnMedium).setOnClickListener(new wordListener(Constants.wordsMediumDiff));
				findViewById(R.id.btnHard).setOnClickListener(new wordListener(Constants.wordsHardDiff));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Continue is usable only while the pause menu has left a saved game.
		btnSurvivalContinue.setEnabled(getSharedPreferences(Constants.CONTINUE_SURVIVAL_SAVE,
				MODE_PRIVATE).getBoolean("pausedSurvival", false));
	}

	/**
	 * The extras are the ones WordPuzzleActivity.onCreate reads: gameMode and continue as
	 * Serializable, word as a String for a new game.
	 */
	private void startSurvival(Boolean continueLastGame, String word) {
		Intent intent = new Intent();
		intent.setClass(ChooseSurvivalActivity.this, WordPuzzleActivity.class);
		intent.putExtra("gameMode", GameMode.SURVIVAL);
		intent.putExtra("continue", continueLastGame);
		intent.putExtra("word", word);
		startActivity(intent);
	}

	/**
	 * Each difficulty button gets its own list, and a click starts a new game with one word of it.
	 */
	private class wordListener implements View.OnClickListener {
		private String[] words;

		public wordListener(String[] words) {
			this.words = words;
		}

		public void onClick(View v) {
			// nextInt gives an index from 0 to length - 1, and an empty list makes nextInt(0)
			// throw, so every list needs a word.
			startSurvival(false, words[new Random().nextInt(words.length)]);
		}
	}
}
