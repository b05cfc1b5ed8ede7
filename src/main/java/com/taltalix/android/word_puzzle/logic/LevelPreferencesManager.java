/*
 * Wraps one SharedPreferences store for level progress. It keeps the highest opened level under
 * "MaxLevelOpened", defaulting to 1, and a best time per level under "Rekord <level>", where -1
 * means no record. Both setters only ever improve the stored value and commit it at once.
 */
package com.taltalix.android.word_puzzle.logic;

import android.content.SharedPreferences;

import com.taltalix.common.Util;

public class LevelPreferencesManager {

	private SharedPreferences saved;

	public LevelPreferencesManager(SharedPreferences saved) {
		this.saved = saved;
	}

	public int getMaxLevelOpened() {
		return saved.getInt("MaxLevelOpened", 1);
	}

	/**
	 * Stores level and returns true only when it is higher than the current maximum.
	 */
	public boolean newLevelReached(int level) {
		int levelSoFar = getMaxLevelOpened();

		if (levelSoFar < level) {
			SharedPreferences.Editor ed = saved.edit();
			ed.putInt("MaxLevelOpened", level);
			ed.commit();

			return true;
		} else {
			return false;
		}
	}

	public String getRecordTime(int level) {
		long time = saved.getLong("Rekord " + Integer.toString(level), -1);

		if (time == -1)
			return null;
		else {
			return Util.formatTime(time);
		}
	}

	public Long getRecordTimeLong(int level) {
		long time = saved.getLong("Rekord " + Integer.toString(level), -1);

		if (time == -1)
			return null;
		else {
			return time;
		}
	}

	/**
	 * Lower time wins: against a stored 5000, a time of 4000 replaces it and returns true, while
	 * 5000 or more leaves it and returns false.
	 */
	public boolean setRecordTimeForLevel(long time, int level) {

		long actualTime = saved.getLong("Rekord " + Integer.toString(level), -1);

		if (actualTime == -1 || actualTime > time) {
			SharedPreferences.Editor ed = saved.edit();
			ed.putLong("Rekord " + Integer.toString(level), time);
			ed.commit();

			return true;
		} else {
			return false;
		}
	}
}
