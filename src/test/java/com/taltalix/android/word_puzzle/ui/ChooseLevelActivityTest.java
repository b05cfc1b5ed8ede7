/*
 * Checks the level chooser against stored progress. Each of the 20 rows in centralPanel shows its
 * number, its record time and its stars, and only opened rows get a click listener and a normal
 * background. A click on an opened row starts WordPuzzleActivity in LEVEL mode for that row's
 * level, while a closed row starts nothing.
 */
package com.taltalix.android.word_puzzle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltalix.android.word_puzzle.logic.Game.GameMode;
import com.taltalix.android.word_puzzle.logic.LevelPreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseLevelActivityTest {

	@Test
	public void rowsShowStoredProgressAndOpenRowsStartTheirLevel() {
		LevelPreferencesManager progress = new LevelPreferencesManager(RuntimeEnvironment.getApplication()
				.getSharedPreferences("LEVEL", Context.MODE_PRIVATE));
		// Levels 1 to 3 are opened, but only levels 1 and 2 get records.
		progress.newLevelReached(3);
		progress.setRecordTimeForLevel(20000, 1); // a third of level 1's 72 s: three stars
		// 65000 lies between a third and two thirds of 128000, about 42667 and 85333, so it earns
		// two stars.
		progress.setRecordTimeForLevel(65000, 2); // about half of level 2's 128 s: two stars

		ChooseLevelActivity chooser = Robolectric.setupActivity(ChooseLevelActivity.class);
		LinearLayout panel = (LinearLayout) chooser.findViewById(R.id.centralPanel);
		assertEquals("20 rows, each with its shade", 40, panel.getChildCount());

		assertRow(row(panel, 1), "1.", "00:20", 3, true);
		assertRow(row(panel, 2), "2.", "01:05", 2, true);
		// An opened level without a record shows dashes and no stars.
		assertRow(row(panel, 3), "3.", "--:--", 0, true);
		assertRow(row(panel, 4), "4.", "--:--", 0, false);
		assertRow(row(panel, 20), "20.", "--:--", 0, false);

		row(panel, 4).performClick();
		// A closed row has no listener, so clicking it starts nothing.
		assertEquals(null, shadowOf(chooser).getNextStartedActivity());
		row(panel, 2).performClick();
		Intent intent = shadowOf(chooser).getNextStartedActivity();
		assertEquals(WordPuzzleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(GameMode.LEVEL, intent.getSerializableExtra("gameMode"));
		// The level travels as an Integer extra, which is matched against the boxed 2.
		assertEquals(2, intent.getSerializableExtra("startLevel"));
	}

	@Test
	public void withNothingStoredOnlyLevelOneIsOpen() {
		LinearLayout panel = (LinearLayout) Robolectric.setupActivity(ChooseLevelActivity.class)
				.findViewById(R.id.centralPanel);
		assertRow(row(panel, 1), "1.", "--:--", 0, true);
		assertRow(row(panel, 2), "2.", "--:--", 0, false);
	}

	private static LinearLayout row(LinearLayout panel, int level) {
		// Rows sit at even indexes, each followed by its shade, so level 4 is child 6.
		return (LinearLayout) panel.getChildAt(2 * (level - 1));
	}

	private static void assertRow(LinearLayout row, String number, String record, int stars, boolean open) {
		assertEquals(number, ((TextView) row.getChildAt(0)).getText().toString());
		assertEquals(record, ((TextView) row.getChildAt(1)).getText().toString());
		LinearLayout starBox = (LinearLayout) row.getChildAt(2);
		int shown = 0;
		for (int i = 0; i < starBox.getChildCount(); i++) {
			// Only the visible star views count, so the number shown is the number of visible
			// children.
			shown += starBox.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(stars, shown);
		assertEquals(open, row.hasOnClickListeners());
		// Open and closed rows are told apart only by whether the background came from the
		// disabled drawable.
		int background = shadowOf(row.getBackground()).getCreatedFromResId();
		if (open) {
			assertFalse(background == R.drawable.btn_background_top_disabled);
		} else {
			assertTrue(background == R.drawable.btn_background_top_disabled);
		}
	}
}
