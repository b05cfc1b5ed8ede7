/*
 * Runs one round of a word-building puzzle in which pieces carrying letters of `word` are dropped
 * onto a `GameBoard`. The constructor, `loadFromBundle` or `loadSharedPreferences` builds the
 * state, and `initGenerateKocky` then binds the first waiting piece into `pouzitaKocka`. After
 * that, `prichyt`, `presun` and `rotateRight` move the bound piece, and `polozKocku` commits it:
 * it scores the removed words, updates the per-length use counters, swaps in a fresh piece and
 * detects game over. Every change ends in `refreshAktualnePole`, which rebuilds the `aktualnePole`
 * display grid that the draw methods paint through `animThread`. LEVEL and SURVIVAL modes keep
 * separate clocks driven by the pause methods.
 */
package com.taltalix.android.word_puzzle.logic;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;

import com.taltalix.android.word_puzzle.ui.FadeOutAnimation;
import com.taltalix.android.word_puzzle.ui.WordPuzzleApplication;
import com.taltalix.android.word_puzzle.ui.WordPuzzleSurfaceView;
import com.taltalix.common.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

public class Game {
	public enum GameState {
		START, PLAYING, GAMEOVER, WIN
	}
	
	public enum GameMode {
		LEVEL, SURVIVAL, SURVIVAL_EASY, SURVIVAL_MEDIUM, SURVIVAL_HARD
	}
	
	/**
	 * Height of the rotate button in dip; `drawBtnRotateLevels` converts it to pixels for the
	 * current screen.
	 */
	public static final int BTN_ROTATE_HEIGHT = 60;

	/**
	 * Running score: `polozKocku` adds `skoreGain` of each placement, and `startLevel` and
	 * `restartSurvival` reset it to 0.
	 */
	private int skore = 0;
	// kocky, ktore aktualne mozeme vlozit na plochu
	private ArrayList<Kocka> cakatelia = new ArrayList<Kocka>();
	// pocet moznych pouziti podla poctu pismen kocky, -1 pri neobmedzenom pouziti
	private HashMap<Integer, Integer> moznePouzitia = new HashMap<Integer, Integer>();
	/**
	 * Per piece length, how many full-word placements remain before that length gains one extra
	 * use in `moznePouzitia`. The full-word length holds -1 and never counts down.
	 */
	private HashMap<Integer, Integer> zostavaNaDobytie = new HashMap<Integer, Integer>();
	private GameBoard gf;
	private Random r = new Random();
	/**
	 * Source of the letters on every generated piece, also passed to the board when a piece is
	 * placed. Its length sets the piece sizes and the keys of both counter maps.
	 */
	private String word;
	private GameState gameState;
	private GameMode gameMode;
	private long timeLevelStart; // zaciatok levelu
	private int level;
	private long timeForLevel; // dlzka levelu
	/**
	 * LEVEL-mode target: a placement that brings `skore` to this value or above switches the state
	 * to WIN.
	 */
	private int skoreNeeded;
	private boolean levelRunning; // je level prave spusteny?

	private long timeElapsed; // nahromadeny cas
	private long timeTillLastPause; // nahromadeny cas pri poslednej pauze
	private long lastPauseEnd; // System.currentTimeMillis() pri poslednom unpause / zaciatku
	private boolean paused;
	/**
	 * Baseline timestamp for `refreshTimeSurvival`, which adds the time since this moment.
	 * `unpauseGame` resets it so that time spent paused is not counted.
	 */
	private long lastTimeRefreshSurvival;
	/**
	 * Total number of words removed over all placements, summed in `polozKocku`.
	 */
	private int combinedWords = 0;

	public UmiestnenaKocka pouzitaKocka; // kocka, ktora je aktualne vlozena do plochy
	/**
	 * False while the bound piece covers a cell that already holds a letter. `refreshAktualnePole`
	 * recomputes it, and `polozKocku` does nothing while it is false.
	 */
	private boolean vlozitelne;

	/**
	 * Used by the two load methods, which fill every field themselves instead of validating
	 * dimensions.
	 */
	private Game() {

	}
	
	/**
	 * Requires positive dimensions and a word no longer than either board side, so a straight
	 * piece of the full word always fits. The third check is already implied by the second.
	 */
	public Game(int width, int height, String word, GameMode gm)
			throws IllegalArgumentException {
		if (!(width > 0 && height > 0))
			throw new IllegalArgumentException();

		if (!(word.length() <= width && word.length() <= height))
			throw new IllegalArgumentException();

		if (!(word.length() <= width * height))
			throw new IllegalArgumentException();

		gf = new GameBoard(width, height);
		// Display grid indexed [x][y] with one `Policko` per board cell. `refreshPolicko` indexes
		// it and the board with the same coordinates, so the dimensions must match.
		aktualnePole = new Policko[width][];

		for (int i = 0; i < aktualnePole.length; i++) {
			aktualnePole[i] = new Policko[height];

			for (int j = 0; j < height; j++) {
				aktualnePole[i][j] = new Policko();
			}
		}

		gameMode = gm;
		gameState = GameState.PLAYING;

		// Only LEVEL and SURVIVAL set up timing here. The SURVIVAL_EASY, SURVIVAL_MEDIUM and
		// SURVIVAL_HARD modes keep Java defaults of 0 and false.
		if (gameMode == GameMode.LEVEL) {
			level = 0;
			levelRunning = false;
		} else if (gameMode == GameMode.SURVIVAL) {
			timeElapsed = 0;
			timeTillLastPause = 0;
			lastPauseEnd = System.currentTimeMillis();
			paused = false;
		}

		// Must exist before `initGenerateKocky`, because that method binds the first waiting piece
		// into it.
		this.pouzitaKocka = new UmiestnenaKocka(gf);
		vlozitelne = true;
		this.word = word;

		initGenerateKocky();
	}

	/**
	 * Writes the full state under fixed string keys that `loadFromBundle` reads back. The board
	 * serializes its own cells into the same bundle.
	 */
	public void saveBundle(Bundle b) {
		b.putInt("GameBoardWidth", gf.getWidth());
		b.putInt("GameBoardHeight", gf.getHeight());
		gf.saveBundle(b);
		// Always written as true, so any saved bundle reads as a paused survival game.
		b.putBoolean("pausedSurvival", true);
		b.putString("word", word);
		b.putInt("skore", skore);
		b.putInt("pocetCakatelov", cakatelia.size());
		// kocky sa cisluju od 1
		int i = 1;
		// teraz kocky v cakateliach:
		for (Kocka k : cakatelia) {
			// Waiting pieces are stored under indices 1..n. The bound piece is recorded by its
			// index and found by reference identity, so the loader can reattach the same restored
			// object.
			k.saveBundle(i, b);
			if (pouzitaKocka.k == k)
				b.putInt("pouzitaKocka", i);
			i++;
		}
		// Counters are keyed as the prefix plus the length. For example, length 3 uses key
		// "moznePouzitia;3", so the loader can look each one up from a waiting piece's size.
		for (Integer pocetKociek : moznePouzitia.keySet()) {
			b.putInt("moznePouzitia;"
					+ Integer.toString(pocetKociek), moznePouzitia
					.get(pocetKociek));
		}
		for (Integer pocetKociek : zostavaNaDobytie.keySet()) {
			b.putInt("zostavaNaDobytie;"
					+ Integer.toString(pocetKociek), zostavaNaDobytie
					.get(pocetKociek));
		}
		pouzitaKocka.saveBundle(b);
		b.putSerializable("gameState", gameState);
		b.putSerializable("gameMode", gameMode);
		b.putLong("timeLevelStart", timeLevelStart);
		b.putInt("level", level);
		b.putLong("timeForLevel", timeForLevel);
		b.putInt("skoreNeeded", skoreNeeded);
		b.putBoolean("levelRunning", levelRunning);
		b.putLong("timeElapsed", timeElapsed);
		b.putLong("timeTillLastPause", timeTillLastPause);
		b.putLong("lastPauseEnd", lastPauseEnd);
		b.putBoolean("paused", paused);
	}

	/**
	 * Survival save: unlike the bundle it also stores `lastTimeRefreshSurvival`, but not the mode
	 * or any level fields. Only the PLAYING and GAMEOVER states are written, and any other state
	 * leaves the key unset.
	 */
	public void saveToSharedPreferences(SharedPreferences saved) {
		SharedPreferences.Editor c = saved.edit();
		c.putInt("GameBoardWidth", gf.getWidth());
		c.putInt("GameBoardHeight", gf.getHeight());
		gf.saveToSharedPreferences(c);
		c.putBoolean("pausedSurvival", true);
		c.putString("word", word);
		c.putInt("skore", skore);
		c.putInt("pocetCakatelov", cakatelia.size());
		c.putLong("timeElapsed", timeElapsed);
		c.putLong("timeTillLastPause", timeTillLastPause);
		c.putLong("lastPauseEnd", lastPauseEnd);
		c.putLong("lastTimeRefreshSurvival", lastTimeRefreshSurvival);
		// kocky sa cisluju od 1
		int i = 1;
		// teraz kocky v cakateliach:
		for (Kocka k : cakatelia) {
			k.saveToSharedPreferences(i, c);
			if (pouzitaKocka.k == k)
				c.putInt("pouzitaKocka", i);
			i++;
		}
		for (Integer pocetKociek : moznePouzitia.keySet()) {
			c.putInt("moznePouzitia;" + Integer.toString(pocetKociek),
					moznePouzitia.get(pocetKociek));
		}
		for (Integer pocetKociek : zostavaNaDobytie.keySet()) {
			c.putInt("zostavaNaDobytie;"
					+ Integer.toString(pocetKociek), zostavaNaDobytie
					.get(pocetKociek));
		}
		pouzitaKocka.saveToSharedPreferences(c);
		// ukladaju sa iba stavy PLAYING a GAMEOVER
		if (gameState == GameState.PLAYING)
			c.putString("gameState", "PLAYING");
		else if (gameState == GameState.GAMEOVER)
			c.putString("gameState", "GAMEOVER");
		// `commit` writes the preferences synchronously before returning.
		c.commit();
	}

	/**
	 * Rebuilds a game from a bundle written by `saveBundle`. Dimensions are read first so the
	 * board and display grid can be sized before anything is placed on them.
	 */
	public static Game loadFromBundle(Bundle b) {
		Game game = new Game();
		int w = b.getInt("GameBoardWidth");
		int h = b.getInt("GameBoardHeight");
		GameBoard gf = new GameBoard(w, h);
		gf.loadFromBundle(b);
		game.gf = gf;
		game.aktualnePole = new Policko[game.gf.getWidth()][];
		for (int i = 0; i < game.aktualnePole.length; i++) {
			game.aktualnePole[i] = new Policko[gf.getHeight()];
			for (int j = 0; j < gf.getHeight(); j++)
				game.aktualnePole[i][j] = new Policko();
		}
		game.word = b.getString("word");
		game.skore = b.getInt("skore", 0);
		// Missing keys fall back to 3 waiting pieces and -1, meaning no bound piece, so
		// `kockaVPoli` stays null.
		int pocetCakatelov = b.getInt("pocetCakatelov", 3);
		int pouzitaKocka = b.getInt("pouzitaKocka", -1);
		Kocka kockaVPoli = null;
		for (int i = 1; i <= pocetCakatelov; i++) {
			Kocka k = Kocka.loadFromBundle(i, b);
			game.cakatelia.add(k);
			if (pouzitaKocka == i)
				kockaVPoli = k;

		}
		// Counters are restored only for lengths that appear among the loaded waiting pieces, and
		// a missing key gives -1.
		for (Kocka k : game.cakatelia) {
			game.moznePouzitia.put(k.getNumberOfChars(),
					b.getInt("moznePouzitia;"
							+ Integer.toString(k.getNumberOfChars()), -1));
			game.zostavaNaDobytie
					.put(k.getNumberOfChars(), b.getInt("zostavaNaDobytie;"
							+ Integer.toString(k.getNumberOfChars()), -1));
		}
		game.pouzitaKocka = new UmiestnenaKocka(game.gf);
		// Receives the restored piece object, or null, so the placed piece shares identity with
		// the entry in `cakatelia`.
		game.pouzitaKocka.loadFromBundle(kockaVPoli, b);

		game.gameMode = (GameMode) b.getSerializable("gameMode"); 
		game.gameState = (GameState) b.getSerializable("gameState");
		game.timeLevelStart = b.getLong("timeLevelStart");
		game.level = b.getInt("level");
		game.timeForLevel = b.getLong("timeForLevel");
		game.skoreNeeded = b.getInt("skoreNeeded");

		game.levelRunning = b.getBoolean("levelRunning");
		game.timeElapsed = b.getLong("timeElapsed");
		game.timeTillLastPause = b.getLong("timeTillLastPause");
		game.lastPauseEnd = b.getLong("lastPauseEnd");
		game.paused = b.getBoolean("paused");

		// Last, the display grid is rebuilt and `initGenerateKocky` runs, which clears
		// `cakatelia`, recreates both counter maps and binds a newly generated piece.
		game.refreshAktualnePole();
		game.initGenerateKocky();

		return game;
	}

	/**
	 * Mirrors `loadFromBundle` for the survival save. Missing dimensions default to 0 and a
	 * missing word to a fixed default.
	 */
	public static Game loadSharedPreferences(SharedPreferences saved) {
		Game game = new Game();
		GameBoard gf = new GameBoard(saved.getInt("GameBoardWidth", 0),
				saved.getInt("GameBoardHeight", 0));
		gf.loadSharedPreferences(saved);
		game.gf = gf;
		game.aktualnePole = new Policko[game.gf.getWidth()][];
		for (int i = 0; i < game.aktualnePole.length; i++) {
			game.aktualnePole[i] = new Policko[gf.getHeight()];
			for (int j = 0; j < gf.getHeight(); j++)
				game.aktualnePole[i][j] = new Policko();
		}
		game.word = saved.getString("word", "FUCK");
		game.skore = saved.getInt("skore", 0);
		int pocetCakatelov = saved.getInt("pocetCakatelov", 3);
		int pouzitaKocka = saved.getInt("pouzitaKocka", -1);
		Kocka kockaVPoli = null;
		for (int i = 1; i <= pocetCakatelov; i++) {
			Kocka k = Kocka.loadSharedPreferences(i, saved);
			game.cakatelia.add(k);
			if (pouzitaKocka == i)
				kockaVPoli = k;
		}
		for (Kocka k : game.cakatelia) {
			game.moznePouzitia.put(k.getNumberOfChars(),
					saved.getInt("moznePouzitia;"
							+ Integer.toString(k.getNumberOfChars()), -1));
			game.zostavaNaDobytie
					.put(k.getNumberOfChars(), saved.getInt("zostavaNaDobytie;"
							+ Integer.toString(k.getNumberOfChars()), -1));
		}
		game.pouzitaKocka = new UmiestnenaKocka(game.gf);
		game.pouzitaKocka.loadSharedPreferences(kockaVPoli, saved);
		// GameMode is ignored, it is always survival
		if ("GAMEOVER".equals(saved.getString("gameState", "PLAYING")))
			game.gameState = GameState.GAMEOVER;
		else
			game.gameState = GameState.PLAYING;
		// The mode is fixed to SURVIVAL, since `saveToSharedPreferences` stores no mode. The state
		// can only come back as PLAYING or GAMEOVER.
		game.gameMode = GameMode.SURVIVAL;
		game.timeElapsed = saved.getLong("timeElapsed", 0);
		game.timeTillLastPause = saved.getLong("timeTillLastPause", 0);
		game.lastPauseEnd = saved.getLong("lastPauseEnd", 0);
		game.refreshAktualnePole();
		game.initGenerateKocky();
		return game;
	}

	/**
	 * Removes every key in the preferences, then writes `pausedSurvival` as false, so that one
	 * flag survives the clear.
	 */
	public static void deleteSavedSurvival(SharedPreferences saved) {
		SharedPreferences.Editor e = saved.edit();
		e.clear();
		e.putBoolean("pausedSurvival", false);
		e.commit();
	}

	/**
	 * Resets the waiting pieces and counters, binds the first piece and refreshes the display
	 * grid. `word` must already be set, because all sizes derive from its length.
	 */
	public void initGenerateKocky() {
		cakatelia.clear();
		// Generates one waiting piece whose length is the word length minus 0, 1 or 2, never below
		// 2.
		for (int i = 0; i < 1; i++) {
			cakatelia.add(generateKocka(Math.max(word.length()
					- new Random().nextInt(3), 2)));
		}
		// For a 5-letter word: length 5 has unlimited uses (-1), length 4 has 5 uses and length 3
		// has 3. Their countdowns start at 3 and 5 full-word placements.
		moznePouzitia = new HashMap<Integer, Integer>();
		zostavaNaDobytie = new HashMap<Integer, Integer>();
		moznePouzitia.put(word.length(), -1);
		moznePouzitia.put(word.length() - 1, 5);
		moznePouzitia.put(word.length() - 2, 3);
		zostavaNaDobytie.put(word.length(), -1);
		zostavaNaDobytie.put(word.length() - 1, 3);
		zostavaNaDobytie.put(word.length() - 2, 5);

		// Binds the first waiting piece. Any failure is only printed, and the grid is refreshed
		// either way.
		try {
			vlozKocku(getCakatel(0));
		} catch (Exception e) {
			e.printStackTrace();
		}
		refreshAktualnePole();
	}

	// nahodne rastuci tvar kocky, ktory sa zmesti do hracej plochy
	public Kocka generateKocka(int numberOfChars)
			throws IllegalArgumentException {
		// Grows a random connected shape from (0,0) one cell at a time, each time picking
		// uniformly from the frontier of unused neighbours. Length must lie within 1..word length.
		// Frontier cells are admitted only while the frontier's bounding box still fits the board,
		// so the final shape does too.
		if (numberOfChars > word.length() || numberOfChars <= 0)
			throw new IllegalArgumentException();
		int width = 0, height = 0;
		int w1 = 0, w2 = 0, h1 = 0, h2 = 0;
		int realW1 = 0, realW2 = 0, realH1 = 0, realH2 = 0;
		HashSet<Coordinate> result = new HashSet<Coordinate>();
		ArrayList<Coordinate> resultList = new ArrayList<Coordinate>();
		// The set gives fast membership tests, and the list gives indexed random picks. Both
		// always hold the same frontier cells.
		HashSet<Coordinate> okolie = new HashSet<Coordinate>();
		ArrayList<Coordinate> okoliePoradie = new ArrayList<Coordinate>();
		Coordinate c = new Coordinate(0, 0);
		okolie.add(c);
		okoliePoradie.add(c);
		Coordinate pridavana;
		int nextChosen;

		for (int i = 0; i < numberOfChars; i++) {
			// `nextChosen` indexes the frontier list, and the chosen cell moves from the frontier
			// into the shape.
			nextChosen = r.nextInt(okoliePoradie.size());
			pridavana = okoliePoradie.get(nextChosen);
			result.add(pridavana);
			resultList.add(pridavana);
			okolie.remove(pridavana);
			// `realW1`..`realH2` track the bounding box of the chosen cells only. `w1`..`h2` also
			// cover the frontier and are used for the size limit.
			realW1 = Math.min(pridavana.x, realW1);
			realW2 = Math.max(pridavana.x + 1, realW2);
			realH1 = Math.min(pridavana.y, realH1);
			realH2 = Math.max(pridavana.y + 1, realH2);
			// odstranenie prvku: na jeho miesto sa presunie posledny
			if (nextChosen == okoliePoradie.size() - 1)
				okoliePoradie.remove(nextChosen);
			else
				okoliePoradie.set(nextChosen,
						okoliePoradie.remove(okoliePoradie.size() - 1));

			// A neighbour joins the frontier if it lies inside the current frontier box on an
			// axis, or if the box can still grow by one on that axis. Neighbours differ in one
			// coordinate, so each addition grows the box by at most one.
			for (Coordinate sused : pridavana.susedia()) {
				if (!result.contains(sused) && !okolie.contains(sused)) {
					if (sused.x >= w1 && sused.x + 1 <= w2 || width + 1 <= gf.getWidth()) {
						if (sused.y >= h1 && sused.y + 1 <= h2 || height + 1 <= gf.getHeight()) {
							okolie.add(sused);
							okoliePoradie.add(sused);
							w1 = Math.min(sused.x, w1);
							w2 = Math.max(sused.x + 1, w2);
							width = w2 - w1;
							h1 = Math.min(sused.y, h1);
							h2 = Math.max(sused.y + 1, h2);
							height = h2 - h1;
						}
					}
				}
			}
		}
		// Example: cells (0,0), (1,0), (1,-1) give realW1=0, realW2=2, realH1=-1, realH2=1, so the
		// piece has origin (0,-1) and size 2x2.
		return new Kocka(realW1, realH1, realW2 - realW1, realH2 - realH1,
				resultList, randomCharSubset(numberOfChars), numberOfChars);
	}

	// precondition: 0 < number <= word.length()
	private char[] randomCharSubset(int number)
			throws IllegalArgumentException {
		// Picks `number` distinct positions of `word` in random order, so a letter repeated in the
		// word can appear repeatedly on a piece.
		if (!(number <= word.length() && number > 0))
			throw new IllegalArgumentException();
		char[] result = new char[number];
		boolean[] used = new boolean[word.length()];
		for (int i = 0; i < used.length; i++)
			used[i] = false;

		for (int i = 0; i < result.length; i++) {
			// poradie vyberaneho este nepouziteho pismena
			int nextIndex = r.nextInt(word.length() - i) + 1;
			int counter = 0;
			for (int j = 0; j < word.length(); j++) {
				if (!used[j])
					counter++;
				if (counter == nextIndex) {
					result[i] = word.charAt(j);
					used[j] = true;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * True while the bound piece is placed on the board, which every move, rotate and place method
	 * checks first.
	 */
	public boolean kockaVPoli() {
		return pouzitaKocka.jeUmiestnena();
	}

	/**
	 * Accepts only pieces currently in `cakatelia` and throws otherwise, then refreshes the grid
	 * to show the new position.
	 */
	public void vlozKocku(Kocka k) throws Exception {
		if (cakatelia.contains(k)) {
			pouzitaKocka.bindKocka(k);
			refreshAktualnePole();
		} else
			throw new IllegalArgumentException();
	}

	/**
	 * Commits the bound piece only when it is placed and overlaps no letter; otherwise the call
	 * does nothing. The board returns what vanished, and this method then scores it, animates it,
	 * updates the counters, replaces the piece and checks for the end of the game.
	 */
	public void polozKocku() throws Exception {
		if (kockaVPoli() && vlozitelne) {
			// `z` carries the count of removed words and a map from each vanished cell to its
			// letter.
			Zmiznutie z = gf.vlozKocku(pouzitaKocka, word);
			skore += skoreGain(z);
			combinedWords += z.pocetZmiznutychSlov;

			for (Coordinate c : z.zmiznutePolia.keySet()) {
				L.d(Integer.toString(c.x) + " "
						+ Integer.toString(c.y) + " " + "ZMIZLO!",
						Character.toString(z.zmiznutePolia.get(c)) + " " + "ZMIZLO!");
				// Builds each fade-out at the cell's screen rectangle (origin plus cell size times
				// index) with a letter size of 0.8 cells. `animThread` must be set before this
				// runs.
				FadeOutAnimation foAnim = new FadeOutAnimation(
						new Rect(
								(int) (animThread.leftGameBoard + animThread.sirkaKocky * c.x),
								(int) (animThread.topGameBoard + animThread.sirkaKocky * c.y),
								(int) (animThread.leftGameBoard + animThread.sirkaKocky
										* (c.x + 1)),
								(int) (animThread.topGameBoard + animThread.sirkaKocky
										* (c.y + 1))),
						animThread.sirkaKocky * 0.8f,
						z.zmiznutePolia.get(c), null);
				animThread.animationRunner.addAnimation(foAnim);
			}
			// skoncil hru?
			if (gameMode == GameMode.LEVEL && skore >= skoreNeeded) {
				// The game ends on WIN without generating a replacement piece.
				gameState = GameState.WIN;
				pouzitaKocka.unbindKocka();
			} else {
				if (z.pocetZmiznutychSlov > 0)
					graphicsNeedRefresh = true;
				// The length is read before `unbindKocka` further down, while `pouzitaKocka.k`
				// still refers to the placed piece.
				int dlzkaSlova = pouzitaKocka.k.getNumberOfChars();
				if (dlzkaSlova == word.length()) {
					// A full-word placement counts down every shorter length. At 0 that length
					// gains one use and the countdown restarts at (word length - length) * 2 + 1.
					// For a 5-letter word, that is 3 for length 4 and 5 for length 3.
					for (Integer dlzka : zostavaNaDobytie.keySet()) {
						// kocky s celym slovom sa nedobijaju
						if (dlzka != word.length()) {
							zostavaNaDobytie.put(dlzka, zostavaNaDobytie
									.get(dlzka) - 1);
							// ak 0, zvysi sa pocet pouziti a odpocet zacne znova
							if (zostavaNaDobytie.get(dlzka) == 0) {
								moznePouzitia.put(dlzka, moznePouzitia.get(
										dlzka)
										+ 1);
								zostavaNaDobytie.put(dlzka,
										(word.length() - dlzka) * 2
												+ 1);
							}
						}
					}
				} else {
					// A shorter piece uses up one of its length's uses. Unlimited lengths never
					// reach this branch, so -1 is never decremented.
					moznePouzitia.put(dlzkaSlova, moznePouzitia.get(dlzkaSlova)
							- 1);
				}

				// A shorter length with no uses left gives a full-word piece instead.
				int dlzkaNovej = Math.max(word.length() - new Random().nextInt(3), 2);
				// A 0 for the chosen length switches generation to the full word length. A value
				// of -1 (unlimited) is not 0, so full-word pieces are never blocked.
				Kocka newKocka = generateKocka(moznePouzitia.get(dlzkaNovej) == 0 ? word.length() : dlzkaNovej);
				boolean vlozitelnaNejakaKocka = false;
				Kocka k = null;
				// Replaces the placed piece in its slot with the new one, then checks whether any
				// waiting piece fits somewhere on the board.
				for (int i = 0; i < cakatelia.size(); i++) {
					if (pouzitaKocka.k == cakatelia.get(i))
						cakatelia.set(i, newKocka);
					k = cakatelia.get(i);
					// da sa niektora kocka vlozit niekam do plochy?
					if (!vlozitelnaNejakaKocka && gf.vlozitelnaKockaNiekamDoPlochy(k))
						vlozitelnaNejakaKocka = true;
				}
				// ak nie, tak koniec hry
				if (!vlozitelnaNejakaKocka) {
					// No waiting piece can be placed anywhere, so the game is over.
					gameState = GameState.GAMEOVER;
					gf.vlozitelnaKockaNiekamDoPlochy(k);
				}
				// The piece is unbound in every case, but the next waiting piece is bound only
				// while play continues.
				pouzitaKocka.unbindKocka();
				if (gameState == GameState.PLAYING)
					try {
						vlozKocku(getCakatel(0));
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			refreshAktualnePole();
		}
	}

	/**
	 * One word scores 1 and more words score 2 to the power of the count. For example 2 words give
	 * 4 and 3 words give 8; 0 gives 0.
	 */
	private int skoreGain(Zmiznutie z) {
		return z.pocetZmiznutychSlov > 1 ? (int) Math.pow(2,
				z.pocetZmiznutychSlov) : z.pocetZmiznutychSlov;
	}

	/**
	 * Rotates only a placed piece. A rotation that throws is ignored, which leaves the piece and
	 * the grid unchanged.
	 */
	public void rotateRight() {
		if (kockaVPoli())
			try {
				pouzitaKocka.rotateRight();
				refreshAktualnePole();
			} catch (Exception e) {
			}
	}

	// ak su suradnice mimo hracej plochy, vyhodi vynimku, inac true
	public boolean prichyt(int x, int y) {
		// Stores the grab point inside the board for later `presun` calls. It returns false when
		// no piece is placed and throws for coordinates off the board.
		if (kockaVPoli()) {
			if (x >= 0 && x < gf.getWidth() && y >= 0 && y < gf.getHeight())
				pouzitaKocka.setPrichyt(x, y);
			else
				throw new IllegalArgumentException(
						"Suradnice mimo hracej plochy.");
			return true;
		} else
			return false;
	}

	/**
	 * Clears the grab point set by `prichyt`, if a piece is placed.
	 */
	public void pusti() {
		if (kockaVPoli())
			pouzitaKocka.zrusPrichyt();
	}

	/**
	 * Returns whether the piece actually moved, and refreshes the grid only in that case.
	 */
	public boolean presun(int x, int y) {
		if (kockaVPoli()) {
			boolean pohloSa = pouzitaKocka.pohniKocku(x, y);
			if (pohloSa)
				refreshAktualnePole();
			return pohloSa;
		} else
			return false;
	}

	// Policko: farba a pismeno
	private Policko[][] aktualnePole;
	// pri otoceni
	private Policko[][] aktualnePoleRotateHelper;

	// return: true if there is a conflict cause both kocka and a letter are on
	// this point
	private boolean refreshPolicko(int x, int y) {
		// Rebuilds one display cell and reports whether the bound piece and a board letter overlap
		// there.
		if (x < 0 || x >= aktualnePole.length || y < 0
				|| y >= aktualnePole[x].length)
			throw new IllegalArgumentException();
		// Colours: red where the piece lies on a letter, green where it lies on an empty cell,
		// white for a board letter alone, black for an empty cell.
		Character cKocka = pouzitaKocka.pismenoKocky(x, y);
		if (cKocka != null) {
			aktualnePole[x][y].pismeno = cKocka;
			// ak je tu aj pismeno
			if (gf.getPolicko(x, y) != null) {
				aktualnePole[x][y].farba = Policko.RED;
				return true;
			} else
				aktualnePole[x][y].farba = Policko.GREEN;
		} else {
			if (gf.getPolicko(x, y) != null) {
				aktualnePole[x][y].farba = Policko.WHITE;
				aktualnePole[x][y].pismeno = gf.getPolicko(x, y);
			} else {
				aktualnePole[x][y].farba = Policko.BLACK;
				aktualnePole[x][y].pismeno = null;
			}
		}
		return false;
	}

	/**
	 * Rescans every cell, flags the graphics as changed and recomputes `vlozitelne`. One red cell
	 * is enough to block placement.
	 */
	private void refreshAktualnePole() {
		boolean konflikt = false;
		graphicsNeedRefresh = true;
		for (int i = 0; i < gf.getWidth(); i++)
			for (int j = 0; j < gf.getHeight(); j++) {
				if (refreshPolicko(i, j))
					konflikt = true;
			}
		this.vlozitelne = !konflikt;
	}

	/**
	 * Prints the display grid (columns as x, rows as y) and the waiting pieces to standard output.
	 */
	public void print() {
		System.out.println("AKTUALNE POLE:");
		System.out.print(" ");
		for (int i = 0; i < gf.getWidth(); i++)
			System.out.print(" " + i);
		System.out.println();
		for (int j = 0; j < gf.getHeight(); j++) {
			System.out.print(j);
			for (int i = 0; i < gf.getWidth(); i++) {
				System.out.print(" ");
				aktualnePole[i][j].print();
			}
			System.out.println();
		}
		if (!cakatelia.isEmpty()) {
			System.out.println("AKTUALNE KOCKY:");
			for (Kocka k : cakatelia) {
				k.print();
			}
		}
	}

	/**
	 * Returns null for any index outside the list instead of throwing.
	 */
	public Kocka getCakatel(int i) {
		return cakatelia.size() > i && i >= 0 ? cakatelia.get(i) : null;
	}

	/**
	 * Paints the frame, the background and word bitmaps, then each cell. It takes all geometry
	 * from `animThread`, whose cell counts must not exceed the dimensions of `aktualnePole`.
	 */
	public void drawBoard(Canvas c) {
		// cierne okraje okolo hracej plochy, dolezite kvoli zaokruhleniu:
		animThread.paint.setColor(Color.BLACK);
		c.drawRect(animThread.leftGameBoard - animThread.marginGameBoard, animThread.topGameBoard - animThread.marginGameBoard, 
					animThread.rightGameBoard + animThread.marginGameBoard, animThread.bottomGameBoard + animThread.marginGameBoard, animThread.paint);
		
		// pozadie hracej plochy:
		c.drawBitmap(animThread.boardBackground, animThread.leftGameBoard, animThread.topGameBoard, animThread.paint);
		
		// slova z pozadia
		c.drawBitmap(animThread.words, animThread.leftWords, animThread.topWords, animThread.paint);
		for (int j = 0; j < animThread.vyskaPocetKociek; j++) {
			for (int i = 0; i < animThread.sirkaPocetKociek; i++) {
				aktualnePole[i][j].draw(c, new Rect(
						(int) (animThread.leftGameBoard + animThread.sirkaKocky * i),
						(int) (animThread.topGameBoard + animThread.sirkaKocky * j),
						(int) (animThread.leftGameBoard + animThread.sirkaKocky * (i + 1)),
						(int) (animThread.topGameBoard + animThread.sirkaKocky * (j + 1))),
								
								animThread);
			}
		}
		
	}
	
	
	

	/**
	 * Variant that scales the bitmaps to fit and draws grid lines, with cells inset so the lines
	 * stay visible.
	 */
	public void drawSimplifiedBoard(Canvas c) {
		// cierne okraje okolo hracej plochy, dolezite kvoli zaokruhleniu:

		animThread.paint.setColor(Color.BLACK);
		c.drawRect(animThread.leftGameBoard - animThread.marginGameBoard, animThread.topGameBoard - animThread.marginGameBoard, 
					animThread.rightGameBoard + animThread.marginGameBoard, animThread.bottomGameBoard + animThread.marginGameBoard, animThread.paint);
		
		// pozadie hracej plochy sa opakuje pod sebou, kym nepokryje celu vysku
		// h is the tile height that keeps the bitmap's aspect ratio at board width. It must be
		// positive, or the division for tiles fails.
		int h = (int) ((double) (animThread.sirkaKocky * animThread.sirkaPocetKociek) / animThread.boardBackground.getWidth() * animThread.boardBackground.getHeight());
		// For example, a 300 px wide board, a 600x200 bitmap and a 500 px high board give h = 100
		// and 5 whole tiles. The last rectangle then fills whatever height remains, which here is
		// zero.
		int tiles = (int) ((double) (animThread.sirkaKocky * animThread.vyskaPocetKociek) / h);  
		for (int i = 0; i < tiles; i++) {
			c.drawBitmap(animThread.boardBackground, new Rect(0, 0, animThread.boardBackground.getWidth(), animThread.boardBackground.getHeight()), 
					new Rect(animThread.leftGameBoard, animThread.topGameBoard + i * h, 
						animThread.leftGameBoard + (int) (animThread.sirkaKocky * animThread.sirkaPocetKociek), 
						animThread.topGameBoard + (i + 1) * h), animThread.paint);
		}
		
		// zvysok plochy pod poslednym celym obrazkom
		c.drawBitmap(animThread.boardBackground, 
				new Rect(0, 0, animThread.boardBackground.getWidth(), animThread.boardBackground.getHeight()), 
				new Rect(animThread.leftGameBoard, animThread.topGameBoard + tiles * h, 
					animThread.leftGameBoard + (int) (animThread.sirkaKocky * animThread.sirkaPocetKociek), 
					animThread.topGameBoard + (int) (animThread.sirkaKocky * animThread.vyskaPocetKociek)), animThread.paint);
		
		// The word bitmap is scaled to 90% of the board height, keeping its aspect ratio, and
		// centred on both axes.
		float wordsHeight = (int) (animThread.sirkaKocky * animThread.vyskaPocetKociek * 0.9f);
		float wordsWidth = wordsHeight / animThread.words.getHeight() * animThread.words.getWidth();
		c.drawBitmap(animThread.words, 
				new Rect(0, 0, animThread.words.getWidth(), animThread.words.getHeight()), 
				new Rect((int) (animThread.leftGameBoard + ((int) (animThread.sirkaKocky * animThread.sirkaPocetKociek)
					- wordsWidth) / 2.0f), 
					(int) (animThread.topGameBoard + ((int) (animThread.sirkaKocky * animThread.vyskaPocetKociek)
					- wordsHeight) / 2.0f), 
					(int) (animThread.leftGameBoard + ((int) (animThread.sirkaKocky * animThread.sirkaPocetKociek)
					- wordsWidth) / 2.0f + (int) (wordsWidth)),
					(int) (animThread.topGameBoard + ((int) (animThread.sirkaKocky * animThread.vyskaPocetKociek)
					- wordsHeight) / 2.0f + (int) (wordsHeight))),
				animThread.paint);
		// ciarky medzi kockami:
		animThread.paint.setColor(Color.BLACK);
		// Stroke width 0 draws one-pixel hairlines regardless of scaling.
		animThread.paint.setStrokeWidth(0.0f);
		for (int i = 1; i < animThread.sirkaPocetKociek; i++) {
			c.drawLine((int) (animThread.leftGameBoard + i * animThread.sirkaKocky), 
					animThread.topGameBoard, 
					(int) (animThread.leftGameBoard + i * animThread.sirkaKocky), 
					animThread.bottomGameBoard, 
					animThread.paint);
			
		}
		for (int i = 1; i < animThread.vyskaPocetKociek; i++) {
			c.drawLine(animThread.leftGameBoard, 
					(int) (animThread.topGameBoard + animThread.sirkaKocky * i), 
					animThread.rightGameBoard, 
					(int) (animThread.topGameBoard + animThread.sirkaKocky * i), 
					animThread.paint);
		}
		
		for (int j = 0; j < animThread.vyskaPocetKociek; j++) {
			for (int i = 0; i < animThread.sirkaPocetKociek; i++) {
				// Insetting each cell by 1 px on every side keeps the grid lines drawn above
				// visible.
				aktualnePole[i][j].drawSimplified(c, new Rect(
						(int) (animThread.leftGameBoard + animThread.sirkaKocky * i) + 1,
						(int) (animThread.topGameBoard + animThread.sirkaKocky * j) + 1,
						(int) (animThread.leftGameBoard + animThread.sirkaKocky * (i + 1)) - 1,
						(int) (animThread.topGameBoard + animThread.sirkaKocky * (j + 1)) - 1),
								animThread);
			}
		}
	}
	
	/**
	 * Draws the waiting pieces in the next-piece panel, but only in portrait orientation with at
	 * least one piece. Two layouts are sized, and the one giving larger cells is drawn.
	 */
	public void drawNextBoard(Canvas c) throws Exception {
			c.drawBitmap(animThread.nextBackground, animThread.leftNextBoard, animThread.topNextBoard, animThread.paint);
			
			// rozmery su pomery k vyske okienka board-u:
			// medzera medzi kockami je pomer k sirke kocky
			float pomerVnutornaMedzeraKocka = 0.5f;
			float pomerOkraje = 0.05f;
			float pomerUseCounter = 0.25f;
			float pomerAfterUseCounterMedzera = 0.05f;
	
			// Vertical layout: a use counter sits above each piece, so its height is taken out of
			// the space available for the pieces.
			if (animThread.orientation == Configuration.ORIENTATION_PORTRAIT && !cakatelia.isEmpty()) {
				// rozlozenie s pocitadlom pouziti nad kockami
				int vyska = animThread.bottomNextBoard - animThread.topNextBoard;
				int sirka = animThread.rightNextBoard - animThread.leftNextBoard;
				float okrajW = vyska * pomerOkraje;
				float userCounterAreaW = vyska * pomerUseCounter;
				float afterUserCounterW = vyska * pomerAfterUseCounterMedzera;
				int wPix = (int) (sirka - 2 * okrajW);
				int hPix = (int) (vyska - 2 * okrajW - userCounterAreaW - afterUserCounterW);
				int wDielce = 0;
				int hDielce = 0;
				for (Kocka k: cakatelia) {
					wDielce += k.getWidth();
					hDielce = Math.max(hDielce, k.getHeight());
				}
				// Cell size is the smaller of the height-limited and width-limited sizes, where
				// gaps are half a cell. For example, wPix 300, hPix 100 and one 3x2 piece give 50
				// versus 100, so cells are 50 and the leftover 150 px becomes two gaps of 75.
				float heightNavrh = (float) hPix/hDielce;
				float widthNavrh = wPix/((cakatelia.size() - 1) * pomerVnutornaMedzeraKocka + wDielce);
				float sirkaKocky, wMedzera, aktualHeight, aktualWidth;
				if (widthNavrh > heightNavrh) {
					sirkaKocky = heightNavrh;
					wMedzera = (wPix - wDielce * sirkaKocky)/(cakatelia.size() + 1);
					aktualWidth = animThread.leftNextBoard + okrajW + wMedzera;
				} else {
					sirkaKocky = widthNavrh;
					wMedzera = sirkaKocky * pomerVnutornaMedzeraKocka;
					aktualWidth = animThread.leftNextBoard + okrajW;
				}
				
				// rozlozenie s pocitadlom pouziti v riadku pred kazdou kockou
					float okraj2 = vyska * pomerOkraje;
					float userCounterAreaH2 = vyska * pomerUseCounter;
					float afterUserCounterW2 = vyska * pomerAfterUseCounterMedzera;
					float aktualHeight2 = animThread.topNextBoard + okraj2;
					float wPix2 = sirka - 2 * okraj2;
					for (Kocka k: cakatelia) {
						// Horizontal layout: the counter text sits in the row before each piece,
						// so its width plus a gap is reserved. Pieces with no counter reserve
						// nothing.
						float c2 = usesCountWidthInRow(k.getNumberOfChars(), userCounterAreaH2);
						if (c2 != 0)
							wPix2 -= c2 + afterUserCounterW2;
					}
					float hPix2 = vyska - 2 * okraj2;
					float heightNavrh2 = hPix2/hDielce;
					float widthNavrh2 = wPix2/((cakatelia.size() - 1) * pomerVnutornaMedzeraKocka + wDielce);
					float sirkaKocky2, wMedzera2, aktualWidth2;
					if (widthNavrh2 > heightNavrh2) {
						sirkaKocky2 = heightNavrh2;
						wMedzera2 = (wPix2 - wDielce * sirkaKocky2)/(cakatelia.size() + 1);
						aktualWidth2 = animThread.leftNextBoard + okraj2 + wMedzera2;
					} else {
						sirkaKocky2 = widthNavrh2;
						wMedzera2 = sirkaKocky2 * pomerVnutornaMedzeraKocka;
						aktualWidth2 = animThread.leftNextBoard + okraj2;
					}
				
				// vyberie sa rozlozenie s vacsimi kockami
				if (sirkaKocky2 > sirkaKocky)
					// horizontalna
					{
					// This branch is taken when the horizontal layout yields larger cells. Each
					// counter and piece is centred vertically in the panel and placed left to
					// right.
					float vyskaStredu2 = vyska - 2 * okraj2;
					float poziciaTextuY2 = 0;
					float vyskaTextu2 = 0, vyskaKocky2 = 0, sirkaTextu2 = 0, kockaY2 = 0;
					for (Kocka k : cakatelia) {
						vyskaKocky2 = sirkaKocky2 * k.getHeight();
						vyskaTextu2 = userCounterAreaH2;
						sirkaTextu2 = usesCountWidthInRow(k.getNumberOfChars(), userCounterAreaH2);
						if (sirkaTextu2 != 0) {
							// Centres the text band vertically and derives its baseline with the
							// ratio `Util.velkostCislaZTextSize`.
							poziciaTextuY2 = (vyskaStredu2 - vyskaTextu2)/2 + aktualHeight2 + vyskaTextu2 - (vyskaTextu2 - Util.velkostCislaZTextSize * vyskaTextu2)/2;
							
							this.drawPartsLeftInRow(c, aktualWidth2, poziciaTextuY2, userCounterAreaH2, k.getNumberOfChars());
							aktualWidth2 += sirkaTextu2 + afterUserCounterW2;
						}
						kockaY2 = (vyskaStredu2 - vyskaKocky2)/2 + aktualHeight2;
						Rect r = new Rect((int) aktualWidth2, (int) kockaY2,
								(int) (aktualWidth2 + k.getWidth() * sirkaKocky2), (int) (kockaY2 + vyskaKocky2));
						aktualWidth2 += k.getWidth() * sirkaKocky2 + wMedzera2;
						// The last two flags mark the bound piece and pieces whose length has no
						// uses left.
						k.drawKocka(c, r, sirkaKocky2, animThread, pouzitaKocka.k == k, moznePouzitia.get(k.getNumberOfChars()) == 0);
					}
					return;
				} else {
					// vertikalna
					aktualHeight = animThread.topNextBoard + okrajW + userCounterAreaW + afterUserCounterW;
					// Pieces run left to right starting below the counter band, each advancing by
					// its width plus the gap.
					for (Kocka k : cakatelia) {
						Rect r = new Rect((int) aktualWidth, (int) aktualHeight, (int) (aktualWidth + k.getWidth() * sirkaKocky),
								(int) (aktualHeight + k.getHeight() * sirkaKocky));
						aktualWidth += k.getWidth() * sirkaKocky + wMedzera;
						k.drawKocka(c, r, sirkaKocky, animThread, pouzitaKocka.k == k, moznePouzitia.get(k.getNumberOfChars()) == 0);
						// The counter band spans the piece's horizontal extent at the top of the
						// panel.
						drawPartsLeftOnTop(c, new Rect(r.left, (int) (animThread.topNextBoard + okrajW), r.right,
							(int) (animThread.topNextBoard + okrajW + userCounterAreaW)), sirkaKocky, k.getNumberOfChars());
					}
					return;
				}
				
			}
	}
		
		
		
		// buttony (prave rotate)
	public void drawBtnRotateLevels(Canvas c) {
			// The button bitmap is drawn at its dip height, centred vertically in
			// `animThread.btnRotate`, using the hover variant when `btnRotateHover` is set.
			int btnHPx = (int) Util.DipToPx(BTN_ROTATE_HEIGHT, animThread.fAct);
			double w = animThread.btnRotate.right - animThread.btnRotate.left;
			int top = animThread.btnRotate.top + (animThread.btnRotate.bottom - animThread.btnRotate.top - btnHPx) / 2;
			
			Bitmap actualBtnBmp;
			if (btnRotateHover)
				actualBtnBmp = WordPuzzleApplication.btnRedHover;
			else
				actualBtnBmp = WordPuzzleApplication.btnRed;
			
			c.drawBitmap(actualBtnBmp,
						new Rect(0, 0, WordPuzzleApplication.btnRed.getWidth(), WordPuzzleApplication.btnRed.getHeight()), 
						new Rect(animThread.btnRotate.left, top, animThread.btnRotate.right, top + btnHPx), null);
			
			String btnRotateText = "ROTATE";
			
			Paint btnRotatePaint = new Paint();
			btnRotatePaint.setColor(Color.WHITE);
			int maxTextW = (int) (0.75 * w);
			btnRotatePaint.setTextSize((int) (btnHPx * 0.4));
			// Text starts at 40% of the button height and shrinks one unit at a time until it is
			// no wider than 75% of the button.
			while (btnRotatePaint.measureText(btnRotateText) > maxTextW)
				btnRotatePaint.setTextSize(btnRotatePaint.getTextSize() - 1);
			btnRotatePaint.setAntiAlias(true);
			btnRotatePaint.setFakeBoldText(true);
			// Centres the label horizontally, and vertically using 0.85 of the text size as the
			// baseline offset.
			c.drawText(btnRotateText, 
					animThread.btnRotate.left + (animThread.btnRotate.right - animThread.btnRotate.left - btnRotatePaint.measureText(btnRotateText)) / 2.0f,
					animThread.btnRotate.top + (animThread.btnRotate.bottom - animThread.btnRotate.top - btnRotatePaint.getTextSize()) / 2.0f + (int) (btnRotatePaint.getTextSize() * 0.85), 
					btnRotatePaint);
	}
	
	/**
	 * Draws the use count at (x, y), in red when none are left, followed by an "x" at half size.
	 * It draws only in portrait and only when the length has a displayable count.
	 */
	private void drawPartsLeftInRow(Canvas c, float x, float y, float vyskaTextu, int numberOfChars) {
		if (moznePouzitia.get(numberOfChars) == 0)
			animThread.paint.setColor(Color.RED);
		else
			animThread.paint.setColor(Color.WHITE);
		if (animThread.orientation == Configuration.ORIENTATION_PORTRAIT) {
			String vypis = getUsesCountForDisplay(numberOfChars);
			if (vypis != "") {
				float pomerXKuCislu = 0.5f;
				float textHeight = vyskaTextu;
				animThread.paint.setTextSize(textHeight);
				float textWidth = animThread.paint.measureText(vypis);
				animThread.paint.setTextSize(textHeight * pomerXKuCislu);
				animThread.paint.setTextSize(textHeight);
				c.drawText(vypis, x, y, animThread.paint);
				animThread.paint.setTextSize(textHeight * pomerXKuCislu);
				c.drawText("x", x +  textWidth, y, animThread.paint);
			}
		}
	}
	
	/**
	 * Returns the width of the count plus the half-size "x", or 0 when there is no counter. As a
	 * side effect it leaves `animThread.paint` at the smaller text size.
	 */
	private float usesCountWidthInRow(int numberOfChars, float textHeight) {
		String vypis = getUsesCountForDisplay(numberOfChars);
		float textWidth1 = 0;
		if (vypis != "") {
			float pomerXKuCislu = 0.5f;
			animThread.paint.setTextSize(textHeight);
			textWidth1 = animThread.paint.measureText(vypis);
			animThread.paint.setTextSize(textHeight * pomerXKuCislu);
			textWidth1 += animThread.paint.measureText("x");
		}
		return textWidth1;
	}
	
	/**
	 * Fits the count and "x" to the full height of `r`, centres the pair horizontally and draws it
	 * on `r.bottom` as the baseline.
	 */
	private void drawPartsLeftOnTop(Canvas c, Rect r, float sirkaKocky, int numberOfChars) {
		int sirka = r.right - r.left;
		int vyska = r.bottom - r.top;
		
		if (moznePouzitia.get(numberOfChars) == 0)
			animThread.paint.setColor(Color.RED);
		else
			animThread.paint.setColor(Color.WHITE);
		if (animThread.orientation == Configuration.ORIENTATION_PORTRAIT) {
			String vypis = getUsesCountForDisplay(numberOfChars);
			if (vypis != "") {
				float pomerXKuCislu = 0.5f;
				float textHeight = vyska;
				animThread.paint.setTextSize(textHeight);
				float textWidth1 = animThread.paint.measureText(vypis);
				animThread.paint.setTextSize(textHeight * pomerXKuCislu);
				float textWidth = textWidth1 + animThread.paint.measureText("x");
				float text1X = r.left + (sirka - textWidth) / 2;
				float text1Y = r.bottom;
				animThread.paint.setTextSize(textHeight);
				c.drawText(vypis, text1X, text1Y, animThread.paint);
				animThread.paint.setTextSize(textHeight * pomerXKuCislu);
				c.drawText("x", text1X + textWidth1, text1Y, animThread.paint);
			}
		}
	}
	
	/**
	 * Full-word pieces get no counter text because their uses are unlimited. Lengths absent from
	 * `moznePouzitia` get none either.
	 */
	private String getUsesCountForDisplay(int numberOfChars) {
		return numberOfChars == word.length() ? "" : (moznePouzitia.containsKey(numberOfChars) ? 
				Integer.toString(moznePouzitia.get(numberOfChars)) : "");
	}
		
	/*
	 * hitTest pre rozne casti plochy
	 */
	
	
	// return KockaIndexInArray
	public Integer kockaDoubleTapped(int x, int y) {
		// Maps a tap in the next-piece panel to a waiting-piece index using each piece's `rect`.
		// The panel is split halfway between neighbouring pieces, and the outer pieces extend to
		// the panel edges.
		if (animThread.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int i = 0;
			for (Kocka kocka : cakatelia) {
				// Landscape stacks pieces vertically. For example, a piece whose top is 120 after
				// a piece ending at 100 gets its zone from y = 110.
				int l = animThread.leftNextBoard,
				r = animThread.rightNextBoard,
				t = i == 0 ? animThread.topNextBoard : (kocka.rect.top - (kocka.rect.top - cakatelia.get(i - 1).rect.bottom)/2),
				b = i == cakatelia.size() - 1 ? animThread.bottomNextBoard : (kocka.rect.bottom +  (cakatelia.get(i + 1).rect.top - kocka.rect.bottom)/2);
				Rect obdl = new Rect(l, t, r, b);
				if (obdl.contains(x, y)) {
					// A tap on a piece whose length has no uses left returns null, so it cannot be
					// selected.
					return moznePouzitia.get(kocka.getNumberOfChars()) != 0 ? i : null;
				}
				i++;
			}
		} else if (animThread.orientation == Configuration.ORIENTATION_PORTRAIT) {
			int i = 0;
			for (Kocka kocka : cakatelia) {
				// Portrait lays pieces out horizontally, so the zones split along x and span the
				// panel's full height.
				int l = i == 0 ? animThread.leftNextBoard : (kocka.rect.left - (kocka.rect.left - cakatelia.get(i - 1).rect.right)/2),
				r = i == cakatelia.size() - 1 ? animThread.rightNextBoard : (kocka.rect.right +  (cakatelia.get(i + 1).rect.left - kocka.rect.right)/2),
				t = animThread.topNextBoard,
				b = animThread.bottomNextBoard;
				Rect obdl = new Rect(l, t, r, b);
				if (obdl.contains(x, y)) {
					return moznePouzitia.get(kocka.getNumberOfChars()) != 0 ? i : null;
				}
				i++;
			}
		}
		return null;
	}	
		
	public boolean umiestnenaKockaTouched(int x, int y) {
		// Division by cell size, rounded down, maps pixels to cells, so a tap just left or above
		// the board lands in cell -1.
		int xDielec = (int) Math.floor((x - animThread.leftGameBoard) / animThread.sirkaKocky);
		int yDielec = (int) Math.floor((y - animThread.topGameBoard) / animThread.sirkaKocky);
		// True only when the computed cell, which may lie off the board, is one the bound piece
		// covers.
		return pouzitaKocka.suradniceVKocke(xDielec, yDielec) != null;
	}
		
	// null, ak mimo hracej plochy
	public Coordinate suradniceHracejPlochy(int x, int y) {
		// For example, a board left edge of 10 and cells of 50 put x = 65 in column 1 (55 / 50 =
		// 1.1, floored).
		int xDielec = (int) Math.floor((x - animThread.leftGameBoard) / animThread.sirkaKocky);
		int yDielec = (int) Math.floor((y - animThread.topGameBoard) / animThread.sirkaKocky);
		return xDielec >= 0 && xDielec < gf.getWidth() ? (yDielec >= 0 && yDielec < gf.getHeight() ? 
				new Coordinate(xDielec, yDielec) : null) : null;
	}
		
	/**
	 * Rotates the board, the display grid and every piece clockwise without recomputing cells, so
	 * the existing `Policko` objects simply move.
	 */
	public void rotateScreenRight() {
		// otoci sa hracia plocha, pole pre zobrazovanie, kocky v cakateliach
		// a aktualne vlozena kocka
		graphicsNeedRefresh = true;
		gf.rotateRight();
		// The helper is allocated once with the rotated dimensions. After the swap it holds the
		// old array, whose dimensions match the next rotation.
		if (aktualnePoleRotateHelper == null) {
			aktualnePoleRotateHelper = new Policko[gf.getWidth()][];
			for (int i = 0; i < aktualnePoleRotateHelper.length; i++)
				aktualnePoleRotateHelper[i] = new Policko[gf.getHeight()];
		}
		// Cell (i, j) moves to (new width - j - 1, i). For a 3x4 board that becomes 4x3, cell
		// (0,0) goes to (3,0).
		for (int i = 0; i < aktualnePole.length; i++)
			for (int j = 0; j < aktualnePole[i].length; j++)
				aktualnePoleRotateHelper[gf.getWidth() - j - 1][i] = aktualnePole[i][j];
		// Swaps the arrays instead of copying them, so neither needs reallocating on later
		// rotations.
		Policko[][] tempPole = aktualnePole;
		aktualnePole = aktualnePoleRotateHelper;
		aktualnePoleRotateHelper = tempPole;
		// Waiting pieces rotate their shapes, while the bound piece rotates only its display.
		for (Kocka k : cakatelia)
			k.rotateRight();
		pouzitaKocka.rotateDisplayRight();
	}

	public int getSkore() {
		return skore;
	}

	public void setSkore(int skore) {
		this.skore = skore;
	}

	/**
	 * Returns the live list, so callers see and can change the game's own pieces.
	 */
	public ArrayList<Kocka> getCakatelia() {
		return cakatelia;
	}

	public GameState getGameState() {
		return gameState;
	}
	
	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameState(GameState newGs) {
		gameState = newGs;
	}

	/**
	 * Only LEVEL mode may start a level, and numbers start at 1. `word` is chosen before
	 * `initGenerateKocky`, which derives the pieces from it.
	 */
	public void startLevel(int l) throws Exception {
		if (gameMode != GameMode.LEVEL)
			throw new Exception("MUSI BYT ZAPNUTY MOD LEVELY!");
		if (l < 1)
			throw new Exception("Nespravne cislo levelu!");
		// The word is drawn at random from `Constants.wordsMediumDiff`, whatever the level number.
		int index = new Random().nextInt(Constants.wordsMediumDiff.length);
		word = Constants.wordsMediumDiff[index];
		level = l;
		levelRunning = true;
		// Level 3 needs 6 points, so it gets 6 * 1000 * max(40 - 12, 20) = 168000 ms.
		computeLevelRequirements(l);
		skore = 0;
		// The piece is unbound and the board cleared before new pieces are generated and bound
		// onto it.
		pouzitaKocka.unbindKocka();
		gf.clear();
		initGenerateKocky();
		graphicsNeedRefresh = true;
		gameState = GameState.PLAYING;
		timeLevelStart = System.currentTimeMillis();
		timeElapsed = 0;
		timeTillLastPause = 0;
		paused = false;
		lastPauseEnd = timeLevelStart;
	}

	public void nextLevel() throws Exception {
		startLevel(level + 1);
	}

	public void restartLevel() throws Exception {
		startLevel(level);
	}

	/**
	 * Sets the score target and time limit together. Both come from the static formulas, so
	 * `pocetHviezdiciek` can recompute the same limit.
	 */
	private void computeLevelRequirements(int l) {
		skoreNeeded = getScoreNeededForLevel(l);
		timeForLevel = getTimeForScore(skoreNeeded);
		levelRunning = true;
	}
	
	/**
	 * Two points per level, for example level 5 needs 10.
	 */
	public static int getScoreNeededForLevel(int level) {
		return level * 2;
	}
	
	/**
	 * Each point gets 40 s minus 2 s per point of the target, but never less than 20 s. Score 4
	 * gives 4 * 32 s = 128000 ms, and from score 10 up each point gets 20 s.
	 */
	public static long getTimeForScore(int score) {
		// cas na jeden bod klesa so skore, najmenej vsak 20 s
		int multiplyingConstant = Math.max(40 - score * 2, 20);
		return score * 1000 * multiplyingConstant;
	}
	
	/**
	 * Three stars for finishing within a third of the level's time, two within two thirds,
	 * otherwise one. Level 2 (128000 ms) gives 3 stars up to about 42667 ms.
	 */
	public static int pocetHviezdiciek(int level, long timeLong) {
		long casNaLevel = getTimeForScore(getScoreNeededForLevel(level));
		return timeLong <= casNaLevel * (1.0f/3) ? 3 : (timeLong <= casNaLevel * (2.0f/3) ? 2 : 1);
	}
	
	/**
	 * Returns the milliseconds left in the level and updates `timeElapsed`. It throws outside a
	 * running, playing LEVEL game.
	 */
	public long refreshTime() throws Exception {
		if (gameMode != GameMode.LEVEL)
			throw new Exception("REFRESHOVANIE CASU MIMO LEVEL MODU!");
		if (gameState != GameState.PLAYING)
			throw new Exception("REFRESHOVANIE CASU MIMO HRANIA LEVELU!");
		if (!levelRunning)
			throw new Exception("REFRESHOVANIE CASU PRED ZACIATKOM HRANIA LEVELU!");
		
		long zostavajuciCas;
		// While paused, `timeElapsed` is frozen, so the remainder is computed from the stored
		// value without reading the clock.
		if (paused)
			zostavajuciCas = timeForLevel - timeElapsed;
		else {
			long aktualnyCas = System.currentTimeMillis();
			timeElapsed = timeTillLastPause + (aktualnyCas - lastPauseEnd);
			graphicsNeedRefresh = true;
			zostavajuciCas = timeForLevel - timeElapsed;
			// Once the time runs out the state becomes GAMEOVER and the reported remainder is
			// clamped at 0.
			if (zostavajuciCas < 0) {
				gameState = GameState.GAMEOVER;
				zostavajuciCas = 0;
			}
		}
		return zostavajuciCas;
	}

	/**
	 * Wall-clock time since `startLevel`, pauses included, or -1 outside LEVEL mode.
	 */
	public long timeElapsed() {
		return gameMode == GameMode.LEVEL ? (System.currentTimeMillis() - timeLevelStart) : -1;
	}

	/**
	 * Only LEVEL mode folds the running span into timeTillLastPause, and only once: a game that
	 * is already paused keeps its frozen time. Survival time is advanced separately by
	 * refreshTimeSurvival.
	 */
	public void pauseGame() {
		if (gameMode == GameMode.LEVEL && !paused) {
			long aktualnyCas = System.currentTimeMillis();
			timeElapsed =  timeTillLastPause + (aktualnyCas - lastPauseEnd);
			timeTillLastPause = timeElapsed;
		}
		paused = true;
	}

	/**
	 * Restarts both clock baselines at the current time, so the paused span is never added to
	 * either mode's elapsed time.
	 */
	public void unpauseGame() {
		paused = false;
		long aktualnyCas = System.currentTimeMillis();
		this.lastPauseEnd = aktualnyCas;
		lastTimeRefreshSurvival = System.currentTimeMillis();
	}

	public int getLevel() {
		return level;
	}

	public long getTimeForLevel() {
		return timeForLevel;
	}

	// p urcuje, aka cast plochy sa ma zaplnit
	public void zaplnHraciuPlochu(float p) {
		// Delegates to the board with the current word.
		gf.zaplnHraciuPlochu(p, word);
	}

	public String getWord() {
		return word;
	}

	/**
	 * Maps word length to a survival difficulty: 4 is medium, 5 is hard and any other length is
	 * easy.
	 */
	public static GameMode getWordDifficulty(String word) {
		if (word.length() == 4)
			return GameMode.SURVIVAL_MEDIUM;
		else if (word.length() == 5)
			return GameMode.SURVIVAL_HARD;
		else
			return GameMode.SURVIVAL_EASY;
	}

	/**
	 * Resets the score, board, pieces and state, but leaves the time fields and `combinedWords` as
	 * they were.
	 */
	public void restartSurvival() {
		skore = 0;
		pouzitaKocka.unbindKocka();
		gf.clear();
		initGenerateKocky();
		graphicsNeedRefresh = true;
		gameState = GameState.PLAYING;
	}

	public long getTimeElapsed() {
		return timeElapsed;
	}

	public boolean isPaused() {
		return this.paused;
	}

	public int getSkoreNeeded() {
		return skoreNeeded;
	}

	public int getCombinedWordsCount() {
		return combinedWords;
	}

	/**
	 * Adds the time since the last refresh while not paused. The baseline comes from `unpauseGame`
	 * or the previous call.
	 */
	public void refreshTimeSurvival() {
		if (!paused) {
			long aktualnyCas = System.currentTimeMillis();
			timeElapsed +=  aktualnyCas - lastTimeRefreshSurvival;
			lastTimeRefreshSurvival = System.currentTimeMillis();
		}
	}

	/*
	 * UI functions
	 */
	
	public boolean graphicsNeedRefresh = true;
	/**
	 * Selects the hover bitmap in `drawBtnRotateLevels`.
	 */
	public boolean btnRotateHover = false;
	/**
	 * Supplies all screen geometry, bitmaps, the shared paint and the animation runner. It must be
	 * set before any draw method, hit test or `polozKocku`, which dereference it.
	 */
	public WordPuzzleSurfaceView.AnimationThread animThread;



}
