/*
 * Sets up crash reporting and the top-score store when the process starts, and holds the game's
 * bitmaps in static fields shared by the whole process. loadBitmaps computes a portrait layout
 * from the default display size: the game board from fixed fractions of the screen width, and the
 * next panel below it. When that panel would be too short, the board is shrunk and centered. The
 * drawables are then decoded, and most are scaled to the resulting cell size or to the screen
 * width; after the first call, later calls do nothing.
 */
package com.taltalix.android.word_puzzle.ui;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.Display;
import android.view.WindowManager;

import com.taltalix.android.word_puzzle.logic.Constants;
import com.taltalix.common.topScores.TopScoreManager;
import com.taltalix.util.Util;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "YOUR_FORM_KEY")
public class WordPuzzleApplication extends Application {
	
	/**
	 * Static, so the decoded bitmaps outlive any single activity; they stay null until loadBitmaps
	 * has run.
	 */
	public static Bitmap polickoV;
	public static Bitmap backgroundV;
	public static Bitmap boardBackgroundV;
	public static Bitmap nextBackgroundV;
	public static Bitmap cervoV;
	public static Bitmap zeloV;
	public static Bitmap wordsV;//puzzles
	public static Bitmap btnRed;
	public static Bitmap btnRedHover;
	
	
	public static final double PADDING_LEFT_GAME_BOARD = 0.02;	// podiel sirky obrazovky
	public static final double PADDING_TOP_GAME_BOARD = 0.02;	// podiel sirky obrazovky
	public static final double PADDING_RIGHT_GAME_BOARD = 0.02;	// podiel sirky obrazovky
	
	public static final double BOTTOM_PANEL_LEFT_SIZE = 0.25;
	public static final double BOTTOM_PANEL_MIDDLE_SIZE = 0.50;
	public static final double BOTTOM_PANEL_RIGHT_SIZE = 0.25;
	
	public WordPuzzleApplication() {
		super();
	}
	
	@Override
	public void onCreate() {
		// The following line triggers the initialization of ACRA
		ACRA.init(this);
		super.onCreate();
		// Application.onCreate runs before any activity is created, so the store is set up before
		// TopScoresActivity calls TopScoreManager.load.
		TopScoreManager.init(this);
	}
	
	public void loadBitmaps(){
		// polickoV doubles as the loaded flag: the block runs only while it is null.
		if(polickoV == null){
			int sirkaPocetKociek = Constants.DEFAULT_GAMEBOARD_WIDTH_PORTRAIT;
			int vyskaPocetKociek = Constants.DEFAULT_GAMEBOARD_HEIGHT_PORTRAIT;
			// dostanem suradnice hracieho pola
			int topGameBoard = (int)(getWidth() * PADDING_TOP_GAME_BOARD);
			int leftGameBoard = (int)(getWidth() * PADDING_LEFT_GAME_BOARD);
			int rightGameBoard = (int)(getWidth() * (1.0-PADDING_RIGHT_GAME_BOARD));
			// The cell size is the board width split over the column count; the board height then
			// follows from the row count at the same square cell size.
			float sirkaKocky = (float)(rightGameBoard-leftGameBoard) / sirkaPocetKociek;
			// zistim vysku hracieho pola
			int bottomGameBoard = (int)(topGameBoard + vyskaPocetKociek*sirkaKocky);
			// vypocitam cakoru medzi hracim polom a next panelom
			int marginGameBoard = (int)(getWidth() * 0.007f);
			// dostanem suradnice next panelu
			int leftNextBoard = (int)(getWidth() * PADDING_LEFT_GAME_BOARD - marginGameBoard);
			int rightNextBoard = (int)(getWidth() * 0.77f);
			// The next panel spans 5% to 95% of the height left below the board and margin: on a
			// 480x800 display with the board ending at 500, the margin is 3, and the remaining 297
			// px give top 517 and bottom 785.
			int topNextBoard = (int)(bottomGameBoard+marginGameBoard + (getHeight() - bottomGameBoard-marginGameBoard) * 0.05f);
			int bottomNextBoard = (int)(bottomGameBoard+marginGameBoard + (getHeight() - bottomGameBoard-marginGameBoard) * 0.95f);
			int minSirkaNextPanelPx = (int)Util.DipToPx(WordPuzzleSurfaceView.AnimationThread.minSirkaNextPanelDp, getApplicationContext());
			// ak je vysledna vyska next panelu na malej obrazovke mensia ako 75dp, tak zmensim sirku kociek
			if(bottomNextBoard - topNextBoard < minSirkaNextPanelPx){
				// minPocetPixelov
				topNextBoard = bottomNextBoard - minSirkaNextPanelPx;
				// vysledna vyska vrchnej casti hracieho pola bude
				bottomGameBoard = (int)(topNextBoard - (getHeight() - bottomGameBoard - marginGameBoard) * 0.05f - marginGameBoard);
				// vysledna sirka bunky
				sirkaKocky = (float)(bottomGameBoard - topGameBoard) / vyskaPocetKociek;
				
				int sirkaGameBoard = (int) (sirkaPocetKociek * sirkaKocky);
				leftGameBoard = (getWidth()-sirkaGameBoard)/2;
				rightGameBoard = leftGameBoard + sirkaGameBoard;
			}
			Rect gameRect=new Rect(), nextRect=new Rect();
			gameRect.left = leftGameBoard;
			gameRect.right = rightGameBoard;
			gameRect.top = topGameBoard;
			gameRect.bottom = bottomGameBoard;
			nextRect.left = leftNextBoard;
			nextRect.right = rightNextBoard;
			nextRect.top = topNextBoard;
			nextRect.bottom = bottomNextBoard;
			
			polickoV=BitmapFactory.decodeResource(getResources(),R.drawable.policko);
			// Tiles are one pixel wider and taller than the truncated cell size, while cervoV and
			// zeloV below use the truncated size.
			polickoV = Bitmap.createScaledBitmap(polickoV, (int)sirkaKocky+1, (int)sirkaKocky+1, true);
			backgroundV=BitmapFactory.decodeResource(getResources(),R.drawable.backgroundv_small);
			// Height that keeps the aspect ratio at full screen width: a 240x400 image on a 480 px
			// wide screen becomes 480x800.
			int h = (int)((double)getWidth() / backgroundV.getWidth() * backgroundV.getHeight());
			backgroundV = Bitmap.createScaledBitmap(backgroundV, getWidth(),h,true);
			boardBackgroundV=BitmapFactory.decodeResource(getResources(),R.drawable.backgroundgameboardv_small);
			cervoV=BitmapFactory.decodeResource(getResources(),R.drawable.cervo);
			cervoV = Bitmap.createScaledBitmap(cervoV, (int)sirkaKocky, (int)sirkaKocky, true);
			zeloV = BitmapFactory.decodeResource(getResources(),R.drawable.zelo);
			zeloV = Bitmap.createScaledBitmap(zeloV, (int)sirkaKocky, (int)sirkaKocky, true);
			wordsV = BitmapFactory.decodeResource(getResources(),R.drawable.wordsv);
			// wordsV is scaled to 80% of the board height, with its aspect ratio kept.
			float wordsHeight = vyskaPocetKociek * sirkaKocky*0.8f;
			float wordsWidth = wordsHeight / wordsV.getHeight() * wordsV.getWidth();
			wordsV = Bitmap.createScaledBitmap(wordsV, (int)wordsWidth, (int)wordsHeight, true);
			btnRed = BitmapFactory.decodeResource(getResources(),R.drawable.red_button);
			btnRedHover = BitmapFactory.decodeResource(getResources(),R.drawable.red_button_hover);
		}
		
	}
	private int getWidth(){
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		return display.getWidth();
	}
	private int getHeight(){
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		return display.getHeight();
	}
}
