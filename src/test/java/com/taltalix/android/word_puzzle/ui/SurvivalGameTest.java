/*
 * Tests survival mode from its chooser: each list starts a game on a word from it, pausing and
 * leaving by Menu save the game and record a non-zero score, Continue gives a save back, and game
 * over records the score. saveGame writes a save straight into the preferences named by
 * Constants.CONTINUE_SURVIVAL_SAVE with the keys the game reads, so a test can start on a chosen
 * board. The three top score lists are cleared before each test and read back by list as name,
 * score and ';' strings.
 */
package com.taltalix.android.word_puzzle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltalix.android.word_puzzle.logic.Constants;
import com.taltalix.android.word_puzzle.logic.Coordinate;
import com.taltalix.android.word_puzzle.logic.Game;
import com.taltalix.android.word_puzzle.logic.Game.GameMode;
import com.taltalix.android.word_puzzle.logic.Kocka;
import com.taltalix.common.topScores.TopScore;
import com.taltalix.common.topScores.TopScoreManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SurvivalGameTest {

	@Before
	public void clearLists() {
		TopScoreManager.clearRecords(GameMode.SURVIVAL_EASY);
		TopScoreManager.clearRecords(GameMode.SURVIVAL_MEDIUM);
		TopScoreManager.clearRecords(GameMode.SURVIVAL_HARD);
	}

	@After
	public void stopThreads() throws InterruptedException {
		GameDriver.stopAll();
	}

	/** Starts the game the survival chooser starts with the given button. */
	private GameDriver choose(int buttonId) {
		// Any button but Continue is reached only after New Game is clicked; the button must be
		// enabled, and the game starts from the intent the chooser sent.
		ChooseSurvivalActivity chooser = Robolectric.setupActivity(ChooseSurvivalActivity.class);
		if (buttonId != R.id.btnSurvivalContinue) {
			chooser.findViewById(R.id.btnSurvivalNewGame).performClick();
		}
		assertTrue(chooser.findViewById(buttonId).isEnabled());
		chooser.findViewById(buttonId).performClick();
		Intent intent = shadowOf(chooser).getNextStartedActivity();
		return new GameDriver(intent, null);
	}

	private static SharedPreferences save() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Constants.CONTINUE_SURVIVAL_SAVE,
				Context.MODE_PRIVATE);
	}

	/** A saved survival game as the pause menu leaves it; '#' in rows is a Z on the board. */
	private static void saveGame(String word, int score, String... rows) {
		// pausedSurvival marks a save to continue; then come word, score, board size 10 by 13 and
		// one GameBoard;x;y entry per given cell, Z for '#' and empty otherwise, so empty rows
		// write no cell keys.
		SharedPreferences.Editor e = save().edit().putBoolean("pausedSurvival", true).putString("word", word)
				.putInt("skore", score).putInt("GameBoardWidth", 10).putInt("GameBoardHeight", 13);
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < rows[y].length(); x++) {
				e.putString("GameBoard;" + x + ";" + y, rows[y].charAt(x) == '#' ? "Z" : "");
			}
		}
		e.commit();
	}

	private static void back(GameDriver game) {
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GameDriver.idle();
	}

	private static String startedScreen(GameDriver game) {
		return shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Each record as nick name, space, score as an int and ';'; an empty list gives an empty
	 * string.
	 */
	private static String list(GameMode mode) {
		StringBuilder s = new StringBuilder();
		for (TopScore score : TopScoreManager.load(mode)) {
			s.append(score.getNickName()).append(' ').append((int) score.getScore()).append(';');
		}
		return s.toString();
	}

	@Test
	public void eachListStartsAGameOnItsWordWhoseTimeCountsUp() {
		// Easy, medium and hard buttons match the three word lists by index.
		int[] buttons = { R.id.btnEasy, R.id.btnMedium, R.id.btnHard };
		String[][] lists = { Constants.wordsEasyDiff, Constants.wordsMediumDiff, Constants.wordsHardDiff };
		GameDriver[] games = new GameDriver[3];
		for (int i = 0; i < 3; i++) {
			GameDriver game = games[i] = choose(buttons[i]);
			String word = game.game().getWord();
			assertTrue(Arrays.asList(lists[i]).contains(word));
			assertEquals(word, GameDriver.text(game.activity.dlgGameStart, R.id.wordPlayed));
			assertEquals(game.activity.getString(R.string.start_dlg_survival),
					GameDriver.text(game.activity.dlgGameStart, R.id.tvInstructions));
		}

		GameDriver game = games[0];
		game.startPlaying();
		Game g = game.game();
		// The survival clock counts elapsed time up from 0.
		GameDriver.waitUntil("the time counts up", () -> g.getTimeElapsed() > 0);
		game.place();
		assertTrue("the piece lies on the board, or made the word and cleared",
				game.board().trim().length() > 0 || g.getSkore() > 0);
	}

	@Test
	public void pauseShowsTheWordAndScoreAndAScoreOfZeroIsNotRecorded() {
		GameDriver game = choose(R.id.btnMedium);
		game.startPlaying();
		Dialog paused = game.activity.dlgGamePausedSurvival;
		back(game);
		assertTrue(paused.isShowing());
		assertTrue(game.game().isPaused());
		assertEquals("PAUSED - " + game.game().getWord(), GameDriver.text(paused, R.id.tvGamePausedHeader));
		// With score 0 the name field and score are hidden, and leaving by Menu keeps the save but
		// records nothing.
		assertEquals(View.GONE, paused.findViewById(R.id.etNickName).getVisibility());
		assertEquals(View.GONE, paused.findViewById(R.id.tvGamePausedSurvivalSkore).getVisibility());

		game.click(paused, R.id.btnGamePausedSurvivalResume);
		assertFalse(paused.isShowing());
		assertFalse(game.game().isPaused());

		back(game);
		((EditText) paused.findViewById(R.id.etNickName)).setText("Ann");
		game.click(paused, R.id.btnGamePausedSurvivalMenu);
		assertEquals(MenuActivity.class.getName(), startedScreen(game));
		assertTrue(save().getBoolean("pausedSurvival", false));
		assertEquals("", list(GameMode.SURVIVAL_MEDIUM));
	}

	@Test
	public void menuSavesTheGameAndTheScoreAndContinueGivesItBack() {
		// AB with score 0, a Z at (0,0) and one at (3,3).
		saveGame("AB", 0, "#         ", "", "", "   #");
		GameDriver game = choose(R.id.btnSurvivalContinue);
		assertEquals("AB", GameDriver.text(game.activity.dlgGameStart, R.id.wordPlayed));
		game.startPlaying();
		Game g = game.game();
		// The first piece reads AB and clears for 1 point; the Z at the top left stays.
		game.place();
		assertEquals(1, g.getSkore());
		String board = game.board();
		assertEquals('Z', board.charAt(0));

		back(game);
		Dialog paused = game.activity.dlgGamePausedSurvival;
		assertEquals("1", GameDriver.text(paused, R.id.tvGamePausedSurvivalSkore));
		assertEquals(View.VISIBLE, paused.findViewById(R.id.etNickName).getVisibility());
		((EditText) paused.findViewById(R.id.etNickName)).setText("Ann");
		game.click(paused, R.id.btnGamePausedSurvivalMenu);
		assertEquals(MenuActivity.class.getName(), startedScreen(game));
		// The record lands in the easy list under the name typed in.
		assertEquals("Ann 1;", list(GameMode.SURVIVAL_EASY));

		// Continue gives back word, score and board as Menu saved them.
		GameDriver again = choose(R.id.btnSurvivalContinue);
		assertEquals("AB", again.game().getWord());
		assertEquals(1, again.game().getSkore());
		assertEquals(board, again.board());

		LinearLayout easy = (LinearLayout) Robolectric.setupActivity(TopScoresActivity.class)
				.findViewById(R.id.topScoresEasyPanel);
		assertEquals("1. Ann", ((TextView) easy.getChildAt(0).findViewById(R.id.skoreLineNameTextView)).getText().toString());
	}

	/** BOY on a board of Z with four free cells: after a piece or two no piece fits. */
	private GameDriver playUntilGameOver() {
		// Z everywhere but four cells, (0,0), (1,0), (2,0) and (0,1), and score 7 to start from.
		saveGame("BOY", 7, "   #######", " #########", "##########", "##########", "##########",
				"##########", "##########", "##########", "##########", "##########", "##########",
				"##########", "##########");
		GameDriver game = choose(R.id.btnSurvivalContinue);
		game.startPlaying();
		Game g = game.game();
		// At most 20 moves: each turns the first piece up to three times until firstFit finds a
		// place, drags its top-left cell there and places it; a piece still without a fit fails
		// the assertion that play goes on only while one fits.
		for (int move = 0; move < 20 && g.getGameState() == Game.GameState.PLAYING; move++) {
			Kocka piece = g.getCakatel(0);
			Coordinate fit = GameDriver.firstFit(g, piece);
			for (int turn = 0; fit == null && turn < 3; turn++) {
				String before = GameDriver.shape(piece);
				game.tap(game.view.thread.btnRotate.exactCenterX(), game.view.thread.btnRotate.exactCenterY());
				game.waitForPiece("the piece turned", () -> !GameDriver.shape(piece).equals(before));
				fit = GameDriver.firstFit(g, piece);
			}
			assertNotNull("the game goes on only while a piece fits", fit);
			Coordinate from = GameDriver.topLeft(g);
			Coordinate to = fit;
			game.drag(from.x, from.y, to.x, to.y, 600, () -> GameDriver.topLeft(g).equals(to));
			game.place();
		}
		GameDriver.waitUntil("the game over dialog", () -> game.activity.dlgGameOverSurvival.isShowing());
		return game;
	}

	@Test
	public void gameOverShowsTheScoreAndPlayAgainRecordsItAndStartsAnew() {
		GameDriver game = playUntilGameOver();
		Dialog over = game.activity.dlgGameOverSurvival;
		int score = game.game().getSkore();
		// The save's 7 is the least the score can be here.
		assertTrue(score >= 7);
		assertEquals(Integer.toString(score), GameDriver.text(over, R.id.skoreGameOverSurvival));
		assertEquals(View.VISIBLE, over.findViewById(R.id.nameGameOverSurvival).getVisibility());
		((EditText) over.findViewById(R.id.nameGameOverSurvival)).setText("Max");

		// Play again records Max in the easy list, then restarts on BOY with score 0 and an empty
		// board.
		game.click(over, R.id.btnGameOverSurvivalPlayAgain);
		assertEquals("Max " + score + ";", list(GameMode.SURVIVAL_EASY));
		assertFalse(over.isShowing());
		assertTrue(game.activity.dlgGameStart.isShowing());
		assertEquals("BOY", game.game().getWord());
		assertEquals(0, game.game().getSkore());
		assertEquals(0, game.board().trim().length());
	}

	@Test
	public void gameOverMenuRecordsTheScoreEvenWithoutANameAndDeletesTheSave() {
		GameDriver over = playUntilGameOver();
		int score = over.game().getSkore();
		// Pauses and saves while the game over dialog shows, then builds a new activity from the
		// same intent and that state, as on a turn.
		over.controller.pause();
		// turned while the dialog shows: the new screen shows the score and records it
		GameDriver game = new GameDriver(over.activity.getIntent(), over.saved());
		assertEquals(Integer.toString(score), GameDriver.text(game.activity.dlgGameOverSurvival, R.id.skoreGameOverSurvival));
		assertFalse(game.activity.dlgGamePausedSurvival.isShowing());
		game.click(game.activity.dlgGameOverSurvival, R.id.btnGameOverSurvivalFacebook);
		assertTrue(ShadowLog.getLogsForTag("Facebook").toString().contains("I scored " + score + " points"));
		game.click(game.activity.dlgGameOverSurvival, R.id.btnGameOverSurvivalMenu);
		assertEquals(MenuActivity.class.getName(), startedScreen(game));
		// With no name the record's nick name is empty, so its line starts with a space.
		assertEquals(" " + score + ";", list(GameMode.SURVIVAL_EASY));
		// Leaving by Menu after game over marks the save as not paused, and Continue in the
		// chooser is disabled.
		assertFalse(save().getBoolean("pausedSurvival", true));
		assertFalse(Robolectric.setupActivity(ChooseSurvivalActivity.class)
				.findViewById(R.id.btnSurvivalContinue).isEnabled());

		LinearLayout easy = (LinearLayout) Robolectric.setupActivity(TopScoresActivity.class)
				.findViewById(R.id.topScoresEasyPanel);
		assertEquals(Integer.toString(score),
				((TextView) easy.getChildAt(0).findViewById(R.id.skoreLineScoreTextView)).getText().toString());
	}
}
