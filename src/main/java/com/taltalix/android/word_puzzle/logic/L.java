/*
 * Android debug logging that runs only when the constant debug flag is true.
 */
package com.taltalix.android.word_puzzle.logic;

import android.util.Log;

public class L {
	public final static boolean debug = false;
	public static final void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}
}
