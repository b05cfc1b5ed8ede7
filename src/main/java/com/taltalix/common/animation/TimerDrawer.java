/*
 * Countdown that shows the duration minus the elapsed time. Within the last zmenaUkazovania
 * milliseconds it switches between two paints every interval. It stays on p2 once time runs out.
 */
package com.taltalix.common.animation;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.taltalix.common.Util;

public class TimerDrawer extends TextDrawer implements Animation  {
	
	private Paint p1,p2,usedPaint;
	private long duration;
	
	//aby v konecnom stave neblinkal, zapina sa az ked zostane toho menej  
	private long zmenaUkazovania;
	private long interval;
	
	String id;
	
	public TimerDrawer(int l, int t, int r, int b, long duration,long zmenaUkazovania,long interval,
			Paint p1, Paint p2, String id, double padding) {
		super(l, t, r, b, p1, padding);
		this.p1 = p1;
		this.p2 = p2;
		usedPaint = this.p1; 
		this.duration = duration;
		this.zmenaUkazovania=zmenaUkazovania;
		this.interval = interval;
		this.id = id;
		updateState(0);
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public boolean updateState(long time) {
		
		// Clamped to zero, so the display never shows negative time.
		long showedTime=Math.max(duration-time,0);
		
		super.setText(Util.formatTime(showedTime ));
		if(showedTime<zmenaUkazovania){
			// Example: zmenaUkazovania=5000, interval=500. At showedTime=4200, 800/500=1 is odd,
			// so p2 is used. At 4600, 400/500=0, so p1 is used.
			if(((zmenaUkazovania-showedTime)/interval)%2==1){
				usedPaint = p2;
			}else{
				usedPaint = p1;
			}
		}
		
		if(duration-time <=0){
			usedPaint = p2;
		}
		return true;
	}

	@Override
	public void draw(Canvas c) {
		// TextDrawer sizes only the paint it was given, so the fitted height is copied onto
		// whichever paint draws.
		usedPaint.setTextSize(getVyskaTextu());
		super.drawWithPaint(c, usedPaint);
	}
}
