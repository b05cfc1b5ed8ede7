/*
 * Checks that the top-scores screen shows a panel for each of the three survival modes. Each panel
 * holds exactly five ranked rows: saved names and scores in descending order, then placeholder
 * rows where fewer than five scores exist.
 */
package com.taltalix.android.word_puzzle.ui;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltalix.android.word_puzzle.logic.Game.GameMode;
import com.taltalix.common.topScores.TopScoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopScoresActivityTest {

	/**
	 * Runs before each test, so every panel starts from an empty list whatever earlier tests
	 * saved.
	 */
	@Before
	public void clearLists() {
		TopScoreManager.clearRecords(GameMode.SURVIVAL_EASY);
		TopScoreManager.clearRecords(GameMode.SURVIVAL_MEDIUM);
		TopScoreManager.clearRecords(GameMode.SURVIVAL_HARD);
	}

	@Test
	public void eachListShowsFiveRankedRows() {
		TopScoreManager.save(GameMode.SURVIVAL_EASY, "Ann", 12);
		TopScoreManager.save(GameMode.SURVIVAL_EASY, "Bob", 30);
		// There are six scores for five rows, so P1 (score 1) is left out and row 5 holds P2.
		for (int score = 1; score <= 6; score++) {
			TopScoreManager.save(GameMode.SURVIVAL_HARD, "P" + score, score);
		}

		// The activity is built only after the saves, so its panels are filled from these records.
		TopScoresActivity screen = Robolectric.setupActivity(TopScoresActivity.class);

		LinearLayout easy = (LinearLayout) screen.findViewById(R.id.topScoresEasyPanel);
		assertEquals(5, easy.getChildCount());
		assertLine(easy, 1, "1. Bob", "30");
		assertLine(easy, 2, "2. Ann", "12");
		// An empty row still shows its rank, followed by two spaces and dashes for the name and by
		// dashes for the score.
		assertLine(easy, 3, "3.  ---", "--");
		assertLine(easy, 5, "5.  ---", "--");

		LinearLayout medium = (LinearLayout) screen.findViewById(R.id.topScoresMediumPanel);
		assertEquals(5, medium.getChildCount());
		// Nothing was saved for medium, so even its first row is a placeholder.
		assertLine(medium, 1, "1.  ---", "--");

		LinearLayout hard = (LinearLayout) screen.findViewById(R.id.topScoresHardPanel);
		assertEquals(5, hard.getChildCount());
		assertLine(hard, 1, "1. P6", "6");
		assertLine(hard, 5, "5. P2", "2");
	}

	/**
	 * Rank is 1-based and maps to child index rank - 1. Each row is a LinearLayout holding the
	 * name and score TextViews.
	 */
	private static void assertLine(LinearLayout panel, int rank, String name, String score) {
		LinearLayout line = (LinearLayout) panel.getChildAt(rank - 1);
		assertEquals(name, ((TextView) line.findViewById(R.id.skoreLineNameTextView)).getText().toString());
		assertEquals(score, ((TextView) line.findViewById(R.id.skoreLineScoreTextView)).getText().toString());
	}
}
