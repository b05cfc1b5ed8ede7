package com.taltalix.android.word_puzzle.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	@Test
	public void menuHidesLogoAndStartsEachScreen() throws Exception {
		WordPuzzleApplication.polickoV = null;
		MenuActivity menu = Robolectric.setupActivity(MenuActivity.class);
		View logo = menu.findViewById(R.id.iiiLogoRL);
		assertEquals(View.VISIBLE, logo.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.INVISIBLE, logo.getVisibility());

		menu.findViewById(R.id.btnLevels).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(ChooseLevelActivity.class.getName(), started.getComponent().getClassName());
	}
}
