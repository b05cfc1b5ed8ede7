/*
 * Tests the start menu: the logo's timing, the loading of the game's bitmaps into static fields of
 * WordPuzzleApplication, and that each menu button starts its screen. Each test waits afterwards
 * until btnRedHover is set, so no loading thread outlives it.
 */
package com.taltalix.android.word_puzzle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	/** The menu loads the game's bitmaps on a thread of its own; no test leaves it running. */
	@After
	public void bitmapsLoaded() {
		GameDriver.waitUntil("the bitmaps are loaded", () -> WordPuzzleApplication.btnRedHover != null);
	}

	@Test
	public void startShowsLogoThenHidesItAfterFourSeconds() {
		// With both fields cleared, a non-null polickoV afterwards comes from this menu's load.
		WordPuzzleApplication.polickoV = null;
		WordPuzzleApplication.btnRedHover = null;
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		View logo = menu.findViewById(R.id.iiiLogoRL);

		// Visible at 3.9 s and hidden by 4.1 s, which brackets the four-second delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertEquals(View.VISIBLE, logo.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.INVISIBLE, logo.getVisibility());
		bitmapsLoaded();
		assertNotNull(WordPuzzleApplication.polickoV);
	}

	@Test
	public void eachButtonStartsItsScreen() {
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);

		assertEquals(ChooseLevelActivity.class, start(menu, R.id.btnLevels).getClass());
		assertEquals(ChooseSurvivalActivity.class, start(menu, R.id.btnSurvival).getClass());
		assertEquals(TopScoresActivity.class, start(menu, R.id.btnTopScores).getClass());
		Activity howToPlay = start(menu, R.id.btnHowToPlay);
		assertEquals(ActivityHowToPlay.class, howToPlay.getClass());
		// The how-to-play screen fills its central panel with 3 children.
		assertEquals(3, ((ViewGroup) howToPlay.findViewById(R.id.centralPanel)).getChildCount());
	}

	/**
	 * Clicks the button, takes the intent the menu started and builds that activity from it, so
	 * each screen is checked by really starting it.
	 */
	private static Activity start(MenuActivity menu, int buttonId) {
		menu.findViewById(buttonId).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		// A class that cannot be found fails the test as an AssertionError rather than a checked
		// exception.
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
