/*
 * Exercises Game through its public calls and through what saveBundle writes. It covers generated
 * pieces, the goals, clocks and stars of levels, the limited uses of pieces shorter than the word,
 * and restoring a game from a Bundle or from the survival save. Pieces are placed the way a drag
 * does it (grab, move, release, place), and GameDriver reads the board back. Games that clear
 * words get a game screen's thread to animate on.
 */
package com.taltalix.android.word_puzzle.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.taltalix.android.word_puzzle.logic.Game.GameMode;
import com.taltalix.android.word_puzzle.logic.Game.GameState;
import com.taltalix.android.word_puzzle.ui.GameDriver;
import com.taltalix.android.word_puzzle.ui.R;
import com.taltalix.android.word_puzzle.ui.WordPuzzleActivity;
import com.taltalix.android.word_puzzle.ui.WordPuzzleSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void generatedPieceIsOneConnectedShapeOfWordLettersThatFitsTheBoard() {
		Game game = new Game(5, 6, "TIGER", GameMode.SURVIVAL);
		for (int size = 1; size <= 5; size++) {
			for (int round = 0; round < 100; round++) {
				Kocka piece = game.generateKocka(size);
				assertTrue(piece.getWidth() <= 5 && piece.getHeight() <= 6);

				HashSet<Coordinate> cells = new HashSet<Coordinate>();
				// Each letter found is removed from a copy of the word, so a letter used twice, or
				// one not in TIGER, makes indexOf return -1.
				StringBuilder letters = new StringBuilder("TIGER");
				for (int x = 0; x < piece.getWidth(); x++) {
					for (int y = 0; y < piece.getHeight(); y++) {
						if (piece.read(x, y) != null) {
							cells.add(new Coordinate(x, y));
							int at = letters.indexOf(piece.read(x, y).toString());
							assertTrue("letters come from the word, each once", at >= 0);
							letters.deleteCharAt(at);
						}
					}
				}
				assertEquals(size, cells.size());
				assertEquals(size, piece.getNumberOfChars());
				// reachable walks side neighbours from one cell, so reaching all size cells means
				// no part of the piece stands apart.
				assertEquals("one connected shape", size, reachable(cells));
				assertTrue("the piece's box is tight", touchesAllSides(cells, piece));
			}
		}
	}

	@Test
	public void starsFollowThirdsOfTheLevelTime() {
		// level 1: goal 2, 72 s
		assertEquals(72000, Game.getTimeForScore(Game.getScoreNeededForLevel(1)));
		// The star limits are a third and two thirds of the level's time, here 24000 and 48000 ms;
		// a time exactly on a limit still earns the higher count.
		assertEquals(3, Game.pocetHviezdiciek(1, 24000));
		assertEquals(2, Game.pocetHviezdiciek(1, 24001));
		assertEquals(2, Game.pocetHviezdiciek(1, 48000));
		assertEquals(1, Game.pocetHviezdiciek(1, 48001));
		// from level 5 on each point has 20 s: level 10 has 20 * 20 s
		assertEquals(400000, Game.getTimeForScore(Game.getScoreNeededForLevel(10)));
		// A third of 400000 is 133333.3, so 133333 ms still gets three stars, while 300000 is past
		// two thirds and gets one.
		assertEquals(3, Game.pocetHviezdiciek(10, 133333));
		assertEquals(1, Game.pocetHviezdiciek(10, 300000));
	}

	@Test
	public void placingPiecesSpendsAndRefillsUsesUntilNoPieceFits() throws Exception {
		Game game = withAnimationThread(new Game(16, 16, "TIGER", GameMode.SURVIVAL));
		// shorter pieces: 5 uses of 4 letters, 3 of 3; whole words count down 3 and 5 to one more
		HashMap<Integer, Integer> uses = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> countdown = new HashMap<Integer, Integer>();
		uses.put(4, 5);
		uses.put(3, 3);
		countdown.put(4, 3);
		countdown.put(3, 5);
		int refills = 0;
		while (game.getGameState() == GameState.PLAYING) {
			// Only sizes 3 to 5 may come: for any other size uses.get returns null, and unboxing
			// it fails the test.
			int size = game.getCakatel(0).getNumberOfChars();
			assertTrue("a shorter piece comes only while it has uses left", size == 5 || uses.get(size) > 0);
			assertTrue("a piece fits while the game goes on", placeSomewhere(game));
			// A whole-word piece counts both shorter sizes down. At zero that size gains a use and
			// restarts at (5 - size) * 2 + 1, which gives 3 for four letters and 5 for three, the
			// same as the starting values.
			if (size == 5) {
				for (int shorter = 3; shorter <= 4; shorter++) {
					countdown.put(shorter, countdown.get(shorter) - 1);
					if (countdown.get(shorter) == 0) {
						uses.put(shorter, uses.get(shorter) + 1);
						countdown.put(shorter, (5 - shorter) * 2 + 1);
						refills++;
					}
				}
			} else {
				uses.put(size, uses.get(size) - 1);
			}
			// Each turn the model is compared with the counters that saveBundle writes under
			// moznePouzitia and zostavaNaDobytie, keyed by size.
			Bundle state = new Bundle();
			game.saveBundle(state);
			for (int shorter = 3; shorter <= 4; shorter++) {
				assertEquals(uses.get(shorter).intValue(), state.getInt("moznePouzitia;" + shorter));
				assertEquals(countdown.get(shorter).intValue(), state.getInt("zostavaNaDobytie;" + shorter));
			}
		}
		assertTrue(refills > 0);
		assertEquals(GameState.GAMEOVER, game.getGameState());
		Kocka waiting = game.getCakatel(0);
		// The game ends just when its waiting piece fits in none of its four turns; the four
		// clockwise rotations of the loop bring it back to its first turn.
		for (int turn = 0; turn < 4; turn++, waiting.rotateRight()) {
			assertNull("the waiting piece fits nowhere", GameDriver.firstFit(game, waiting));
		}
	}

	@Test
	public void levelSetsGoalAndTimeAndEndsWhenTheTimeRunsOut() throws Exception {
		Game game = new Game(10, 13, "BOY", GameMode.LEVEL);
		// Level 3 sets the goal to 6 and the clock to 168 s, and it swaps the given word for one
		// from the medium list.
		game.startLevel(3);
		assertEquals(6, game.getSkoreNeeded());
		assertEquals(168000, game.getTimeForLevel());
		assertTrue(Arrays.asList(Constants.wordsMediumDiff).contains(game.getWord()));
		try {
			// Levels start at 1, and only a LEVEL game can start one.
			game.startLevel(0);
			fail("level 0");
		} catch (Exception expected) {
		}
		try {
			new Game(10, 13, "BOY", GameMode.SURVIVAL).startLevel(1);
			fail("a level in survival");
		} catch (Exception expected) {
		}

		Bundle state = new Bundle();
		game.saveBundle(state);
		// Rewriting the saved clock leaves 20 ms of the level. The 50 ms sleep after unpausing
		// runs it out, so refreshTime stops at 0 and ends the game.
		state.putLong("timeTillLastPause", 168000 - 20);
		Game late = Game.loadFromBundle(state);
		late.unpauseGame();
		Thread.sleep(50);
		assertEquals(0, late.refreshTime());
		assertEquals(GameState.GAMEOVER, late.getGameState());
		try {
			late.refreshTime();
			fail("the clock of a finished level");
		} catch (Exception expected) {
		}
	}

	@Test
	public void bundleGivesBackTheGame() throws Exception {
		Game game = withAnimationThread(new Game(10, 13, "BOY", GameMode.LEVEL));
		game.startLevel(2);
		// a piece that spells the word clears at once, so pieces go on until letters stay
		do {
			placeSomewhere(game);
		} while (GameDriver.board(game).trim().isEmpty());
		// The loop above stops at the first placement that leaves a letter, since the trimmed text
		// of an all-space board is empty.
		game.setSkore(3);
		game.pauseGame();
		Bundle state = new Bundle();
		game.saveBundle(state);

		Game back = Game.loadFromBundle(state);
		assertEquals(GameDriver.board(game), GameDriver.board(back));
		assertTrue(GameDriver.board(back).trim().length() > 0);
		assertEquals(game.getWord(), back.getWord());
		assertEquals(2, back.getLevel());
		assertEquals(4, back.getSkoreNeeded());
		assertEquals(3, back.getSkore());
		assertEquals(game.getTimeForLevel(), back.getTimeForLevel());
		assertEquals(GameMode.LEVEL, back.getGameMode());
		assertEquals(GameState.PLAYING, back.getGameState());
		assertTrue(back.isPaused());
	}

	@Test
	public void survivalSaveGivesBackTheGameUntilDeleted() throws Exception {
		SharedPreferences save = RuntimeEnvironment.getApplication()
				.getSharedPreferences(Constants.CONTINUE_SURVIVAL_SAVE, Context.MODE_PRIVATE);
		Game game = withAnimationThread(new Game(10, 13, "GAME", GameMode.SURVIVAL));
		placeSomewhere(game);
		game.setSkore(7);
		game.unpauseGame();
		Thread.sleep(20);
		game.refreshTimeSurvival();
		game.saveToSharedPreferences(save);
		// Saving raises the pausedSurvival flag that ChooseSurvivalActivity reads to enable
		// Continue.
		assertTrue(save.getBoolean("pausedSurvival", false));

		Game back = Game.loadSharedPreferences(save);
		assertEquals(GameDriver.board(game), GameDriver.board(back));
		assertEquals("GAME", back.getWord());
		assertEquals(7, back.getSkore());
		assertEquals(game.getTimeElapsed(), back.getTimeElapsed());
		assertEquals(GameMode.SURVIVAL, back.getGameMode());
		assertEquals(GameState.PLAYING, back.getGameState());

		Game.deleteSavedSurvival(save);
		// Reading false against a default of true proves the flag is stored as false. It is also
		// the only entry left, so the rest of the save is gone.
		assertFalse(save.getBoolean("pausedSurvival", true));
		assertEquals(1, save.getAll().size());
	}

	@Test
	public void wordLengthGivesTheSurvivalList() {
		assertEquals(GameMode.SURVIVAL_EASY, Game.getWordDifficulty("BOY"));
		assertEquals(GameMode.SURVIVAL_MEDIUM, Game.getWordDifficulty("GAME"));
		assertEquals(GameMode.SURVIVAL_HARD, Game.getWordDifficulty("TIGER"));
		// The list follows the word's length: 3 letters is easy, 4 medium and 5 hard, and a
		// two-letter word falls to easy as well.
		assertEquals(GameMode.SURVIVAL_EASY, Game.getWordDifficulty("AB"));
	}

	@Test
	public void survivalTimeSkipsPausedSpans() throws Exception {
		Game game = new Game(10, 13, "BOY", GameMode.SURVIVAL);
		game.unpauseGame();
		Thread.sleep(100);
		game.refreshTimeSurvival();
		long played = game.getTimeElapsed();
		assertTrue(played >= 100);

		// Elapsed time counts only unpaused spans: the second slept while paused adds nothing,
		// either at the paused refresh or after unpausing.
		game.pauseGame();
		Thread.sleep(1000);
		game.refreshTimeSurvival();
		assertEquals(played, game.getTimeElapsed());
		game.unpauseGame();
		game.refreshTimeSurvival();
		assertTrue("the paused second is not counted", game.getTimeElapsed() - played < 500);
	}

	/** The game joined to a game screen's thread, which its cleared words animate on. */
	private static Game withAnimationThread(Game game) {
		game.animThread = ((WordPuzzleSurfaceView) Robolectric.setupActivity(WordPuzzleActivity.class)
				.findViewById(R.id.fsv)).thread;
		return game;
	}

	/** Drags the piece on the board, turned where needed, to the first place it fits, and places it. */
	private static boolean placeSomewhere(Game game) throws Exception {
		// Each failed try turns the piece clockwise. After four turns every orientation has been
		// tried, so false means the piece fits nowhere.
		for (int turn = 0; turn < 4; turn++, game.rotateRight()) {
			Coordinate fit = GameDriver.firstFit(game, game.getCakatel(0));
			if (fit != null) {
				// The board is grabbed on the piece's own corner and moved to the fit, so the
				// corner travels exactly from topLeft to fit.
				Coordinate topLeft = GameDriver.topLeft(game);
				game.prichyt(topLeft.x, topLeft.y);
				game.presun(fit.x, fit.y);
				game.pusti();
				Kocka piece = game.getCakatel(0);
				game.polozKocku();
				assertNotSame("placed", piece, game.getCakatel(0));
				return true;
			}
		}
		return false;
	}

	private static int reachable(HashSet<Coordinate> cells) {
		HashSet<Coordinate> seen = new HashSet<Coordinate>();
		ArrayDeque<Coordinate> todo = new ArrayDeque<Coordinate>();
		todo.add(cells.iterator().next());
		while (!todo.isEmpty()) {
			Coordinate c = todo.poll();
			// Neighbours outside the piece are queued but dropped here, and seen.add skips cells
			// already counted, so the walk ends.
			if (cells.contains(c) && seen.add(c)) {
				for (Coordinate sused : c.susedia()) {
					todo.add(sused);
				}
			}
		}
		return seen.size();
	}

	private static boolean touchesAllSides(HashSet<Coordinate> cells, Kocka piece) {
		boolean left = false, right = false, top = false, bottom = false;
		for (Coordinate c : cells) {
			left |= c.x == 0;
			right |= c.x == piece.getWidth() - 1;
			top |= c.y == 0;
			bottom |= c.y == piece.getHeight() - 1;
		}
		return left && right && top && bottom;
	}
}
