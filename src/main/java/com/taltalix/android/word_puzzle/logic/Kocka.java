/*
 * Holds a rectangular grid of letters, with null for empty cells, and serves it under a
 * quarter-turn rotation without moving the stored array. rotateRight and rotateLeft only change
 * the rotate angle and swap width and height, and read maps each rotated coordinate back into the
 * original board. Both savers write the grid as seen through read under keys prefixed "Kocka" plus
 * the index. The loaders rebuild it with rotate reset to 0, so a saved rotation comes back as the
 * new unrotated layout. drawKocka paints the cells and remembers its bounds and cell size, which
 * stvorcekTrafeny then uses for hit tests.
 */
package com.taltalix.android.word_puzzle.logic;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;

import com.taltalix.android.word_puzzle.ui.WordPuzzleSurfaceView;

import java.util.ArrayList;
import java.util.Iterator;

public class Kocka {
	/**
	 * Stored in the unrotated layout as board[x][y], sized origWidth by origHeight; null marks a
	 * cell with no letter.
	 */
	private Character board[][];
	/**
	 * Clockwise angle in degrees, kept to 0, 90, 180 or 270 by the modulo in the rotate methods.
	 */
	private int rotate;
	private int origWidth, origHeight;
	/**
	 * Current, rotated dimensions; they equal origWidth and origHeight at 0 and 180 degrees and
	 * are swapped at 90 and 270.
	 */
	private int width, height;
	private int numberOfChars;

	/**
	 * Keys are "Kocka<poradie>;" followed by width, height, numberOfChars, or "i;j" for each cell.
	 * Empty cells are written as an empty string and filled ones as a one-character string, and
	 * loadFromBundle must be given the same poradie to find them.
	 */
	public void saveBundle(int poradie, Bundle wel) {
		
		String s = "Kocka" + Integer.toString(poradie) + ";";
		wel.putInt(s + "width", getWidth());
		wel.putInt(s + "height", getHeight());
		wel.putInt(s + "numberOfChars", numberOfChars);
		for (int j = 0; j < getHeight(); j++) {
			for (int i = 0; i < getWidth(); i++) {
				if (read(i, j) == null) {
					wel.putString(s + Integer.toString(i) + ";" + Integer.toString(j), "");
				}
				else {
					wel.putString(s + Integer.toString(i) + ";" + Integer.toString(j), Character.toString(read(i, j)));
				}
			}
		}
	}
	
	/**
	 * Reads back what saveBundle wrote for the same poradie; missing sizes default to 0 and give
	 * an empty board. getString returns null for a missing cell key and c.equals then throws, so
	 * every cell key must be present.
	 */
	public static Kocka loadFromBundle(int poradie, Bundle wel) {
			
			String s = "Kocka" + Integer.toString(poradie) + ";";
			Kocka k = new Kocka();
			// The saved grid is already in rotated orientation, so orientation restarts at 0 with
			// the original dimensions equal to the loaded ones.
			k.rotate = 0;
			k.width = wel.getInt(s + "width", 0);
			k.origWidth = k.width;
			k.height = wel.getInt(s + "height", 0);
			k.origHeight = k.height;
			k.numberOfChars = wel.getInt(s + "numberOfChars", 0);
			k.board = new Character[k.width][];
			for (int i = 0; i < k.board.length; i++) {
				k.board[i] = new Character[k.height];
			}
			for (int j = 0; j < k.getHeight(); j++) {
				for (int i = 0; i < k.getWidth(); i++) {
					String c = wel.getString(s + Integer.toString(i) + ";" + Integer.toString(j));

					if (c.equals("")) {
						k.board[i][j] = null;
					}
					else {
						k.board[i][j] = c.charAt(0);
					}
				}
			}
			return k;
	}
	
	/**
	 * Same as loadFromBundle, except that a missing cell key falls back to "" and so becomes an
	 * empty cell.
	 */
	public static Kocka loadSharedPreferences(int poradie, SharedPreferences preferences) {
		
		String s = "Kocka" + Integer.toString(poradie) + ";";
		Kocka k = new Kocka();
		k.rotate = 0;
		k.width = preferences.getInt(s + "width", 0);
		k.origWidth = k.width;
		k.height = preferences.getInt(s + "height", 0);
		k.origHeight = k.height;
		k.numberOfChars = preferences.getInt(s + "numberOfChars", 0);
		k.board = new Character[k.width][];
		for (int i = 0; i < k.board.length; i++) {
			k.board[i] = new Character[k.height];
		}
		for (int j = 0; j < k.getHeight(); j++) {
			for (int i = 0; i < k.getWidth(); i++) {
				String c = preferences.getString(s + Integer.toString(i) + ";" + Integer.toString(j), "");
				if (c.equals("")) {
					k.board[i][j] = null;
				}
				else {
					k.board[i][j] = c.charAt(0);
				}
			}
		}
		return k;
	}

	/**
	 * Mirror of saveBundle into a preferences editor; the caller still has to apply or commit the
	 * editor.
	 */
	public void saveToSharedPreferences(int poradie, SharedPreferences.Editor ed) {
		
		String s = "Kocka" + Integer.toString(poradie) + ";";
		ed.putInt(s + "width", getWidth());
		ed.putInt(s + "height", getHeight());
		ed.putInt(s + "numberOfChars", numberOfChars);
		for (int j = 0; j < getHeight(); j++) {
			for (int i = 0; i < getWidth(); i++) {
				if (read(i, j) == null) {
					ed.putString(s + Integer.toString(i) + ";" + Integer.toString(j), "");
				}
				else {
					ed.putString(s + Integer.toString(i) + ";" + Integer.toString(j), Character.toString(read(i, j)));
				}
			}
		}		
	}
	
	/**
	 * Used only by the two loaders, which fill every field themselves.
	 */
	private Kocka() {
		
	}
	
	/**
	 * posun is called on each coordinate with the negated widthStart and heightStart before its x
	 * and y index the board, so coordinates count from that start. Letters come from pismena in
	 * iteration order, one per coordinate. num is stored as given, not counted.
	 */
	public Kocka(int widthStart, int heightStart, int width, int height,
			ArrayList<Coordinate> suradnice, char pismena[], int num) {
		this.origWidth = width;
		this.origHeight = height;
		this.width = width;
		this.height = height;
		this.rotate = 0;
		numberOfChars = num;
		this.board = new Character[origWidth][];
		for (int i = 0; i < board.length; i++) {
			this.board[i] = new Character[origHeight];
		}
		int poradiePismena = 0;
		Iterator<Coordinate> i = suradnice.iterator();
		while (i.hasNext()) {
			Coordinate dalsi = i.next();
			dalsi.posun(-1*widthStart, -1*heightStart);
			this.board[dalsi.x][dalsi.y] = pismena[poradiePismena++];
		}
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	
	/**
	 * Example: a 3 by 2 piece becomes 2 by 3 after one call, and four calls bring rotate back to
	 * 0.
	 */
	public void rotateRight() {
		rotate = rotate + 90;
		rotate = rotate % 360;
		int temp = width;
		width = height;
		height = temp;
	}
	
	public void rotateLeft() {
		// Adding 270 is one left quarter turn written as a non-negative step, so the modulo keeps
		// rotate in 0..270.
		rotate = rotate + 270;
		rotate = rotate % 360;
		int temp = width;
		width = height;
		height = temp;
	}
	
	public Character read(int x, int y) {
		// Bounds are checked against the rotated width and height, not the stored array.
		if (x < 0 || x >= width || y < 0 || y >= height) {
			throw new IllegalArgumentException("CHCEM ZLY ROZMER KOCKY:" + x + " "  + y);
		}
		// Example with origWidth 3 and origHeight 2, turned right once: read(0,0) gives
		// board[0][1], the original bottom-left cell, as a clockwise turn requires. At 270,
		// read(0,0) gives board[2][0], the original top-right.
		return rotate == 0 ? board[x][y] : 
			(rotate == 90 ? board[y][origHeight-x-1] : 
				(rotate == 180 ? board[origWidth-1-x][origHeight-1-y] : 
					(rotate == 270 ? board[origWidth-1-y][x] : null)
				)
			);
	}
	
	/**
	 * Prints the rotated view to standard output row by row, a space for each empty cell, then a
	 * blank line.
	 */
	public void print() {
		for (int j = 0; j < getHeight(); j++) {
			for (int i = 0; i < getWidth(); i++) {
				Character c = read(i, j);
				if (c == null) {
					System.out.print(" ");
				}
				else {
					System.out.print(c);
				}
			}
			System.out.println();
		}
		System.out.println();
	}
	
	/**
	 * Set by drawKocka and read by stvorcekTrafeny, so a hit test works only after the piece has
	 * been drawn once.
	 */
	public Rect rect;
	public WordPuzzleSurfaceView.AnimationThread animThread;
	public float sirkaDielca;
	
	
	/**
	 * Vykresli kocku; ked minute true, polopriehladne, inak podla toho, ci je v poli.
	 */
	public void drawKocka(Canvas canvas, Rect bounds, 
			          float sirkaDielca, WordPuzzleSurfaceView.AnimationThread animThread, boolean vPoli, boolean minute) {
		
		
		
		this.rect = bounds;
		this.animThread = animThread;
		this.sirkaDielca = sirkaDielca;
		
		if (canvas != null ) {
			
			// Text is 0.8 of the cell size and each filled cell is inset by 0.1 of it on every
			// side. With sirkaDielca 50, padding is 5, the square spans 40 pixels and the text
			// size is 40.
			animThread.paint.setTextSize(0.8f * sirkaDielca);
			animThread.paint.setColor(Color.BLACK);
	
			int padding = (int)(0.1f * sirkaDielca);

			for (int j = 0; j < getHeight(); j++) {
				for (int i = 0; i < getWidth(); i++) {
						
					if (read(i, j) != null) {
		
						// minute gives a translucent fill; otherwise vPoli picks one of two opaque
						// fills.
						if (minute) {
							animThread.paint.setColor(Color.argb(120, 230, 212, 87));
						}
						else {
							if(vPoli) {
								animThread.paint.setColor(Color.rgb(219, 127, 38));
							}
							else {
								animThread.paint.setColor(Color.rgb(230, 212, 87));
							}
						}
												
						canvas.drawRect(new Rect((int)(bounds.left + i * sirkaDielca+padding),
												(int)(bounds.top + j * sirkaDielca+padding),
												(int)(bounds.left + (i + 1) * sirkaDielca - padding),
												(int)(bounds.top + (j + 1) * sirkaDielca - padding)),
												animThread.paint
										);
		
						if (minute) {
							animThread.paint.setColor(Color.argb(120, 0, 0, 0));
						}
						else {
							animThread.paint.setColor(Color.BLACK);
						}
		
						float sirkaPisma = animThread.paint.measureText(Character.toString(read(i,j)));
						// Centres the glyph horizontally in the cell and puts the baseline 0.8 of
						// the cell below its top, e.g. 40 pixels down in a 50 pixel cell.
						float pp = (sirkaDielca - sirkaPisma) / 2;
						int x = (int)(bounds.left + i * sirkaDielca + pp);
						int y = (int)(bounds.top + (j +0.8f) * sirkaDielca);
		
						canvas.drawText(Character.toString(read(i,j)), x, y, animThread.paint);
					}
				}
			}
		}
	}

	/**
	 * Turns the touch point into a cell by dividing its offset from rect by sirkaDielca; with
	 * rect.left 100, sirkaDielca 50 and x 180 the column is 1. Returns true only when that cell
	 * holds a letter.
	 */
	public boolean stvorcekTrafeny(int x, int y) {
		if (rect.contains(x, y)) {
			int xDielec = (int)((x - rect.left) / sirkaDielca);
			int yDielec = (int)((y - rect.top) / sirkaDielca);
			if (read(xDielec, yDielec) != null) {
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}
	
	/**
	 * The count given at construction or loaded, not recomputed from the board.
	 */
	public int getNumberOfChars() {
		return numberOfChars;
	}
}
