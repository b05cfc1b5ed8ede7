package com.taltalix.util;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;

import com.taltalix.android.word_puzzle.logic.L;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Util {
	
	//TIME HELPER
	public static String formatTime(long millis) {
		long seconds 		= (millis / 1000);
		// Minutes are not wrapped at 60 and take more than two digits past 99, so 6000000 ms gives
		// "100:00".
		int minute 		= (int)(seconds / 60);
		// The seconds left over within the current minute (0 to 59), so the result reads as
		// minutes:seconds. For example, 125000 ms gives "02:05".
		int second			= (int)(seconds - (minute * 60));
		String minuteS 	= (minute / 10 == 0) ? "0" +
									Integer.toString(minute) : Integer.toString(minute);
		String secondS		= (second / 10 == 0) ? "0" + 
									Integer.toString(second) : Integer.toString(second);
		
		return minuteS + ":" + secondS;
	}
	
	public static void getCPUusage(String app_name) {
		Runtime rt = Runtime.getRuntime();
		Process proc = null;
		try {
			String command = "top -n 1";
			proc = rt.exec(command);
			// It is not efficient to just read a stream of bytes
			// since you don't know when you'll want to stop reading.
			// You'll want to wrap the InputStream like this:
			InputStream is = proc.getInputStream();

			// Input Stream is Bytes, 
			// Input Stream Reader is Chars,
			// Buffered Reader is Lines of Chars 
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);

			// Log every line of the top command that mentions the app
			String str;
			// This blocks until top closes its output, because readLine returns null only at end
			// of stream.
			while((str =br.readLine())!=null)
			{
				if (str.contains(app_name)) {
					L.d("TOP VYPIS:",str);
				}
			}
		}
		catch (Exception e) {
			// Only the fixed message below is logged; the exception text is not.
			e.fillInStackTrace();
			Log.e("Process Manager","Unable to execute top command");
		} finally {
			// destroy also closes the process's streams
			if (proc != null) proc.destroy();
		}
	}
	
	/**
	 * Method used for converting a DP to PX. DP are device independent 
	 * pixels where 1 dp is the size in pixels of 1 point on a 160 dpi 
	 * screen. It helps in converting a raw dimensions to relative 
	 * dimensions based on the display density.
	 * @param dip
	 * @param c
	 * @return The dimensions that should be in pixels for the device.
	 */
	public static float DipToPx(float dip, Context c) {
		// This scales by the display density. At density 2.0, 10 dp gives 20 px.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dip, c.getResources().getDisplayMetrics());
	}//DipToPx

	
	
}
