package com.taltalix.android.word_puzzle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.taltalix.android.word_puzzle.logic.Constants;
import com.taltalix.android.word_puzzle.logic.Game.GameMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChooseSurvivalActivityTest {

	@Test
	public void eachDifficultyStartsANewGameOnAWordOfItsList() {
		assertNewGame(R.id.btnEasy, Constants.wordsEasyDiff);
		assertNewGame(R.id.btnMedium, Constants.wordsMediumDiff);
		assertNewGame(R.id.btnHard, Constants.wordsHardDiff);
	}

	private static void assertNewGame(int buttonId, String[] words) {
		ChooseSurvivalActivity chooser = Robolectric.setupActivity(ChooseSurvivalActivity.class);
		chooser.findViewById(R.id.btnSurvivalNewGame).performClick();
		chooser.findViewById(buttonId).performClick();

		Intent intent = shadowOf(chooser).getNextStartedActivity();
		assertEquals(WordPuzzleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(GameMode.SURVIVAL, intent.getSerializableExtra("gameMode"));
		assertEquals(Boolean.FALSE, intent.getSerializableExtra("continue"));
		assertTrue(Arrays.asList(words).contains(intent.getStringExtra("word")));
	}

	@Test
	public void continueIsOnlyUsableWithASavedGame() {
		ChooseSurvivalActivity chooser = Robolectric.setupActivity(ChooseSurvivalActivity.class);
		assertFalse(chooser.findViewById(R.id.btnSurvivalContinue).isEnabled());

		RuntimeEnvironment.getApplication().getSharedPreferences(Constants.CONTINUE_SURVIVAL_SAVE,
				Context.MODE_PRIVATE).edit().putBoolean("pausedSurvival", true).commit();
		chooser = Robolectric.setupActivity(ChooseSurvivalActivity.class);
		assertTrue(chooser.findViewById(R.id.btnSurvivalContinue).isEnabled());
		chooser.findViewById(R.id.btnSurvivalContinue).performClick();

		Intent intent = shadowOf(chooser).getNextStartedActivity();
		assertEquals(WordPuzzleActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(GameMode.SURVIVAL, intent.getSerializableExtra("gameMode"));
		assertEquals(Boolean.TRUE, intent.getSerializableExtra("continue"));
	}
}
