package com.taltalix.common.animation;

import android.graphics.Canvas;

/**
 * Callers draw with draw(Canvas) and step time with updateState(long); getID() decides whether two
 * animations can run side by side in AnimationRunner.
 */
public interface Animation {
	public void draw(Canvas c);
	
	/**
	 * Update the state of the animation according to given time (= time elapsed from the start of the animation)
	 * 
	 * @param time time elapsed from the start of the animation (in milisecunds)
	 * @return if still running return <code>true</code>, else return <code>false</code> 
	 */
	public boolean updateState(long time) ;
	
	/**
	 * 
	 * @return unique identification number of animation or <code>null</code> if default number by hashCode() should be used 
	 */
	public String getID();
}
