/*
 * Hosts a word puzzle on a SurfaceView and drives it from a background AnimationThread that sleeps
 * until input or animations need a frame. The view's constructors create the thread against the
 * surface holder. initGameMode or surfaceCreated, whichever runs second, starts the game once
 * through startNewGame, which calls initializeGame, pauseGame and then starts the thread. Touches
 * arrive on the UI thread and are only recorded in shared fields before the loop is woken. On each
 * wake the loop applies those touches to the Game, advances timers and win or game-over states,
 * and redraws. Calls into the activity's dialogs are posted through a Handler instead of being
 * made from the render thread.
 */
package com.taltalix.android.word_puzzle.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.taltalix.android.word_puzzle.logic.Constants;
import com.taltalix.android.word_puzzle.logic.Coordinate;
import com.taltalix.android.word_puzzle.logic.Game;
import com.taltalix.android.word_puzzle.logic.Game.GameMode;
import com.taltalix.android.word_puzzle.logic.Game.GameState;
import com.taltalix.android.word_puzzle.logic.LevelPreferencesManager;
import com.taltalix.common.animation.AnimationRunner;
import com.taltalix.common.animation.TextDrawer;
import com.taltalix.common.animation.TimeCounter;
import com.taltalix.common.animation.TimerDrawer;
import com.taltalix.util.Util;

import java.util.Random;

public class WordPuzzleSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Premenne okruzia
	 */
	public AnimationThread thread;
	/**
	 * The holder instantDraw paints through outside the loop. The animation thread receives the
	 * same holder.
	 */
	SurfaceHolder initialHolder;
    public Game game;
    public Game.GameMode gameMode;
    /**
     * Null makes startGame begin at level 1.
     */
    private Integer chosenLevel = null;
    /**
     * Set by initGameMode. surfaceCreated starts a game only once this is true.
     */
    private boolean initialized = false;
    public boolean endingView = false;
    /**
     * When non-null, startGame uses it as the target word. Otherwise a random entry of
     * Constants.wordsMediumDiff is used.
     */
    public String chosenNewWord = null;
    /**
     * Marks that the game has been started. Later surfaceCreated calls then only redraw and wake
     * the thread, because Thread.start may not be called twice.
     */
    boolean nextRun = false;    
    /**
     * When true, startNewGame skips the start dialogs and surfaceCreated shows the pause screen
     * instead. surfaceCreated clears it after that first run.
     */
    boolean restoredInstance = false;
    
	/**
	 * Konstruktory
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */

	public WordPuzzleSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		// Each constructor ends in postConstructor, so the holder callback and the thread exist
		// however the view is created.
		super(context, attrs, defStyle);
		postConstructor();
	}
	
	public WordPuzzleSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		postConstructor();
	}

	public WordPuzzleSurfaceView(Context context) {
		super(context);
		postConstructor();
	}

	/**
	 * Nakresli ihned rozhranie
	 */
	public void instantDraw() {
		// Nothing can be drawn before postConstructor has set both fields.
		if (thread == null || initialHolder == null) {
			return;
		}
		
		Canvas c = null;
		try {
			// A null canvas makes doDraw throw. The catch below prints that, and finally then
			// skips the unlock.
			c = initialHolder.lockCanvas(null);
			
			// The score text is refreshed here because the loop may be asleep and not updating it.
			// LEVEL shows score over target, for example 3 of 5 gives "3/5". SURVIVAL shows only
			// the score.
			if (thread.g.getGameMode() == Game.GameMode.LEVEL) {
	    		thread.skoreDrawer.setText(Integer.toString(thread.g.getSkore()) + "/" + Integer.toString(thread.g.getSkoreNeeded()));
	    	} else if (thread.g.getGameMode() == Game.GameMode.SURVIVAL) {
	    		thread.skoreDrawer.setText(Integer.toString(thread.g.getSkore()));
	    	}

			thread.doDraw(c);
			thread.animationRunner.existsAnimation(thread.TIMER_ID);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				initialHolder.unlockCanvasAndPost(c);
			}
		}
	}
	
	private void postConstructor() {
		// Registers this view as the holder's callback, so surfaceCreated, surfaceChanged and
		// surfaceDestroyed reach it.
		initialHolder = getHolder();
		initialHolder.addCallback(this);
		setFocusable(true);

		// The thread is created but not started. startNewGame starts it exactly once.
		thread = new AnimationThread(initialHolder);
	}
	
	public void initGameMode(Game.GameMode gameMode, Integer chosenLevel, Game game) {
		
		// startNewGame reads these and hands them to initializeGame.
		this.gameMode = gameMode;
		this.chosenLevel = chosenLevel;
		this.game = game;
		
		initialized = true;
		
		// handleTouch runs on the UI thread. It only stores coordinates and wakes the loop; the
		// game itself is changed later by updateEvents on the render thread.
		setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent me) {
                return thread.handleTouch(me);
            }
        });
		
		// running is true only if surfaceCreated already ran. That call skipped starting the game
		// because initialized was still false, so it is started here, and nextRun stops
		// surfaceCreated from starting it a second time.
		if (thread.running == true) {
			try {
				startNewGame();
			} catch (Exception e){
				e.printStackTrace();
			}
			nextRun = true;
		}
		
	}

	/**
	 * Vytvorenie threadu pre zobrazovanie
	 */
	public class AnimationThread extends Thread {
		/**
		 * Premenne okruzia
		 */
		public static final int minSirkaNextPanelDp = 75;
		
		/**
		 * The game in play. It stays null until startGame runs, and updateEvents, updateGameState
		 * and doDraw all dereference it.
		 */
		public Game g;
		/**
		 * The thread's own mode. startGame(Game) replaces it with the mode stored in a saved game.
		 */
		public Game.GameMode gameMode;
		public Integer chosenLevel;
		/**
		 * run() checks it before each pass. setRunning sets it, and surfaceCreated sets it to
		 * true.
		 */
		private boolean running;
		
		/**
		 * Each unsuffixed field holds the bitmap of the active orientation. The V variants are
		 * read from WordPuzzleApplication in the constructor, and layout code copies the chosen
		 * set into these fields.
		 */
		public Bitmap policko;
		private Bitmap polickoH;
		private Bitmap polickoV;
		
		public Bitmap background;
		private Bitmap backgroundH;
		private Bitmap backgroundV;
		
		public Bitmap cervo;
		private Bitmap cervoH;
		private Bitmap cervoV;
		
		public Bitmap zelo;
		private Bitmap zeloH;
		private Bitmap zeloV;
		
		public Bitmap boardBackground;
		private Bitmap boardBackgroundH;
		private Bitmap boardBackgroundV;
		
		public Bitmap nextBackground;
		private Bitmap nextBackgroundH;
		private Bitmap nextBackgroundV;
		
		public Bitmap words;
		private Bitmap wordsH;
		private Bitmap wordsV;

		/**
		 * dX/dY hold where the press began and sX/sY the latest drag point. sTapX/sTapY hold a
		 * confirmed single tap. The UI thread writes all of them and updateEvents reads them on
		 * this thread.
		 */
		private int sX, sY, dX, dY, sTapX, sTapY;
		
		private SurfaceHolder mSurfaceHolder;
		private GestureDetector mGestureDetector;
		private boolean scrolling = false;
		private boolean initialized = false;
		private boolean paused = false;
		/**
		 * When false, updateEvents only updates the rotate-button hover and ignores drags and
		 * taps. pause, a win and a game over clear it.
		 */
		private boolean gameBoardUIEnabled = true;
		
		// parametre policka
		public int vyskaPocetKociek;
		public int sirkaPocetKociek;
		public float sirkaKocky;
		public float paddingPolicko;
		
		/**
		 * Pixel edges of the board, the bottom panel, the score area and the timer area. The
		 * layout code fills them and every drawer and hit rectangle is built from them.
		 */
		public int topGameBoard;
		public int bottomGameBoard;
		public int leftGameBoard;
		public int rightGameBoard;
		public int marginGameBoard;
		
		public int topNextBoard;
		public int bottomNextBoard;
		public int leftNextBoard;
		public int rightNextBoard;
		
		public int topSkoreBoard;
		public int bottomSkoreBoard;
		public int leftSkoreBoard;
		public int rightSkoreBoard;
				
		public int topTimeBoard;
		public int bottomTimeBoard;
		public int leftTimeBoard;
		public int rightTimeBoard;
		
		public int topWords;
		public int leftWords;
		
		// paint
		public Paint paint = new Paint();
		private Paint skorePaint;
		private Paint skoreLabelPaint;
		private Paint timePaint1;
		private Paint timePaint2;
		
		int x = 100;
		int y = 100;
		
		// rectangle of the gboard part and next
		public Rect gameRect = new Rect();
		public Rect nextRect = new Rect();
		public Rect btnRotate = new Rect();
		private TextDrawer skoreDrawer;
		private TextDrawer skoreLabelDrawer;
		private TimerDrawer timeDrawer;
		private TimeCounter timeCounter;
		/**
		 * The Configuration orientation of the current layout. calculateDimensions does nothing
		 * when asked for the same value.
		 */
		public int orientation = 0;
		/**
		 * Holds the level timer or survival counter under TIMER_ID. run() uses its animation count
		 * to decide how long to sleep, and the WIN branch uses it to decide when to advance.
		 */
		public AnimationRunner animationRunner = new AnimationRunner();
		private boolean levelCompleteAnimationRunning = false;
		/**
		 * zmenaUkazovania and interval are passed unchanged to every TimerDrawer built here.
		 */
		private long zmenaUkazovania = 30000;
		private long interval = 1000;
		private static final String TIMER_ID = "TIMER";
		/**
		 * Handler() binds to the looper of the thread that constructs this object. Posted
		 * runnables therefore run there rather than on the render loop.
		 */
		final Handler handler = new Handler();

		private LevelPreferencesManager levelPrefsMngr;
		
		// dp to px
		public WordPuzzleActivity fAct;
		/**
		 * The 75 dp minimum converted to pixels. initializeGame grows the portrait bottom panel to
		 * at least this height.
		 */
		public int minSirkaNextPanelPx;
		public boolean sleeping = false;
		
		/**
		 * The context is cast to WordPuzzleActivity, so the view only works inside that activity;
		 * any other context throws ClassCastException here.
		 */
		public AnimationThread(SurfaceHolder surfaceHolder) {
			mSurfaceHolder = surfaceHolder;
			
			mGestureDetector = new GestureDetector(WordPuzzleSurfaceView.this.getContext(), new FuckItGestureListener());

			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);

			skorePaint = new Paint();
			skorePaint.setColor(Color.BLACK);
			skorePaint.setAntiAlias(true);
			
			skoreLabelPaint = new Paint();
			skoreLabelPaint.setColor(Color.BLACK);
			skoreLabelPaint.setAntiAlias(true);
			
			timePaint1 = new Paint();
			timePaint1.setColor(Color.WHITE);
			timePaint1.setAntiAlias(true);
			
			timePaint2 = new Paint();
			timePaint2.setColor(Color.RED);
			timePaint2.setAntiAlias(true);
			
			fAct = (WordPuzzleActivity) WordPuzzleSurfaceView.this.getContext();
			minSirkaNextPanelPx = (int) Util.DipToPx(minSirkaNextPanelDp, fAct);
			
			// Records the unlocked level and the record time when a level is won.
			levelPrefsMngr = new LevelPreferencesManager(fAct.getSharedPreferences(Constants.LEVEL_PREFS, Context.MODE_PRIVATE));
			
			// Only the portrait bitmap set is read from the application here.
			polickoV = WordPuzzleApplication.polickoV;
			backgroundV = WordPuzzleApplication.backgroundV;
			boardBackgroundV = WordPuzzleApplication.boardBackgroundV;
			nextBackgroundV = WordPuzzleApplication.nextBackgroundV;
			wordsV = WordPuzzleApplication.wordsV;
			cervoV = WordPuzzleApplication.cervoV;
			zeloV = WordPuzzleApplication.zeloV;
		}

		/**
		 * Drag state: 0 is idle, 1 is dragging and 2 is released and waiting for updateEvents to
		 * drop the piece. updateEvents resets it to 0 after the drop.
		 */
		private int phase = 0;
		/**
		 * True once g.prichyt accepted a grab at the press point. Only then do later drag points
		 * move the piece.
		 */
		private boolean prichytene = false;
		/**
		 * Set by onSingleTapConfirmed and consumed by the next updateEvents pass.
		 */
		private boolean singleTapped = false;
		
		/**
		 * DOTYKY!!!!
		 * 
		 */
		
		public boolean handleTouch(MotionEvent event) {
			// DOWN stores the press point twice: dX/dY for grabbing and simpleDownX/simpleDownY
			// for the rotate hover. MOVE enters phase 1 and tracks the finger. UP only ends a
			// drag, by storing the final point and moving to phase 2. For a press at (40,50), a
			// move to (60,50) and a release, the phase goes 0, 1, 2, and updateEvents grabs at
			// (40,50), moves to (60,50) and drops. Each branch wakes the loop.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				dX = simpleDownX = (int) event.getX();
				dY = simpleDownY = (int) event.getY();

				zobud();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// -1,-1 marks that no press is held, so updateEvents turns the rotate hover off.
				simpleDownX = simpleDownY = -1;
				if (phase == 1) {
					scrolling = false;

					sX = (int) event.getX();
					sY = (int) event.getY();

					phase++;

					zobud();
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				simpleDownX = simpleDownY = -1;
				if (phase == 0) {
					phase = 1;
				}
				
				if (phase == 1) {
					scrolling = true;

					sX = (int) event.getX();
					sY = (int) event.getY();
				}

				zobud();
			}
			
			// The gesture detector sees every event, so a move past its touch slop cancels the
			// tap and a drag never also produces a single tap.
			return mGestureDetector.onTouchEvent(event) || scrolling;
		}
		
		private int simpleDownX;
		private int simpleDownY;
		/**
		 * Set after nextLevel, so the next PLAYING pass posts the start dialog once for the new
		 * level.
		 */
		private boolean wasNewLevel = false;	
		
		/**
		 * Runs on the render thread from updateGameState. The hover check comes before the enabled
		 * check, so the button still reacts while the board is disabled.
		 */
		public void updateEvents() {
			
			// mieri na rotate button?
			if (btnRotate.contains(simpleDownX, simpleDownY) == true) {
				g.btnRotateHover = true;
			} else {
				g.btnRotateHover = false;
			}
			
			if (!gameBoardUIEnabled) {
				return;
			}
			
			/**
			 * Procesovanie udalosti hraca
			 */
			if (phase == 1) {
				// The grab is tried at the press point. If the press is off the board, where
				// suradniceHracejPlochy returns null, or prichyt refuses it, the method returns
				// early. Any pending tap is then left for a later pass, and phase 1 retries the
				// grab on the next wake.
				if (!prichytene) {
					Coordinate c = g.suradniceHracejPlochy(dX, dY);

					if (c != null) {

						// thread is the outer view's field, which is this same object.
						if (thread.g.prichyt(c.x, c.y)) {
							prichytene = true;
						} else {
							return;
						}
					} else {
						return;
					}
				}

				if (prichytene) {
					// Each pass moves the piece to the cell under the latest drag point. A point
					// off the board leaves the piece where it is.
					Coordinate c = g.suradniceHracejPlochy(sX, sY);

					if (c != null) {

						g.presun(c.x, c.y);
					}
				}
			} else if (phase == 2) {
				// The piece is dropped only if the grab succeeded. Both flags are reset either
				// way, so the next press starts a fresh drag.
				if (prichytene) {
					g.pusti();
				}
				prichytene = false;
				phase = 0;
			}
			
			if (singleTapped) {

				// The tap point is copied once so both hit tests use the same values. Whichever
				// branch runs, the flag is cleared afterwards, so a tap that hits neither area is
				// discarded.
				int xCache = sTapX;
				int yCache = sTapY;

				if (gameRect.contains(xCache, yCache)) {
					try {
						g.polozKocku();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (btnRotate.contains(xCache, yCache)) {
					g.rotateRight();
				}

				singleTapped = false;
			}
		}

		/**
		 * Blocks the caller on this object's monitor until zobud notifies it. An interrupt is
		 * printed and the method returns.
		 */
		public synchronized void zaspi() {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Wakes one thread waiting on this object's monitor, such as the wait in run().
		 */
		public synchronized void zobud() {
			sleeping = false;
			notify();
		}
		
		/**
		 * Hlavny Loop
		 */
		@Override
		public void run() {
			while (running) {
				/**
				 * Spankovanie
				 */
				synchronized (this) {
					try {
						// With no animations while PLAYING, the loop waits until zobud. With at
						// most one animation, for example only the timer, it waits up to 800 ms,
						// so the timer redraws about that often. With more animations it does not
						// wait and redraws continuously.
						if (animationRunner.getAnimationsCount() == 0 && g.getGameState() == GameState.PLAYING)
							wait();
						else if (animationRunner.getAnimationsCount() <= 1)
							wait(800);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// While paused the loop keeps cycling but neither updates nor draws.
				// updateGameState therefore does not run again until unpause.
				if (!paused) {
					Canvas c = null;
					try {

						// The canvas is locked before the update, so the state change and its
						// drawing belong to the same frame.
						c = mSurfaceHolder.lockCanvas(null);
						updateGameState();
						doDraw(c);
						
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (c != null) {
							mSurfaceHolder.unlockCanvasAndPost(c);
						}
					}
				}
			}
		}
		
		/**
		 * Animations are refreshed first and input applied next, then the per-mode state machine
		 * runs over the Game's state. Any exception is printed and the frame is still drawn.
		 */
		public void updateGameState() {
			animationRunner.refreshAnimations();
			updateEvents();
			
			try {
				
				if (gameMode == GameMode.LEVEL) {
					
					if (g.getGameState() == GameState.PLAYING) {
						g.refreshTime();
						skoreDrawer.setText(Integer.toString(g.getSkore()) + "/" + Integer.toString(g.getSkoreNeeded()));
						if (wasNewLevel) {
							wasNewLevel = false;
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									
									WordPuzzleActivity fAct = (WordPuzzleActivity) getContext();
									fAct.showGameStartDialog();
									
								}
							});
						}
					} else if (g.getGameState() == GameState.WIN) {
						// First WIN pass: unlock the next level, store the elapsed time as the
						// record for the finished level, pause the timer and disable the board.
						// For a finished level 4 this calls newLevelReached(5) and
						// setRecordTimeForLevel(t, 4).
						if (levelCompleteAnimationRunning == false) {
							final int finishedLevel = g.getLevel();
							long elapsedTime = g.timeElapsed();
							levelPrefsMngr.newLevelReached(finishedLevel + 1);
							levelPrefsMngr.setRecordTimeForLevel(elapsedTime, finishedLevel);
							levelCompleteAnimationRunning = true;
							animationRunner.pauseAnimation(TIMER_ID);
							gameBoardUIEnabled = false;
							skoreDrawer.setText(Integer.toString(g.getSkore()) + "/" + Integer.toString(g.getSkoreNeeded()));
						} else {
							g.graphicsNeedRefresh = true;
							// Later WIN passes wait until only one animation remains. That one is
							// stopped, the game advances a level and a new timer is added for the
							// new level's time.
							if (animationRunner.getAnimationsCount() == 1) {
								animationRunner.stopAnimation(TIMER_ID);
								gameBoardUIEnabled = true;
								levelCompleteAnimationRunning = false;
								g.nextLevel();

								timeDrawer = new TimerDrawer(leftTimeBoard, topTimeBoard, rightTimeBoard, bottomTimeBoard,
										g.getTimeForLevel(), zmenaUkazovania, interval, timePaint1, timePaint2, TIMER_ID, 0.1);
								animationRunner.addAnimation(timeDrawer);
								wasNewLevel = true;
							}
						}
					} else if (g.getGameState() == GameState.GAMEOVER) {
						// pause() stops the loop from calling updateGameState, so this branch runs
						// once per game over. The dialog is then posted with the level reached.
						gameBoardUIEnabled = false;
						pause();
						animationRunner.pauseAnimation(TIMER_ID);
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								WordPuzzleActivity fAct = (WordPuzzleActivity) getContext();
								fAct.runGameOverLevelsDialog(g.getLevel());
							}
						});
					}
				} else if (gameMode == GameMode.SURVIVAL) {
					if (g.getGameState() == GameState.PLAYING) {
						// Survival keeps its own clock, and its score text shows only the number.
						g.refreshTimeSurvival();
						
						skoreDrawer.setText(Integer.toString(g.getSkore()));
					} else if (g.getGameState() == GameState.GAMEOVER) {
						gameBoardUIEnabled = false;
						pause();
						animationRunner.pauseAnimation(TIMER_ID);
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								WordPuzzleActivity fAct = (WordPuzzleActivity) getContext();
								// The dialog receives the score and the difficulty of the current
								// target word.
								fAct.runGameOverSurvivalDialog(g.getSkore(), Game.getWordDifficulty(g.getWord()));
							}
						});
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Both modes draw the same layers in the same order: tiled background, board, rotate
		 * button, score, then animations such as the timer on top. Background rows are height
		 * divided by bitmap height plus one, to cover the remainder. A 1000 px view with a 300 px
		 * bitmap gives 4 rows at 0, 300, 600 and 900.
		 */
		public void doDraw(Canvas c) throws Exception {
			// A full frame is about to be drawn, so the flag is cleared.
			g.graphicsNeedRefresh = false;
			
			if (gameMode == Game.GameMode.LEVEL)
			{
				int pouziteVyska = WordPuzzleSurfaceView.this.getHeight() / (background.getHeight());
				for (int i=0 ; i < pouziteVyska + 1; ++i) {
					c.drawBitmap(background, 0, i * background.getHeight(), paint);
				}
				g.drawSimplifiedBoard(c);
				// Draw btnRotate
				g.drawBtnRotateLevels(c);
				skoreDrawer.draw(c);
				animationRunner.draw(c);
			} else if (gameMode == Game.GameMode.SURVIVAL) {
				int pouziteVyska = WordPuzzleSurfaceView.this.getHeight() / (background.getHeight());
				for (int i=0 ; i < pouziteVyska + 1; ++i) {
					c.drawBitmap(background, 0, i * background.getHeight(), paint);
				}
				g.drawSimplifiedBoard(c);
				g.drawBtnRotateLevels(c);
				skoreDrawer.draw(c);
				animationRunner.draw(c);
			}
		}

		// Pausa a unpause
		public void pause() {
			// Stops drawing and board input only. The game clock and animations keep running
			// unless pauseGame also stops them.
			paused = true;
			gameBoardUIEnabled = false;
		}
		
		public void unpause() {
			paused = false;
			gameBoardUIEnabled = true;
			animationRunner.unpauseAnimations();
		}
		
		/**
		 * Does nothing if already paused. Otherwise it pauses the game clock and animations and
		 * posts the pause-screen texts. Level 3 needing 5 of "CAT" shows "LEVEL 3" and "5x CAT";
		 * survival shows the target word.
		 */
		public void pauseGame() {
			if (!paused) {
				pause();
				g.pauseGame();
				animationRunner.pauseAnimations();

				handler.post(new Runnable() {
					@Override
					public void run() {
						
						WordPuzzleActivity fAct = (WordPuzzleActivity) getContext();
						
						if (gameMode == GameMode.LEVEL) {
							fAct.setPausedLevel("LEVEL " + Integer.toString(g.getLevel()), Integer.toString(g.getSkoreNeeded()) + "x " + g.getWord());
						} else if (gameMode == GameMode.SURVIVAL) {
							fAct.setPausedLevel("TARGET WORD:", g.getWord());
						}					
					}
				});
			}
		}
		
		public void unpauseGame() {
			if (paused == true) {
				unpause();
				g.unpauseGame();
				animationRunner.unpauseAnimations();
			}
		}

		public void setRunning(boolean b) {
			running = b;
		}

		/**
		 * Lays the screen out again only when the orientation differs from the stored one. The
		 * canvas and the holder's monitor are held while this runs. Landscape uses a 13x13 board
		 * sized from the height: at 1000 px the top is 20 and the bottom 980, a cell is 960/13 ≈
		 * 73.85, and the right edge is 20 + 13 × 73.85 = 980. Any other orientation throws, and
		 * the canvas is still unlocked in finally.
		 */
		public void calculateDimensions(int orientation) {
			// Vyhodnot ake rozmery
			if (orientation != this.orientation) {
				Canvas c = null;
				try {
					c = mSurfaceHolder.lockCanvas(null);
					synchronized (mSurfaceHolder) {

						if (orientation == Configuration.ORIENTATION_PORTRAIT) {
							this.orientation = orientation;
							
							sirkaPocetKociek = Constants.DEFAULT_GAMEBOARD_WIDTH_PORTRAIT;
							vyskaPocetKociek = Constants.DEFAULT_GAMEBOARD_HEIGHT_PORTRAIT;

							// Portrait: the board spans 2% to 98% of the width, and its height
							// follows from square cells times the row count.
							topGameBoard    = (int) (WordPuzzleSurfaceView.this.getWidth() * 0.02f);
							leftGameBoard   = (int) (WordPuzzleSurfaceView.this.getWidth() * 0.02f);
							rightGameBoard  = (int) (WordPuzzleSurfaceView.this.getWidth() * 0.98f);
							
							sirkaKocky = (rightGameBoard - leftGameBoard) / (float)sirkaPocetKociek;
							
							bottomGameBoard = (int) (topGameBoard + sirkaKocky * vyskaPocetKociek);
							
							marginGameBoard = (int) (WordPuzzleSurfaceView.this.getWidth() * 0.007f);
							
							leftNextBoard   = (int) (WordPuzzleSurfaceView.this.getWidth() * 0.02f - marginGameBoard);
							rightNextBoard  = (int) (WordPuzzleSurfaceView.this.getWidth() * 0.77f);
							
							// The space left below the board. The bottom panel takes its 5% to 95%
							// band.
							int spolu = WordPuzzleSurfaceView.this.getHeight() - bottomGameBoard - marginGameBoard;
							
							topNextBoard    = (int) (bottomGameBoard + marginGameBoard + spolu * 0.05f );
							bottomNextBoard = (int) (bottomGameBoard + marginGameBoard + spolu * 0.95f );
							
							// Next view depends on screen width
							int medzera = (int) (WordPuzzleSurfaceView.this.getWidth() * 0.02f);
							topSkoreBoard    = topNextBoard;
							bottomSkoreBoard = topNextBoard + (bottomNextBoard - topNextBoard - medzera) / 2;
							leftSkoreBoard   = rightNextBoard + medzera;
							rightSkoreBoard  = rightGameBoard + marginGameBoard;
							
							topTimeBoard    = topNextBoard;
							bottomTimeBoard = bottomNextBoard;
							leftTimeBoard   = leftGameBoard;
							rightTimeBoard  = (int)((rightGameBoard - leftGameBoard)*0.25);
							
							// Moves the existing score and timer drawers into the new areas.
							rotateDrawers();
							
							// GameRect ulozit
							gameRect.left   = leftGameBoard;
							gameRect.right  = rightGameBoard;
							gameRect.top    = topGameBoard;
							gameRect.bottom = bottomGameBoard;

							nextRect.left   = leftNextBoard;
							nextRect.right  = rightNextBoard;
							nextRect.top    = topNextBoard;
							nextRect.bottom = bottomNextBoard;
							
							// Half the free space around the words bitmap, measured from the
							// board's own edges.
							leftWords = (rightGameBoard - leftGameBoard - wordsV.getWidth())/2;
							topWords  = (bottomGameBoard - topGameBoard - wordsV.getHeight())/2;
							
							policko = polickoV;
							background = backgroundV;
							boardBackground = boardBackgroundV;
							nextBackground = nextBackgroundV;
							cervo = cervoV;
							zelo = zeloV;
							words = wordsV;
							
							// Both orientation branches end in this same call on the game.
							g.rotateScreenRight();
							
						// Jedine ak je Landscape
						} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
							this.orientation = orientation;
							
							sirkaPocetKociek = 13;
							vyskaPocetKociek = 13;

							topGameBoard    = (int) (WordPuzzleSurfaceView.this.getHeight() * 0.02f);
							leftGameBoard   = (int) (WordPuzzleSurfaceView.this.getHeight() * 0.02f);
							bottomGameBoard = (int) (WordPuzzleSurfaceView.this.getHeight() * 0.98f);
							
							sirkaKocky = (bottomGameBoard - topGameBoard) / (float)vyskaPocetKociek;
							
							rightGameBoard = (int) (leftGameBoard + sirkaKocky * sirkaPocetKociek);
							
							marginGameBoard = (int) (WordPuzzleSurfaceView.this.getHeight() * 0.007f);
							
							topNextBoard    = (int) (WordPuzzleSurfaceView.this.getHeight() * 0.23f);
							bottomNextBoard = (int) (WordPuzzleSurfaceView.this.getHeight() * 0.98f + marginGameBoard);
							
							int spolu = WordPuzzleSurfaceView.this.getWidth() - rightGameBoard - marginGameBoard;
							
							leftNextBoard = (int) (rightGameBoard + marginGameBoard + spolu * 0.05f );
							rightNextBoard = (int) (rightGameBoard + marginGameBoard + spolu * 0.95f );
							
							int medzera = (int) (WordPuzzleSurfaceView.this.getHeight() * 0.02f);
							topSkoreBoard    = topGameBoard - marginGameBoard;
							bottomSkoreBoard = topSkoreBoard + (topNextBoard - topSkoreBoard - medzera*2) / 2;
							leftSkoreBoard   = leftNextBoard;
							rightSkoreBoard  = rightNextBoard;
							topTimeBoard    = bottomSkoreBoard + medzera;
							bottomTimeBoard = topNextBoard - medzera;
							leftTimeBoard   = leftSkoreBoard;
							rightTimeBoard  = rightSkoreBoard;
							
							rotateDrawers();
							
							// GameRect ulozit
							gameRect.left   = leftGameBoard;
							gameRect.right  = rightGameBoard;
							gameRect.top    = topGameBoard;
							gameRect.bottom = bottomGameBoard;

							nextRect.left   = leftNextBoard;
							nextRect.right  = rightNextBoard;
							nextRect.top    = topNextBoard;
							nextRect.bottom = bottomNextBoard;
							
							leftWords = (rightGameBoard - leftGameBoard - wordsH.getWidth())/2;
							topWords  = (bottomGameBoard - topGameBoard - wordsH.getHeight())/2;
							
							policko = polickoH;
							background = backgroundH;
							boardBackground = boardBackgroundH;
							nextBackground = nextBackgroundH;
							cervo = cervoH;
							zelo = zeloH;
							words = wordsH;
														
							g.rotateScreenRight();
						} else {
							throw new IllegalArgumentException("Neznama orientacia!");
						}

					}
				} finally {
					if (c != null) {
						mSurfaceHolder.unlockCanvasAndPost(c);
					}
				}

			}
		}
		
		/**
		 * Reads the score bounds, so it must run after layout. LEVEL gets one score drawer.
		 * SURVIVAL also gets a fixed "SCORE" label drawer over the same rectangle, and its score
		 * drawer is given 0.2 instead of 0.1.
		 */
		private void initializeDrawers() {
			if (g.getGameMode() == Game.GameMode.LEVEL) { 
	    		skoreDrawer = new TextDrawer(leftSkoreBoard, topSkoreBoard, rightSkoreBoard, bottomSkoreBoard,
	    				skorePaint, 0.1);
	    	} else if (g.getGameMode() == Game.GameMode.SURVIVAL) {
	    		skoreLabelDrawer = new TextDrawer(leftSkoreBoard, topSkoreBoard, rightSkoreBoard, bottomSkoreBoard,
	    				skoreLabelPaint, 0.1);
				skoreLabelDrawer.setText("SCORE");
				
				skoreDrawer = new TextDrawer(leftSkoreBoard, topSkoreBoard, rightSkoreBoard, bottomSkoreBoard,
	    				skorePaint, 0.2);
	    	}
		}
		
		private void rotateDrawers() {
			skoreDrawer.changeDrawingArea(leftSkoreBoard, topSkoreBoard, rightSkoreBoard, bottomSkoreBoard);
			if (timeDrawer != null) {
				timeDrawer.changeDrawingArea(leftTimeBoard, topTimeBoard, rightTimeBoard, bottomTimeBoard);
			}
		}
		
        /**
         * Restarts the current level or survival run. The animations are cleared before the fresh
         * timer is added, so no old timer survives. The board is then enabled, drawn once and the
         * start dialog posted. Exceptions are printed.
         */
        public void playAgain() {
        	try {
        		if (gameMode == GameMode.LEVEL) {
        			g.restartLevel();

                    timeDrawer = new TimerDrawer(leftTimeBoard, topTimeBoard, rightTimeBoard, bottomTimeBoard,
                    		g.getTimeForLevel(), zmenaUkazovania, interval, timePaint1,timePaint2, TIMER_ID, 0.1);
					animationRunner.clearAnimations();
                    animationRunner.addAnimation(timeDrawer);
					
					unpause();
					
				} else if (gameMode == GameMode.SURVIVAL) {
					g.restartSurvival();

					timeCounter = new TimeCounter(leftTimeBoard, topTimeBoard, rightTimeBoard, bottomTimeBoard,
							timePaint1, TIMER_ID, 0.1, 0L);
					animationRunner.clearAnimations();
					animationRunner.addAnimation(timeCounter);
					
					unpause();
				}
        		
                instantDraw();
                
				
   				handler.post(new Runnable() {
					
					@Override
					public void run() {
						WordPuzzleActivity fAct = (WordPuzzleActivity) getContext();
						fAct.showGameStartDialog();
					}
				});
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }

		/**
		 * Needs the board size computed first, since Game is built from the cell counts. A level
		 * gets a TimerDrawer with the level's time; survival gets a TimeCounter starting at 0.
		 * Both register under TIMER_ID.
		 */
		private void startGame() throws Exception {
			
			if (chosenNewWord != null) {
				g = new Game(sirkaPocetKociek, vyskaPocetKociek, chosenNewWord, gameMode);
			} else {
				g = new Game(sirkaPocetKociek, vyskaPocetKociek, 
						Constants.wordsMediumDiff[new Random().nextInt(Constants.wordsMediumDiff.length)], gameMode);
			}
			
			if (gameMode == GameMode.LEVEL) {
				if (chosenLevel == null) {
					g.startLevel(1);
				} else {
					g.startLevel(chosenLevel);
				}
				timeDrawer = new TimerDrawer(leftTimeBoard, topTimeBoard, rightTimeBoard, bottomTimeBoard,
	                    g.getTimeForLevel(), zmenaUkazovania, interval, timePaint1,timePaint2, TIMER_ID, 0.1);
				animationRunner.addAnimation(timeDrawer);
			} else {
				timeCounter = new TimeCounter(leftTimeBoard, topTimeBoard, rightTimeBoard, bottomTimeBoard,
						timePaint1, TIMER_ID, 0.1, 0L);
				animationRunner.addAnimation(timeCounter);
			}
			
			// Gives the game a back reference to this thread.
			g.animThread = this;
		}
		
		/**
		 * Resumes a saved game, and the game's own mode replaces the requested one. A level timer
		 * gets only the remaining time: 120 with 45 elapsed gives 75. With nothing left, no timer
		 * is added. A survival counter resumes from the elapsed time.
		 */
		private void startGame(Game savedGame) {
			this.g = savedGame;
			this.gameMode = g.getGameMode();
			g.animThread = this;
			
			if (gameMode == GameMode.LEVEL) {
				chosenLevel = g.getLevel();
				if (g.getTimeForLevel() - g.getTimeElapsed() > 0) {
					timeDrawer = new TimerDrawer(leftTimeBoard, topTimeBoard, rightTimeBoard, bottomTimeBoard,
		                    g.getTimeForLevel() - g.getTimeElapsed(), zmenaUkazovania, interval, timePaint1,timePaint2, TIMER_ID, 0.1);
					animationRunner.addAnimation(timeDrawer);
				}

			} else if (gameMode == GameMode.SURVIVAL) {
				timeCounter = new TimeCounter(leftTimeBoard, topTimeBoard, rightTimeBoard, bottomTimeBoard,
						timePaint1, TIMER_ID, 0.1, g.getTimeElapsed());
				animationRunner.addAnimation(timeCounter);
			}
			// A game saved while paused comes back paused, with its pause texts posted.
			if (savedGame.isPaused()) {
				pauseGame();
			}
		}
		
		/**
		 * Runs once, guarded by initialized. Only the portrait branch lays out the board and
		 * starts a game. Resuming a passed game takes precedence over creating a new one.
		 */
		public void initializeGame(Game.GameMode gm, Integer chosenLevel, Game game) throws Exception {
			
			if (!initialized) {
				orientation = getResources().getConfiguration().orientation;
				this.gameMode = gm;
				this.chosenLevel = chosenLevel;
				
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {

					sirkaPocetKociek = Constants.DEFAULT_GAMEBOARD_WIDTH_PORTRAIT;
					vyskaPocetKociek = Constants.DEFAULT_GAMEBOARD_HEIGHT_PORTRAIT;
					
					topGameBoard    = (int) (WordPuzzleSurfaceView.this.getWidth() * 0.02f);
					leftGameBoard   = (int) (WordPuzzleSurfaceView.this.getWidth() * 0.02f);
					rightGameBoard  = (int) (WordPuzzleSurfaceView.this.getWidth() * 0.98f);
					
					sirkaKocky = (rightGameBoard - leftGameBoard) / (float)sirkaPocetKociek;
					
					bottomGameBoard = (int) (topGameBoard + sirkaKocky * vyskaPocetKociek);
					
					marginGameBoard = (int) (WordPuzzleSurfaceView.this.getWidth() * 0.007f);
					
					leftNextBoard   = (int) (WordPuzzleSurfaceView.this.getWidth() * 0.02f - marginGameBoard);
					rightNextBoard  = (int) (WordPuzzleSurfaceView.this.getWidth() * 0.77f);
					
					int spolu = WordPuzzleSurfaceView.this.getHeight() - bottomGameBoard - marginGameBoard;
					
					topNextBoard    = (int) (bottomGameBoard + marginGameBoard + spolu * 0.05f );
					bottomNextBoard = (int) (bottomGameBoard + marginGameBoard + spolu * 0.95f );
					
					// ak je spodny panel prilis nizky, hracia plocha sa zmensi
					if (bottomNextBoard - topNextBoard < minSirkaNextPanelPx) {
						topNextBoard = bottomNextBoard - minSirkaNextPanelPx;
						bottomGameBoard = (int) (topNextBoard - spolu * 0.05f - marginGameBoard);
						sirkaKocky = (bottomGameBoard - topGameBoard) / (float)vyskaPocetKociek;
						int sirkaGameBoard = (int)(sirkaPocetKociek * sirkaKocky);
						leftGameBoard = (WordPuzzleSurfaceView.this.getWidth() - sirkaGameBoard) / 2;
						rightGameBoard = leftGameBoard + sirkaGameBoard;
					}
					
					// The bottom row splits the board width: timer in the left 25%, rotate button
					// in the middle 50%, score in the right 25%.
					topSkoreBoard    = topNextBoard;
					bottomSkoreBoard = bottomNextBoard;
					leftSkoreBoard   = leftGameBoard + (int) ((rightGameBoard - leftGameBoard) * 0.75);
					rightSkoreBoard  = rightGameBoard;
					
					topTimeBoard    = topNextBoard;
					bottomTimeBoard = bottomNextBoard;
					leftTimeBoard   = leftGameBoard;
					rightTimeBoard  = leftTimeBoard + (int)((rightGameBoard - leftGameBoard)*0.25);
					
					// GameRect ulozit
					gameRect.left   = leftGameBoard;
					gameRect.right  = rightGameBoard;
					gameRect.top    = topGameBoard;
					gameRect.bottom = bottomGameBoard;

					nextRect.left   = leftNextBoard;
					nextRect.right  = rightNextBoard;
					nextRect.top    = topNextBoard;
					nextRect.bottom = bottomNextBoard;
					
					btnRotate.left = (int) (leftGameBoard + (rightGameBoard - leftGameBoard)*0.25);
					btnRotate.right = (int)(btnRotate.left + (rightGameBoard - leftGameBoard)*0.5);
					
					int btnHPx = (int)Util.DipToPx(Game.BTN_ROTATE_HEIGHT, fAct);
					// The rotate button is BTN_ROTATE_HEIGHT dp tall, converted to pixels and
					// centred vertically in the bottom panel.
					btnRotate.top = nextRect.top + (nextRect.bottom - nextRect.top - btnHPx)/2;
					btnRotate.bottom = btnRotate.top + btnHPx;
					
					// kocku mierne zmensit
					
					float vnutornaSirkaPolicka = 1.0f + sirkaKocky * Constants.SIRKA_VYPLNE_POLICKA;
					// Half the gap between the cell and its drawn inner part, applied on each
					// side. A 60 px cell whose inner part comes out at 55 px gets 2.5 px padding.
					paddingPolicko = (sirkaKocky - vnutornaSirkaPolicka)/2;
					
					leftWords = (rightGameBoard - leftGameBoard - wordsV.getWidth())/2;
					topWords  = (bottomGameBoard - topGameBoard - wordsV.getHeight())/2;
					
					policko = polickoV;
					background = backgroundV;
					boardBackground = boardBackgroundV;
					nextBackground = nextBackgroundV;
					cervo = cervoV;
					zelo = zeloV;
					words = wordsV;
					
					if (game != null) {
						startGame(game);
					} else {
						startGame();
					}
					
					// Called after startGame, because it reads the game's mode.
					initializeDrawers();
				} 

				initialized = true;
			}
		}
		
		public boolean isGameUIenabled() {
			return gameBoardUIEnabled;
		}
		
		/**
		 * Single taps reach updateEvents through onSingleTapConfirmed, which the detector delivers
		 * only when no second tap follows. A double tap only wakes the loop.
		 */
		class FuckItGestureListener extends GestureDetector.SimpleOnGestureListener {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				
				try {
					singleTapped = true;

					sTapX = (int) e.getX();
					sTapY = (int) e.getY();

					// thread is the outer view's field, the same object whose loop waits on its
					// own monitor.
					thread.zobud();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// zobudi
				try {
					thread.zobud();
				} catch (Exception i) {
					i.printStackTrace();
				}

				return true;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return true;
			}
		}
	}
	
	/**
	 * Explicitne vytvor novu hru z uzivatelom zvoleneho settingsu
	 */
	public void startNewGame() throws Exception {
		// Must run only once, since Thread.start throws on a second call. Callers guard this with
		// nextRun.
		thread.initializeGame(gameMode, chosenLevel, game);
		// The game always starts paused, so its clock and timer do not run behind the dialogs
		// shown next.
		thread.pauseGame();
		// A restored game skips the start dialogs; surfaceCreated shows the pause screen instead,
		// unless the game is over.
		if (!restoredInstance) {
			instantDraw();
			((WordPuzzleActivity) getContext()).showGameStartDialog();
			((WordPuzzleActivity) getContext()).showHowToPlayDlg();
		}
		
		// The thread starts last, after g exists, because run() reads it right away.
		thread.start();
	}

	/**
	 * Callbacky okruzia
	 */

	public void surfaceCreated(SurfaceHolder holder) {
		// running is set before any start, so the loop does not exit at once. If initGameMode has
		// not run yet, nothing else happens, and initGameMode later sees running true and starts
		// the game.
		thread.setRunning(true);
		if (initialized) {
			
			if (nextRun == false) {
				// len prvy run
				try {
					startNewGame();
					if (restoredInstance) {
						restoredInstance = false;
						instantDraw();
						// A finished game keeps the game over dialog that onCreate showed; a
						// level's texts need this thread's game.
						if (thread.g.getGameState() != GameState.GAMEOVER)
							((WordPuzzleActivity) getContext()).showGamePause();
						else if (thread.g.getGameMode() == GameMode.LEVEL)
							((WordPuzzleActivity) getContext()).runGameOverLevelsDialog(thread.g.getLevel());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				nextRun = true;
			} else {
				// On later surface creations the new surface is painted at once and the loop
				// woken, because the old frame is gone.
				instantDraw();
				thread.zobud();
			}
		}
	}

	/**
	 * Size changes are ignored here, so no layout is recalculated from this callback.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
