package com.taltalix.android.word_puzzle.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.taltalix.android.word_puzzle.logic.Coordinate;
import com.taltalix.android.word_puzzle.logic.Game;
import com.taltalix.android.word_puzzle.logic.Kocka;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Runs WordPuzzleActivity as its host and a player would. Robolectric never creates the game's
 * surface, so the driver calls surfaceCreated itself; the game's own thread then plays, and its
 * dialogs, posted to the main looper, show when the driver idles it.
 */
public class GameDriver {
	final ActivityController<WordPuzzleActivity> controller;
	final WordPuzzleActivity activity;
	final WordPuzzleSurfaceView view;

	/**
	 * Static, so that stopAll can end the thread of every driver; otherwise the game threads would
	 * outlive their test.
	 */
	private static final ArrayList<GameDriver> running = new ArrayList<GameDriver>();

	GameDriver(Intent intent, Bundle saved) {
		running.add(this);
		controller = Robolectric.buildActivity(WordPuzzleActivity.class, intent);
		// setup(saved) hands over the bundle as the host does when it recreates the activity.
		activity = (saved == null ? controller.setup() : controller.setup(saved)).get();
		view = activity.fsv;
		// This starts the game's thread; idle then shows the dialogs it has posted.
		view.surfaceCreated(view.getHolder());
		idle();
	}

	static Intent levelIntent(int level) {
		Intent intent = new Intent();
		intent.putExtra("gameMode", Game.GameMode.LEVEL);
		intent.putExtra("startLevel", level);
		return intent;
	}

	Game game() {
		return view.thread.g;
	}

	/** Dismisses the first-run help, if shown, and presses OK on the start dialog. */
	void startPlaying() {
		if (activity.dlgHowToPlay.isShowing()) {
			// The help's button is pressed with a touch down rather than clicked.
			press(activity.dlgHowToPlay.findViewById(R.id.btnStartGame));
		}
		click(activity.dlgGameStart, R.id.btnOk);
	}

	void click(Dialog dialog, int buttonId) {
		dialog.findViewById(buttonId).performClick();
		idle();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static void press(View button) {
		// Down and event time are 0, and the point (1, 1) lies inside the button.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for the game's thread, running what it posts to the main looper meanwhile. */
	static void waitUntil(String what, BooleanSupplier condition) {
		// It gives up after ten seconds and sleeps 10 ms between checks, so the game's thread can
		// run.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting until " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	/**
	 * Waits until the condition holds and the game's thread is back asleep, so the pass that
	 * changed the piece has ended: a turn or move changes the piece before its place.
	 */
	void waitForPiece(String what, BooleanSupplier condition) {
		waitUntil(what, () -> condition.getAsBoolean() && resting());
	}

	private boolean resting() {
		Thread.State state = view.thread.getState();
		// A waiting thread is between passes; a runnable one may be in the middle of changing the
		// piece.
		return state == Thread.State.WAITING || state == Thread.State.TIMED_WAITING;
	}

	float cellX(int x) {
		// This is the middle of the cell: x + 0.5 cells from the board's left edge. For example, x
		// 0 with 40 px cells is 20 px in.
		return view.thread.leftGameBoard + (x + 0.5f) * view.thread.sirkaKocky;
	}

	float cellY(int y) {
		return view.thread.topGameBoard + (y + 0.5f) * view.thread.sirkaKocky;
	}

	private long downTime;

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			// Every event of one gesture shares the down time of its ACTION_DOWN.
			downTime = now;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
	}

	/** A single tap: the gesture detector confirms it once the double tap time has passed. */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// 350 ms is longer than the platform's 300 ms double tap timeout, so the tap gets
		// confirmed.
		idleFor(350);
	}

	/** Taps the board to place the piece; waits until the game has bound the next one, or ended. */
	void place() {
		final Game g = game();
		final Kocka piece = g.getCakatel(0);
		tap(cellX(5), cellY(6));
		// It is done when the waiting piece has changed and either the game has ended or the next
		// piece is bound (pouzitaKocka 1) and the thread is resting.
		waitUntil("the piece landed", () -> g.getCakatel(0) != piece
				&& (g.getGameState() != Game.GameState.PLAYING || boundPiece(g) == 1 && resting()));
	}

	private static int boundPiece(Game g) {
		Bundle state = new Bundle();
		g.saveBundle(state);
		// -1 when the key is missing.
		return state.getInt("pouzitaKocka", -1);
	}

	/**
	 * Holds the board at cell (fromX, fromY) and drags it to (toX, toY); the finger stays down
	 * until the game's thread has moved the piece and holdMillis more, then the time a tap
	 * takes to be confirmed passes.
	 */
	void drag(int fromX, int fromY, int toX, int toY, long holdMillis, BooleanSupplier moved) {
		touch(MotionEvent.ACTION_DOWN, cellX(fromX), cellY(fromY));
		touch(MotionEvent.ACTION_MOVE, cellX(toX), cellY(toY));
		// The finger stays down until the thread has moved the piece, so the move is not cut short
		// by the release.
		waitForPiece("the piece moved", moved);
		idleFor(holdMillis);
		touch(MotionEvent.ACTION_UP, cellX(toX), cellY(toY));
		idleFor(350);
	}

	String board() {
		return board(game());
	}

	/** The board as saveBundle writes it: one character a cell, a space where it is empty. */
	public static String board(Game game) {
		Bundle state = new Bundle();
		game.saveBundle(state);
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < state.getInt("GameBoardHeight"); y++) {
			for (int x = 0; x < state.getInt("GameBoardWidth"); x++) {
				String c = state.getString("GameBoard;" + x + ";" + y);
				// An empty cell is saved as an empty string and shown as a space, so every row
				// keeps the board's width.
				s.append(c.isEmpty() ? " " : c);
			}
			s.append('\n');
		}
		return s.toString();
	}

	/** The first top-left corner, wrapping at the edges, where the piece covers no letter. */
	public static Coordinate firstFit(Game game, Kocka piece) {
		String[] rows = board(game).split("\n");
		// All rows have the same length, so the first row gives the width.
		int width = rows[0].length();
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < width; x++) {
				boolean fits = true;
				for (int j = 0; j < piece.getHeight(); j++) {
					for (int i = 0; i < piece.getWidth(); i++) {
						// The row and column indexes wrap with %, as the board does.
						fits &= piece.read(i, j) == null || rows[(y + j) % rows.length].charAt((x + i) % width) == ' ';
					}
				}
				if (fits) {
					return new Coordinate(x, y);
				}
			}
		}
		return null;
	}

	/** The piece in its present turn: rows ending in '/', '.' where it has no cell. */
	public static String shape(Kocka k) {
		StringBuilder s = new StringBuilder();
		for (int y = 0; y < k.getHeight(); y++) {
			for (int x = 0; x < k.getWidth(); x++) {
				s.append(k.read(x, y) == null ? '.' : k.read(x, y));
			}
			s.append('/');
		}
		return s.toString();
	}

	/** Where the piece on the board has its top-left corner. */
	public static Coordinate topLeft(Game game) {
		Bundle state = new Bundle();
		game.saveBundle(state);
		return new Coordinate(state.getInt("topLeftX"), state.getInt("topLeftY"));
	}

	/** The texts one frame of the game shows, drawn by the thread's doDraw. */
	ArrayList<String> shownTexts() {
		final ArrayList<String> texts = new ArrayList<String>();
		Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		try {
			// Only drawText is overridden, to collect the texts; every other drawing call still
			// goes to the bitmap.
			view.thread.doDraw(new Canvas(frame) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					texts.add(text);
				}
			});
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return texts;
	}

	/** What onSaveInstanceState writes, as the host keeps it for a new activity. */
	Bundle saved() {
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		return state;
	}

	/** Ends the game threads of every driver started so far. */
	static void stopAll() throws InterruptedException {
		for (GameDriver driver : running) {
			driver.view.thread.setRunning(false);
			// zobud wakes a waiting thread so that it sees the stopped flag; join then waits up to
			// 2 s for it to end.
			driver.view.thread.zobud();
			driver.view.thread.join(2000);
		}
		// Cleared so the next test starts with no drivers.
		running.clear();
	}
}
