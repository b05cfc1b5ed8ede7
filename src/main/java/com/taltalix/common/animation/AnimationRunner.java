package com.taltalix.common.animation;

import android.graphics.Canvas;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Animations are added with {@link #addAnimation(Animation)} under the id returned by
 * {@link Animation#getID()} (or its hashCode() if the id is <code>null</code>).
 * {@link #addAnimation(Animation)} returns <code>true</code> when animation was succesfully put,
 * and <code>false</code> when there is already an animation under the same id.
 * 
 * Any animation also can be removed or paused/unpaused by calling {@link #stopAnimation(String)}, or 
 * {@link #pauseAnimation(String)}/{@link #unpauseAnimation(String)} respectively by providing name 
 * of animation you wish to pause/unpause/remove. 
 * 
 * Method {@link #refreshAnimations()} moves all running animations to the next frame,
 * {@link #draw(Canvas)} draws all animations.
 * 
 * @see Animation
 */
public class AnimationRunner {
	///HashMap of all animations running/paused
	private HashMap<String,Animation> animacie;
	
	///<Key: String animacieID, Value: Boolean isPaused>
	private HashMap<String,Boolean> animaciePaused;
	
	///<Key: String animacieID, Value: Long timeElapsed>
	private HashMap<String,Long> animacieTimeElapsed;
	
	///<Key: String animacieID, Value: Long timeOfRestart>
	private HashMap<String,Long> animacieTimeOfRestart;
	
	///<Key: String animacieID, Value: Boolean existed>
	private HashMap<String,Boolean> animationLog;
	
	
	/**
	 * The four maps animacie, animaciePaused, animacieTimeElapsed and animacieTimeOfRestart always
	 * share the same key set; animationLog keeps its keys after removal so animationExisted still
	 * answers for finished animations.
	 */
	public AnimationRunner(){
		animacie = new HashMap<String,Animation>();
		animaciePaused = new HashMap<String,Boolean>();
		animacieTimeElapsed = new HashMap<String,Long>();
		animacieTimeOfRestart = new HashMap<String,Long>();
		animationLog = new HashMap<String,Boolean>();
	}
	
	/**
	 * Removes all animations along with id that starts with given prefix  
	 * @param prefix prefix of {@link String} id of removed animations
	 */
	public void removeAnimations(String prefix){
		// Removal goes through the iterator so the map is not changed under a running loop, which
		// would throw ConcurrentModificationException. animationLog is left untouched, so the
		// removed ids still count as having existed.
		Set<Map.Entry<String,Animation>> set = animacie.entrySet();
		Iterator<Map.Entry<String,Animation>> iterator = set.iterator();
        while ( iterator.hasNext() ) {
        	Map.Entry<String,Animation> entry = iterator.next();
        	if(entry.getKey().startsWith(prefix)) {
        		iterator.remove();
        		animacieTimeElapsed.remove(entry.getKey());
        		animaciePaused.remove(entry.getKey());
        		animacieTimeOfRestart.remove(entry.getKey());
        	}
        }
	}
	
	
	/**
	 * Stops and removes animation.
	 * @param id {@link String} id of animation that you want to remove.
	 */
	private void removeAnimation(String id){
		animacie.remove(id);
		animacieTimeElapsed.remove(id);
		animaciePaused.remove(id);
		animacieTimeOfRestart.remove(id);
	}	
	
	/**
	 * Adds a new animation under its identification name 
	 * 
	 * @param animation An animation which will be inserted 
	 * @return <code>true</code> if the animation has been put succesfully,
	 *         <code>false</code> if there is already an animation running under the same id name 
	 */
	public boolean addAnimation(Animation animation){
		String animaciaID = animation.getID(); 
		// With a null id the key is the hashCode, so two distinct objects with the same hashCode
		// collide and the second add returns false.
		if(animaciaID==null) animaciaID = Integer.toString(animation.hashCode());
		if (animacie.containsKey(animaciaID)) return false; 
		
		animacie.put(animaciaID, animation);
		// Elapsed time starts at 0 and the restart stamp at now, so the first refresh passes
		// roughly the wall time since adding.
		animacieTimeElapsed.put(animaciaID,0L);
		animaciePaused.put(animaciaID, false);
		animacieTimeOfRestart.put(animaciaID,System.currentTimeMillis());
		animationLog.put(animaciaID,true);		
		return true;
	}
	
	/**
	 * Moves to the next frame of all running animations. 
	 * Also removes animations which have finished.
	 */
	public void refreshAnimations(){
		LinkedList<String> skoncene = new LinkedList<String>();
		
		// Finished animations are only collected here and removed after the loop, because calling
		// stopAnimation inside the keySet loop would change the map while it is being iterated.
		for (String nazov : animacie.keySet()) { //prechadzam nazvy animacii			
			boolean animaciaSkoncila = false;
			
			if(!animaciePaused.get(nazov)){
				// Time given to the animation is the time banked before the last pause plus the
				// wall time since the last unpause. For example, 300 banked and 200 since
				// unpausing gives 500.
				animaciaSkoncila = !animacie.get(nazov).updateState(animacieTimeElapsed.get(nazov) + (System.currentTimeMillis() - animacieTimeOfRestart.get(nazov)));
			}
			
			if(animaciaSkoncila){ //skoncene animacie sa odstrania az po prechode
				skoncene.add(nazov);
			}	
		}	
		
		for (String nazov : skoncene) { //prechadzam nazvy animacii	
			stopAnimation(nazov);
		}	
		skoncene.clear();
	}
	
	public int getAnimationsCount(){
		return animacie.size();
	}
		
	/**
	 * Pauses all current animations.
	 */
	public void pauseAnimations(){
		for ( String nazov : animacie.keySet()) {			
			pauseAnimation(nazov);
		}	
	}
	
	/**
	 * Unpauses all current animations.
	 */
	public void unpauseAnimations(){
		for ( String nazov : animacie.keySet()) {			
			unpauseAnimation(nazov);
		}	
	}
	
	/**
	 * Pauses animation.
	 * @param id {@link String} id of animation that you want to pause.
	 */
	public void pauseAnimation(String id){
		if(animacie.containsKey(id) && !animaciePaused.get(id)){
			// Pausing banks the wall time since the last restart into the elapsed total, once;
			// an already paused animation keeps its total.
			animacieTimeElapsed.put(id,animacieTimeElapsed.get(id)+(System.currentTimeMillis()-animacieTimeOfRestart.get(id)));
			animaciePaused.put(id,true);
		}
	}
	
	/**
	 * Unpauses animation.
	 * @param id {@link String} id of animation that you want to unpause.
	 */
	public void unpauseAnimation(String id){
		if(animacie.containsKey(id)){
			// Only the restart stamp resets here; the banked elapsed time is kept, so the
			// animation resumes where it stopped.
			animacieTimeOfRestart.put(id,System.currentTimeMillis());
			animaciePaused.put(id,false);
		}
	}

	/**
	 * Stops and removes animation.
	 * @param id {@link String} id of animation that you want to stop.
	 */
	public void stopAnimation(String id){
		removeAnimation(id);
	}

	public void draw(Canvas c ){

		for (String nazov : animacie.keySet()) {			
			animacie.get(nazov).draw(c);
		}	
	}
	
	/**
	 * @param id {@link String} id of animation
	 * @return <code>true</code> if an animation with given id is currently present
	 */
	public boolean existsAnimation(String id){
		return animacie.containsKey(id);
	}

	/**
	 * Clears all animations.
	 */
	public void clearAnimations(){
		animacie.clear();
		animacieTimeElapsed.clear();
		animaciePaused.clear();
		animacieTimeOfRestart.clear();
		// Unlike removeAnimations and stopAnimation, this also empties animationLog, so
		// animationExisted returns false afterwards.
		animationLog.clear();
	}
	
	public boolean animationExisted(String nazovAnimacie){
		return animationLog.containsKey(nazovAnimacie);
	}

}
