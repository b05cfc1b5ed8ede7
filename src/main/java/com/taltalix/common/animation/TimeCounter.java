package com.taltalix.common.animation;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.taltalix.common.Util;

/**
 * Counts up from startTime and never finishes, because updateState always returns true, so it
 * stays until it is stopped or removed.
 */
public class TimeCounter extends TextDrawer implements Animation {

	private Paint paint;
	private String id;
	private long startTime; 
	/**
	 * 
	 * @param l left
	 * @param t top
	 * @param r right
	 * @param b bottom
	 * @param paint
	 * @param id - Alphanumeric unique id of animation.
	 * 
	 * @param padding 
	 * Border padding sa pouziva na to, aby sa text neskaloval uplne na max., teda do zakazaneho rohu. 
	 * Kedze sa nekresli w-h suradnice stredu textu, ale jeho pociatocne suradnice,
	 * tak nevieme z vysky textu odhadnut jeho poychoenu vysku pre kvalitne placovanie,
	 * preto mu (teoreticky tesne podkladajku nazvanu PADDING) na vyplnenie pouzijem.
	 * 
	 * @param startTime Time in that TimeCounter will start in miliseconds.
	 */
	public TimeCounter(int l, int t, int r, int b, Paint paint, String id,
			double padding, long startTime) {
		super(l, t, r, b ,paint, padding);
		this.paint = paint;
		this.id = id;
		this.startTime = startTime;
		// The first setText runs here so the text and its size exist before the first draw.
		updateState(0);
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public boolean updateState(long time) {
		super.setText(Util.formatTime(startTime+time));
		return true;
	}	
	
	@Override
	public void draw(Canvas c) {
		// The size is copied back into paint because setText scales the Paint given to the
		// constructor, and draw must match that size.
		paint.setTextSize(getVyskaTextu());
		super.drawWithPaint(c, paint);		
	}
}
