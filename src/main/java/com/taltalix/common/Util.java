/*
 * Static helpers that format a time, estimate how much of a text size the glyphs of a string fill,
 * log CPU usage lines from the top command, compute a logistic function and convert dip to pixels.
 * The methods share no state beyond two constant ratios.
 */
package com.taltalix.common;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Util {
	
		public static final float velkostPismenaZTextSize = 0.88f;
		public static final float velkostCislaZTextSize = 0.75f;
		
	    /**
	     * Converts milliseconds to a zero-padded m:ss string and drops sub-second parts: 125000 ms
	     * gives l=125, minutes 2 and seconds 5, so "02:05". Minutes are not capped, so 6000000 ms
	     * gives "100:00".
	     */
	    public static String formatTime(long milis){
	    	String minutyS,sekundyS;
	    	int minuty,sekundy;
	    	long l = milis/1000;
	    		minuty = (int)(l/60);
	    		sekundy = (int)(l-minuty*60);
	    		if((minuty/10)==0){
	    			minutyS = "0"+Integer.toString(minuty);
	    		}
	    		else {
	        		minutyS = Integer.toString(minuty);
	    		}
	    		if(sekundy/10 == 0){
	    			sekundyS = "0"+Integer.toString(sekundy);
	    		}
	    		else{
	        		sekundyS = Integer.toString(sekundy);
	    		}
	    		return minutyS+":"+sekundyS;
	    }
	    
	    /**
	     * Returns the largest matching ratio: 0.88 if any uppercase letter occurs, else 0.75 if
	     * any digit occurs, else 1.0. So "a1" gives 0.75, "Ab1" gives 0.88, and an empty or
	     * all-lowercase string gives 1.0.
	     */
	    public static float maxHeightFromTextSize(String s){
	    	float result = 0.0f;
	    	char c;
	    	boolean najdene = false;
	   	    for(int i = 0; i < s.length(); i++){
	   	    	c = s.charAt(i);
	   	    	if(Character.isUpperCase(c))
	   	    	{
	   	    		if(velkostPismenaZTextSize>result){
	   	    			result=velkostPismenaZTextSize;
	   	    			najdene = true;
	   	    		}
	   	    	}
	   	    	if(Character.isDigit(c))
	   	    		if(velkostCislaZTextSize>result){
	   	    			result=velkostCislaZTextSize;
	   	    			najdene = true;
	   	    		}
	   	    }
	   	    if(najdene) return result;
	   	    else return 1.0f;
	    }
	    
	    /**
	     * Runs one iteration of top and logs each output line that contains appName; failures are
	     * only logged, and the process is destroyed in every case.
	     */
	    public static void getCPUusage(String appName){
	    	Runtime runtime = Runtime.getRuntime();
	        Process proc = null;
	    	try {
	    	    String cmd = "top -n 1";
	    	    proc = runtime.exec(cmd);
	    	    InputStream inputstream = proc.getInputStream();
	    	    InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
	    	    BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
	    	    String line="";
	    	    while ((line = bufferedreader.readLine()) != null){
	    	    	if(line.contains(appName)){
		    	        Log.d("TOP VYPIS:", line);
		    	        Log.d("TOP VYPIS:", line);
	    	    	}
	    	    }
	    	    } catch (Exception e) {
	    	       e.fillInStackTrace();
	    	       Log.e("Process Manager", "Unable to execute top command");
	    	    } finally {
	    	       // destroy also closes the process's streams
	    	       if (proc != null) proc.destroy();
	    	    }
	    }
	    
	    /**
	     * Logistic function 1/(1+e^-d): d=0 gives 0.5, large positive d approaches 1, and large
	     * negative d approaches 0.
	     */
	    public static double getSigmoidal(double d){
	    	return ( 1 / ( (1/Math.exp(d)) + 1.0 ) );
	    }
	    
	    
	    
		/**
		 * takes a dip value and converts it for the current screen density
		 * 
		 * @param dip the dip to convert
		 * @param c the context
		 * @return the converted px value
		 */
		public static float DipToPx(float dip, Context c) {
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, c.getResources().getDisplayMetrics());
		}
}
