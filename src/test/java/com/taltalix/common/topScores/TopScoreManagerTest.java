/*
 * Checks how TopScoreManager ranks and trims the medium survival list, cut to three places so that
 * it fills quickly. save returns the 1-based place the score took, or -1 when the score is not
 * written, and load gives the list in rank order.
 */
package com.taltalix.common.topScores;

import static org.junit.Assert.assertEquals;

import com.taltalix.android.word_puzzle.logic.Game.GameMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedList;

@RunWith(RobolectricTestRunner.class)
public class TopScoreManagerTest {

	private static final GameMode LIST = GameMode.SURVIVAL_MEDIUM;

	@Before
	public void shortList() {
		TopScoreManager.clearRecords(LIST);
		TopScoreManager.setNumberOfTopScores(LIST, 3);
	}

	/**
	 * The size is set through static calls, so it is put back to 10 after each test to keep the
	 * three-place limit out of other tests.
	 */
	@After
	public void defaultList() {
		TopScoreManager.setNumberOfTopScores(LIST, 10);
	}

	@Test
	public void scoresAreRankedAndATieGoesBelow() {
		assertEquals(1, TopScoreManager.save(LIST, "Ann", 10));
		assertEquals(1, TopScoreManager.save(LIST, "Bob", 30));
		// Cid ties Ann at 10 but lands at place 3, below the earlier entry.
		assertEquals(3, TopScoreManager.save(LIST, "Cid", 10));
		assertEquals("Bob 30.0, Ann 10.0, Cid 10.0", list());
	}

	@Test
	public void entriesShiftDownAndTheListKeepsItsCount() {
		TopScoreManager.save(LIST, "Ann", 10);
		TopScoreManager.save(LIST, "Bob", 20);
		TopScoreManager.save(LIST, "Cid", 30);
		// Dan's 25 falls between Cid and Bob, taking place 2, and Ann's 10 drops off so the list
		// keeps three entries.
		assertEquals(2, TopScoreManager.save(LIST, "Dan", 25));
		assertEquals("Cid 30.0, Dan 25.0, Bob 20.0", list());

		assertEquals("a score below a full list is not written", -1, TopScoreManager.save(LIST, "Eve", 5));
		assertEquals("Cid 30.0, Dan 25.0, Bob 20.0", list());
	}

	private static String list() {
		LinkedList<TopScore> scores = TopScoreManager.load(LIST);
		StringBuilder s = new StringBuilder();
		for (TopScore score : scores) {
			// Scores print as 30.0 because getScore gives a floating-point value. A comma goes
			// before every entry but the first.
			s.append(s.length() == 0 ? "" : ", ").append(score.getNickName()).append(' ').append(score.getScore());
		}
		return s.toString();
	}
}
