/*
 * Drives the level mode of the game screen through GameDriver under Robolectric: the start and
 * how-to-play dialogs, dragging, turning and placing a piece, scoring, reaching the goal, running
 * out of time, pausing with Back and recreating the activity. Most tests either start a fresh
 * level with start, or take the Bundle a fresh activity saved, edit keys such as word,
 * skoreNeeded, skore or timeTillLastPause, and hand it to recreate so the game begins in a chosen
 * state. The board is compared as text: 13 rows of 10 characters, each row ended by a newline,
 * which find and shift index as 11 characters per row. stopAll runs after each test to end the
 * threads the activities started.
 */
package com.taltalix.android.word_puzzle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltalix.android.word_puzzle.logic.Coordinate;
import com.taltalix.android.word_puzzle.logic.Game;
import com.taltalix.android.word_puzzle.logic.Game.GameState;
import com.taltalix.android.word_puzzle.logic.Kocka;
import com.taltalix.android.word_puzzle.logic.LevelPreferencesManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class LevelGameTest {

	/**
	 * Starts a fresh level game from the given level's intent with no saved state.
	 */
	private GameDriver start(int level) {
		return new GameDriver(GameDriver.levelIntent(level), null);
	}

	/** A new activity from the state the old one saved, as the host recreates it. */
	private GameDriver recreate(Bundle saved) {
		// The intent always names level 1; the saved state then sets level, word and score, as the
		// level 4 check in recreatedActivityGivesBackTheGameAndPauses shows.
		return new GameDriver(GameDriver.levelIntent(1), saved);
	}

	@After
	public void stopThreads() throws InterruptedException {
		// Stops the threads the test's activities started, so none runs on into the next test.
		GameDriver.stopAll();
	}

	@Test
	public void startDialogShowsTheGoalAndOkStartsTheClock() {
		GameDriver game = start(3);
		WordPuzzleActivity activity = game.activity;
		assertTrue(activity.dlgGameStart.isShowing());
		// Level 3 asks for 6 copies of the word, so the dialog shows the count before the word.
		assertEquals("LEVEL 3 GOAL", GameDriver.text(activity.dlgGameStart, R.id.tvInstructions));
		assertEquals("6x " + game.game().getWord(), GameDriver.text(activity.dlgGameStart, R.id.wordPlayed));
		// Only the first game in a test shows how-to-play; the second start at the end of this
		// test does not.
		assertTrue("the first run shows how to play", activity.dlgHowToPlay.isShowing());
		// The game stays paused while the dialogs show; startPlaying closes both and the clock
		// runs.
		assertTrue(game.game().isPaused());

		game.startPlaying();
		assertFalse(activity.dlgHowToPlay.isShowing());
		assertFalse(activity.dlgGameStart.isShowing());
		assertFalse(game.game().isPaused());

		assertFalse("how to play shows only once", start(1).activity.dlgHowToPlay.isShowing());
	}

	@Test
	public void pieceDragsAcrossTheEdgeTurnsAndLandsOnlyWhereItFits() throws Exception {
		GameDriver game = start(1);
		game.startPlaying();
		Game g = game.game();
		Kocka piece = g.getCakatel(0);
		// The drag from column 5 to column 2 is 3 cells left, which on a board 10 wide that wraps
		// round is the 7 cells right that shift(before, 7, 0) expects.
		String before = cells(g);

		// dragging 7 cells to the right wraps the piece round to the left edge; a quick drag is
		// no tap, so the piece is not placed
		game.drag(5, 6, 2, 6, 0, () -> cells(g).equals(shift(before, 7, 0)));
		// Setting the flag and waiting for the game's thread to clear it makes sure that thread
		// ran at least once after the drag, so the check below sees the result of a full pass.
		g.graphicsNeedRefresh = true;
		GameDriver.waitUntil("the game's thread ran", () -> !g.graphicsNeedRefresh);
		// getCakatel(0) still returns the same piece, so the drag did not place it.
		assertSame(piece, g.getCakatel(0));

		// a square piece covers the same cells when turned, so its letters tell the turn
		String beforeRotate = letters(g);
		// Taps the centre of the rotate button's rectangle as the view's thread holds it.
		game.tap(game.view.thread.btnRotate.exactCenterX(), game.view.thread.btnRotate.exactCenterY());
		game.waitForPiece("the piece turned", () -> !letters(g).equals(beforeRotate));
		assertSame(piece, g.getCakatel(0));

		// a piece that spells the word clears at once, so pieces go on until letters stay
		String placed;
		// A piece that spells the word clears and leaves the board blank, so the loop runs until
		// the board keeps letters; placed is then the cells of that last piece.
		do {
			placed = cells(g);
			game.place();
		} while (game.board().trim().isEmpty());
		String board = game.board();
		// Turning the board's letters into '#' and its blanks into '.' must give exactly the
		// placed piece's cells, so the piece landed where it lay and nothing else is on the board.
		assertEquals(placed, board.replaceAll("[^ \n]", "#").replace(' ', '.'));

		// the next piece, dragged over a letter, does not land
		Kocka next = g.getCakatel(0);
		// own is the new piece's first cell in row order and letter the board's first lettered
		// cell; dragging own onto letter makes the piece cover that letter.
		Coordinate own = find(cells(g), '#');
		Coordinate letter = find(placed, '#');
		game.drag(own.x, own.y, letter.x, letter.y, 600, () -> g.pouzitaKocka.castKocky(letter.x, letter.y));
		g.graphicsNeedRefresh = true;
		// A tap would place the piece, but it overlaps a letter, so the piece must stay first and
		// the board unchanged.
		game.tap(game.cellX(5), game.cellY(6));
		GameDriver.waitUntil("the game's thread ran", () -> !g.graphicsNeedRefresh);
		assertSame(next, g.getCakatel(0));
		assertEquals(board, game.board());
	}

	@Test
	public void aWordClearsAndScoresOneOrTwoToTheNumberOfWords() throws Exception {
		// Goal 10 on the word AB, with a B already at cell (1,1), the key being GameBoard;x;y.
		Bundle saved = twoLetterLevel(10);
		saved.putString("GameBoard;1;1", "B");
		GameDriver game = recreate(saved);
		// A recreated game opens paused, so Resume starts it.
		game.click(game.activity.dlgGamePaused, R.id.btnResume);
		Game g = game.game();

		// a piece is A and B side by side, so it reads AB in one direction
		game.place();
		// The piece spells AB on its own: one word, 1 point, and its cells clear while the board's
		// B stays.
		assertEquals(1, g.getSkore());
		// Index 12 is column 1 of row 1, since each row is 10 cells and a newline; that is where
		// the saved B lies.
		assertEquals(emptyBoard().substring(0, 12) + "B" + emptyBoard().substring(13), game.board());
		GameDriver.waitUntil("the score shows", () -> game.shownTexts().contains("1/10"));

		// A put next to the board's B makes two words at once: 2^2 points
		Coordinate a = find(letters(g), 'A');
		Coordinate b = find(letters(g), 'B');
		// target puts the piece's A one step from the board's B in the direction its own B lies
		// from A; with B right of A, target is (2,1) and the row reads B, A, B from column 1 to 3.
		Coordinate target = new Coordinate(1 + b.x - a.x, 1 + b.y - a.y);
		game.drag(a.x, a.y, target.x, target.y, 600, () -> "A".equals(String.valueOf(g.pouzitaKocka.pismenoKocky(target.x, target.y))));
		game.place();
		// 1 from the first piece plus 4 for the two words gives 5, and all three letters clear.
		assertEquals(5, g.getSkore());
		assertEquals(emptyBoard(), game.board());
		GameDriver.waitUntil("the score shows", () -> game.shownTexts().contains("5/10"));
	}

	@Test
	public void reachingTheGoalStoresProgressAndStartsTheNextLevel() {
		// Goal 2 on the word AB: two placed pieces, each spelling AB, reach it.
		GameDriver game = recreate(twoLetterLevel(2));
		game.click(game.activity.dlgGamePaused, R.id.btnResume);
		Game g = game.game();
		game.place();
		game.place();

		// Reaching the goal moves on to level 2, whose start dialog asks for 4 words, with the
		// score back at 0.
		GameDriver.waitUntil("the next level's start dialog", () -> game.activity.dlgGameStart.isShowing());
		assertEquals("LEVEL 2 GOAL", GameDriver.text(game.activity.dlgGameStart, R.id.tvInstructions));
		assertEquals("4x " + g.getWord(), GameDriver.text(game.activity.dlgGameStart, R.id.wordPlayed));
		assertEquals(0, g.getSkore());

		// Progress is read from the preferences file named LEVEL: level 2 opened and a record time
		// kept for level 1.
		LevelPreferencesManager progress = new LevelPreferencesManager(RuntimeEnvironment.getApplication()
				.getSharedPreferences("LEVEL", Context.MODE_PRIVATE));
		assertEquals(2, progress.getMaxLevelOpened());
		assertNotNull(progress.getRecordTime(1));
		LinearLayout rows = (LinearLayout) Robolectric.setupActivity(ChooseLevelActivity.class)
				.findViewById(R.id.centralPanel);
		// The level chooser shows level 1's record in the second child of its first row, and child
		// 2 of the panel, level 2's row, takes clicks.
		LinearLayout row1 = (LinearLayout) rows.getChildAt(0);
		assertEquals(progress.getRecordTime(1), ((TextView) row1.getChildAt(1)).getText().toString());
		assertTrue("level 2 is open", rows.getChildAt(2).hasOnClickListeners());
	}

	@Test
	public void levelEndsWhenItsTimeRunsOut() {
		// Level 1's save with one word done and only 100 ms of its time left, so the clock runs
		// out just after Resume.
		Bundle saved = start(1).saved();
		saved.putInt("skore", 1);
		saved.putLong("timeTillLastPause", saved.getLong("timeForLevel") - 100);
		GameDriver game = recreate(saved);
		game.click(game.activity.dlgGamePaused, R.id.btnResume);

		GameDriver.waitUntil("the game over dialog", () -> game.activity.dlgGameOverLevel.isShowing());
		assertEquals("LEVEL 1", GameDriver.text(game.activity.dlgGameOverLevel, R.id.gameOverLevel));
		// Level 1 needs 2 words, so the one done shows as 1/2.
		assertEquals("COMPLETED 1/2", GameDriver.text(game.activity.dlgGameOverLevel, R.id.gameOverCompleted));
		// Pausing before saving gives the state a host saves on a turn; the recreated screen shows
		// game over again, not the pause dialog.
		game.controller.pause();
		GameDriver turned = recreate(game.saved());
		assertFalse(turned.activity.dlgGamePaused.isShowing());
		assertEquals("COMPLETED 1/2", GameDriver.text(turned.activity.dlgGameOverLevel, R.id.gameOverCompleted));

		game.click(game.activity.dlgGameOverLevel, R.id.btnGameOverLevelMenu);
		assertEquals(MenuActivity.class.getName(),
				shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());

		// Play again restarts the same level: start dialog up, score 0 and over 71 seconds left
		// again.
		game.click(game.activity.dlgGameOverLevel, R.id.btnGameOverLevelPlayAgain);
		Game g = game.game();
		assertFalse(game.activity.dlgGameOverLevel.isShowing());
		assertTrue(game.activity.dlgGameStart.isShowing());
		assertEquals(GameState.PLAYING, g.getGameState());
		assertEquals(0, g.getSkore());
		assertTrue("the full time again", g.getTimeForLevel() - g.getTimeElapsed() > 71000);
	}

	@Test
	public void backPausesTheClockAndResumeGoesOnWhereItStopped() throws Exception {
		GameDriver game = start(2);
		game.startPlaying();
		Game g = game.game();
		// Lets the clock run a little before Back stops it.
		Thread.sleep(100);

		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GameDriver.idle();
		assertTrue(game.activity.dlgGamePaused.isShowing());
		assertEquals("LEVEL 2", GameDriver.text(game.activity.dlgGamePaused, R.id.levelPaused));
		assertEquals("4x " + g.getWord(), GameDriver.text(game.activity.dlgGamePaused, R.id.levelPaused2));
		// refreshTime gives the time left; a second later while paused it must not have changed.
		long left = g.refreshTime();
		Thread.sleep(1000);
		assertEquals(left, g.refreshTime());

		game.click(game.activity.dlgGamePaused, R.id.btnResume);
		assertFalse(g.isPaused());
		long goesOn = g.refreshTime();
		// Resuming may take off the time the resume itself took, under half a second, but not the
		// paused second.
		assertTrue("the paused second is not counted", goesOn <= left && goesOn > left - 500);

		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GameDriver.idle();
		game.click(game.activity.dlgGamePaused, R.id.btnPauseMenu);
		assertEquals(MenuActivity.class.getName(),
				shadowOf(game.activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recreatedActivityGivesBackTheGameAndPauses() throws InterruptedException {
		GameDriver game = start(4);
		game.startPlaying();
		Game g = game.game();
		game.place();
		g.setSkore(3);
		game.controller.pause();
		Bundle saved = game.saved();
		// An unpaused clock would move in these 300 ms, so an equal elapsed time on the new game
		// shows it stood still.
		Thread.sleep(300);

		GameDriver again = recreate(saved);
		Game restored = again.game();
		assertEquals("the clock keeps the saved time", saved.getLong("timeElapsed"), restored.getTimeElapsed());
		assertEquals(game.board(), again.board());
		assertEquals(g.getWord(), restored.getWord());
		assertEquals(4, restored.getLevel());
		// Level 4's goal is 8 words.
		assertEquals(8, restored.getSkoreNeeded());
		assertEquals(3, restored.getSkore());
		assertTrue(again.activity.dlgGamePaused.isShowing());
		assertEquals("LEVEL 4", GameDriver.text(again.activity.dlgGamePaused, R.id.levelPaused));
	}

	/** A level game saved by the activity, changed to the word AB with a goal of its own. */
	private Bundle twoLetterLevel(int goal) {
		// Level 1's save with its word replaced by AB and its goal by the given count, so a piece
		// reads AB.
		GameDriver first = start(1);
		Bundle saved = first.saved();
		saved.putString("word", "AB");
		saved.putInt("skoreNeeded", goal);
		return saved;
	}

	/**
	 * 13 rows of 10 spaces, each ended by a newline: the text game.board() gives when no cell
	 * holds a letter.
	 */
	private static String emptyBoard() {
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < 13; y++) {
			s.append("          \n");
		}
		return s.toString();
	}

	/** The piece on the board as 13 rows of 10: '#' where it lies. */
	private static String cells(Game g) {
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < 13; y++) {
			for (int x = 0; x < 10; x++) {
				s.append(g.pouzitaKocka.castKocky(x, y) ? '#' : '.');
			}
			s.append('\n');
		}
		return s.toString();
	}

	/** The piece's letters where it lies, '.' elsewhere. */
	private static String letters(Game g) {
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < 13; y++) {
			for (int x = 0; x < 10; x++) {
				s.append(g.pouzitaKocka.castKocky(x, y) ? g.pouzitaKocka.pismenoKocky(x, y) : '.');
			}
			s.append('\n');
		}
		return s.toString();
	}

	/**
	 * Turns the index of the first c into a cell, 11 characters to a row with the newline; index
	 * 25 gives (3,2).
	 */
	private static Coordinate find(String rows, char c) {
		int at = rows.indexOf(c);
		return new Coordinate(at % 11, at / 11);
	}

	/**
	 * Moves the grid dx columns and dy rows, wrapping at the 10 by 13 edges: cell (x,y) takes cell
	 * (x-dx, y-dy), and adding 10 or 13 first keeps the index from going negative; with dx 7,
	 * column 0 takes column 3.
	 */
	private static String shift(String cells, int dx, int dy) {
		String[] rows = cells.split("\n");
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < 13; y++) {
			for (int x = 0; x < 10; x++) {
				s.append(rows[(y - dy + 13) % 13].charAt((x - dx + 10) % 10));
			}
			s.append('\n');
		}
		return s.toString();
	}
}
