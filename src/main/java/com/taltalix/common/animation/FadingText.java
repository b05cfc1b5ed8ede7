/*
 * Moves a text in a straight line from (xSrc, ySrc) to (xDst, yDst) over a given number of
 * milliseconds. updateState turns elapsed time into a distance travelled, using a different
 * formula for each half of the duration. draw places the text at that fraction of the full line
 * length.
 */
package com.taltalix.common.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.taltalix.common.Util;

public class FadingText implements Animation{
	private String text;
	///x,y suradnice zaciatocneho a koncoveho stavu 
	private int xSrc, ySrc, xDst, yDst,dx,dy;
	
	private double animationHeight;
	//sposobena virtualna vyska animacie preto, aby neutekal tak rychlo na hornej casti spojnice a dolna cast sa vliekla dlho...
	private double actualHeight;
	private double timeElapsedfromStart;
	private double animationDuration = 1000;

	private Paint p;
	
	public FadingText(String text, int xSrc,int ySrc,int xDst,int yDst,long time,Paint p){
		this.dx=xDst-xSrc;
		this.dy=yDst-ySrc;
		this.text=text;
		this.xSrc=xSrc;
		this.xDst=xDst;
		this.ySrc=ySrc;
		this.yDst=yDst;
		
		// Full line length in pixels. actualHeight is measured along this line and later divided
		// by it.
		this.animationHeight=(Math.sqrt((xDst-xSrc)*(xDst-xSrc)+(yDst-ySrc)*(yDst-ySrc)));
		timeElapsedfromStart = 0;
		actualHeight = 0;
		
		this.animationDuration=time;
		this.p=p;
	}
	
	public void draw(Canvas c) {
		double progres=actualHeight/animationHeight;
		c.drawText(text, (float)(xSrc+progres*dx), (float)(ySrc+progres*dy), p);		
	}

	/**
	 * The text doubles as the ID, so AnimationRunner rejects a second FadingText with the same
	 * string while the first one runs.
	 */
	public String getID(){
		return text;		
	}
	
	public boolean updateState(long time) {
		// Times past the duration are treated as exactly the duration, which fixes the final
		// position.
		timeElapsedfromStart = Math.min(time, animationDuration);
		
		if(timeElapsedfromStart<animationDuration/2){
			actualHeight=(int)(animationHeight*(Util
					.getSigmoidal(8 * timeElapsedfromStart/(animationDuration/2))-0.5));
		}
		else{
			actualHeight=(int)(animationHeight/2+animationHeight*(0.5+0.5-Util
					.getSigmoidal(8 * (animationDuration - timeElapsedfromStart)/(animationDuration/2))));
		}
		
		// false tells the runner the animation is finished, so it is removed on its next refresh.
		if (timeElapsedfromStart >= animationDuration) {
			Log.d("KONCIM ANIMACIU!","KONCIM ANIMACIU!");
			return false;
		}
		
	
		return true;
	}
}
