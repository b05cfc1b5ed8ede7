/*
 * Checks the level progress kept in the LEVEL preferences. The highest opened level starts at 1
 * and only rises, and each level's record time is replaced only by a strictly shorter one.
 */
package com.taltalix.android.word_puzzle.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelPreferencesManagerTest {

	private final LevelPreferencesManager progress = new LevelPreferencesManager(
			RuntimeEnvironment.getApplication().getSharedPreferences("LEVEL", Context.MODE_PRIVATE));

	@Test
	public void openedLevelNeverGoesDown() {
		// Robolectric gives each test a fresh application, so nothing stored by another test is
		// seen here.
		assertEquals(1, progress.getMaxLevelOpened());
		assertTrue(progress.newLevelReached(4));
		// A lower or equal level returns false and changes nothing.
		assertFalse(progress.newLevelReached(2));
		assertFalse(progress.newLevelReached(4));
		assertEquals(4, progress.getMaxLevelOpened());
	}

	@Test
	public void recordOnlyImproves() {
		assertNull(progress.getRecordTime(1));
		assertTrue(progress.setRecordTimeForLevel(65000, 1));
		assertFalse(progress.setRecordTimeForLevel(70000, 1));
		assertFalse(progress.setRecordTimeForLevel(65000, 1));
		// 65000 ms shows as minutes and seconds, 01:05.
		assertEquals("01:05", progress.getRecordTime(1));
		assertTrue(progress.setRecordTimeForLevel(9000, 1));
		assertEquals(Long.valueOf(9000), progress.getRecordTimeLong(1));
		assertNull("other levels keep no record", progress.getRecordTimeLong(2));
	}
}
