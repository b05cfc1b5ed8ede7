/*
 * Holds one board cell: a letter, or null for empty, and a color code farba from BLACK to RED.
 * draw paints the cell bitmap held by the animation thread, then an overlay bitmap for RED or
 * GREEN, then the letter. drawSimplified paints a flat colored rectangle for RED or GREEN, then
 * the letter. Both size the text from animThread.sirkaKocky.
 */
package com.taltalix.android.word_puzzle.logic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.taltalix.android.word_puzzle.ui.WordPuzzleSurfaceView;
import com.taltalix.common.Util;

public class Policko {
	public Character pismeno;
	public int farba;
	/**
	 * Valid farba values; the two-argument constructor rejects anything outside 0 to 3.
	 */
	static final int BLACK = 0;
	static final int WHITE = 1;
	static final int GREEN = 2;
	static final int RED = 3;
	public WordPuzzleSurfaceView.AnimationThread animThread;
	public Policko() {
		pismeno = null;
		farba = BLACK;
	}

	public Policko(Character pismeno, int farba) {
		if (farba < BLACK || farba > RED) {
			throw new IllegalArgumentException();
		}

		this.pismeno = pismeno;
		this.farba = farba;
	}

	/**
	 * Writes the letter to standard output, plain for WHITE and wrapped in terminal escape
	 * sequences for RED and GREEN; an empty cell prints a space.
	 */
	public void print() {
		if (pismeno == null) {
			System.out.print(" ");
		} else {
			if (farba == WHITE) {
				System.out.print(pismeno);
			} else if (farba == RED) {
				System.out.print("\033[0;31m" + pismeno + "\033[m");
			} else if (farba == GREEN) {
				System.out.print("\033[0;32m" + pismeno + "\033[m");
			}

		}
	}

	public void draw(Canvas canvas, Rect bounds,
			WordPuzzleSurfaceView.AnimationThread animThread) {
		this.animThread = animThread;
		canvas.drawBitmap(animThread.policko, bounds.left, bounds.top,
				animThread.paint);

		// Text size is 0.8 of the cell width. The letter is centred horizontally, and its baseline
		// is raised above bounds.bottom by half the leftover cell space plus half of the text size
		// that Util.velkostPismenaZTextSize does not cover.
		float sizeOfText = animThread.sirkaKocky * 0.8f;
		animThread.paint.setTextSize(sizeOfText);

		if (pismeno != null) {
			float sirkaPisma = animThread.paint.measureText(Character
					.toString(pismeno));
			float pp = (animThread.sirkaKocky - sirkaPisma) / 2;
			// Unlike drawSimplified, this adds animThread.paddingPolicko to the x offset.
			int x = (int) (bounds.left + pp + animThread.paddingPolicko);
			int y = (int) (bounds.bottom - (animThread.sirkaKocky - sizeOfText)
					/ 2 - (sizeOfText - Util.velkostPismenaZTextSize * sizeOfText) / 2);

			if (farba == RED) {
				canvas.drawBitmap(animThread.cervo, bounds.left, bounds.top,
						animThread.paint);
			} else if (farba == GREEN) {
				canvas.drawBitmap(animThread.zelo, bounds.left, bounds.top,
						animThread.paint);
			}
			// Reset to black because the paint is shared with the rest of the animation thread's
			// drawing.
			animThread.paint.setColor(Color.BLACK);
			try {
				if (pismeno != null) {
					canvas.drawText(Character.toString(pismeno), x, y,
							animThread.paint);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void drawSimplified(Canvas canvas, Rect bounds,
			WordPuzzleSurfaceView.AnimationThread animThread) {
		this.animThread = animThread;

		float sizeOfText = animThread.sirkaKocky * 0.8f;
		animThread.paint.setTextSize(sizeOfText);
		if (pismeno != null) {
			float sirkaPisma = animThread.paint.measureText(Character
					.toString(pismeno));
			float pp = (animThread.sirkaKocky - sirkaPisma) / 2;
			int x = (int) (bounds.left + pp);
			int y = (int) (bounds.bottom - (animThread.sirkaKocky - sizeOfText)
					/ 2 - (sizeOfText - Util.velkostPismenaZTextSize * sizeOfText) / 2);

			// The colored background is drawn before the letter so that the text stays on top.
			if (farba == RED) {
				animThread.paint.setColor(Color.rgb(241, 79, 79));
				canvas.drawRect(bounds, animThread.paint);
			} else if (farba == GREEN) {
				animThread.paint.setColor(Color.rgb(58, 209, 60));
				canvas.drawRect(bounds, animThread.paint);
			}

			animThread.paint.setColor(Color.BLACK);
			try {
				if (pismeno != null) {
					canvas.drawText(Character.toString(pismeno), x, y,
							animThread.paint);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
