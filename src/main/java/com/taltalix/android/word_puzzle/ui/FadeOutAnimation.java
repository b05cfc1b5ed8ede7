/*
 * Draws a rectangle filled with blue whose alpha rises from 10 to 200 over 666 ms, with an
 * optional black letter centered on it. The Paints are built once in the constructor, and
 * updateState only changes the background alpha, which the next draw then uses. Once elapsed time
 * passes the duration, updateState returns false and leaves the last alpha in place.
 */
package com.taltalix.android.word_puzzle.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taltalix.common.Util;
import com.taltalix.common.animation.Animation;

public class FadeOutAnimation implements Animation {
	private static final int duration = 666;
	private static final int startAlpha = 10;
	private static final int endAlpha = 200;
	private Rect r;
	private String id;
	private Paint charPaint;
	private Paint backgroundPaint;
	private Character pismeno;
	// vyska textu
	private float textHeight;
	
	public FadeOutAnimation(Rect r, float textHeight, Character pismeno, String id){
		this.r = r;
		this.textHeight = textHeight;
		this.id = id;
		this.pismeno = pismeno;
		charPaint = new Paint();
		charPaint.setTextSize(textHeight);
		charPaint.setColor(Color.BLACK);
		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.argb(startAlpha, 0, 0, 255));
	}
	
	public void draw(Canvas c) {
		c.drawRect(r, backgroundPaint);
		if (pismeno != null){
			float sirkaPisma = charPaint.measureText(Character.toString(pismeno.charValue()));
			// Centers the letter horizontally by subtracting its measured width from the
			// rectangle's width and halving the rest.
			int x = (int) (r.left + ((r.right - r.left) - sirkaPisma) / 2);
			// The baseline uses the rectangle's width, not its height, together with the
			// Util.velkostPismenaZTextSize factor applied to the text size.
			int y = (int) (r.bottom - ((r.right - r.left) - textHeight) / 2 - ((textHeight - (Util.velkostPismenaZTextSize * textHeight)) / 2));
			c.drawText(Character.toString(pismeno.charValue()), x, y, charPaint);
		}	
	}

	public String getID() {
		return id;
	}

	public boolean updateState(long elapsedTime) {
		if (elapsedTime > duration)
			return false;
		else{
			// Linear interpolation; e.g. elapsedTime 333 gives 10 + 190 * 0.4995 ≈ 104.9,
			// truncated to alpha 104.
			int newAlpha = (int) (startAlpha + (endAlpha - startAlpha) * ((float)elapsedTime / (float)duration));
			backgroundPaint.setColor(Color.argb(newAlpha, 0, 0, 255));
			return true;
		}
	}
}
