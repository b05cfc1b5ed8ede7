/*
 * Checks sharing a score and the ad banner on the game screen. Posts are read back from log lines
 * under the tag Facebook: posted keeps those starting with message= and drops that prefix. Games
 * run through GameDriver, and offline removes the active network from the connectivity service so
 * the offline paths can be tested.
 */
package com.taltalix.android.word_puzzle.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShareAndBannerTest {

	@After
	public void stopThreads() throws InterruptedException {
		GameDriver.stopAll();
	}

	/** The messages the sign-in stand-in was asked to post. */
	private static ArrayList<String> posted() {
		ArrayList<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook")) {
			if (item.msg.startsWith("message=")) {
				messages.add(item.msg.substring("message=".length()));
			}
		}
		return messages;
	}

	private static void offline() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info the game finds no connection, as offlineNothingIsPosted
		// shows.
		shadowOf(network).setActiveNetworkInfo(null);
	}

	private static void back(GameDriver game) {
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GameDriver.idle();
	}

	/** A survival game with a score, paused by Back. */
	private GameDriver pausedWithScore(int score) {
		// A survival game on the word GAME, given a score and paused with Back so the survival
		// pause dialog shows.
		GameDriver game = new GameDriver(survivalIntent(), null);
		game.startPlaying();
		game.game().setSkore(score);
		back(game);
		return game;
	}

	private static Intent survivalIntent() {
		Intent intent = new Intent();
		intent.putExtra("gameMode", com.taltalix.android.word_puzzle.logic.Game.GameMode.SURVIVAL);
		intent.putExtra("word", "GAME");
		return intent;
	}

	@Test
	public void aPositiveScoreIsSharedAndEveryOtherTapPostsAgain() {
		GameDriver game = pausedWithScore(3);
		Dialog paused = game.activity.dlgGamePausedSurvival;

		game.click(paused, R.id.btnGamePausedSurvivalFacebook);
		// The message carries the score given in pausedWithScore.
		assertEquals("[I scored 3 points in Word Puzzle!]", posted().toString());
		assertEquals("Facebook post completed!", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("Facebook").toString().contains("stream.publish"));

		// The second tap posts nothing and the third posts again, so two taps post and two toasts
		// show in all.
		game.click(paused, R.id.btnGamePausedSurvivalFacebook);
		assertEquals(1, posted().size());
		game.click(paused, R.id.btnGamePausedSurvivalFacebook);
		assertEquals(2, posted().size());
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void aScoreOfZeroSharesThePlainMessageFromTheLevelGameOverDialog() {
		GameDriver first = new GameDriver(GameDriver.levelIntent(1), null);
		Bundle saved = first.saved();
		// Score 0 and 100 ms left: the time runs out at once, and the level game over dialog
		// shares the plain fb_post_3 text rather than a score.
		saved.putLong("timeTillLastPause", saved.getLong("timeForLevel") - 100);
		GameDriver game = new GameDriver(GameDriver.levelIntent(1), saved);
		game.click(game.activity.dlgGamePaused, R.id.btnResume);
		GameDriver.waitUntil("the game over dialog", () -> game.activity.dlgGameOverLevel.isShowing());

		game.click(game.activity.dlgGameOverLevel, R.id.btnGameOverLevelFacebook);
		assertEquals("[" + game.activity.getString(R.string.fb_post_3) + "]", posted().toString());
	}

	@Test
	public void offlineNothingIsPosted() {
		GameDriver game = pausedWithScore(3);
		offline();
		game.click(game.activity.dlgGamePausedSurvival, R.id.btnGamePausedSurvivalFacebook);
		assertEquals("Internet connection not available!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, posted().size());
	}

	@Test
	public void facebookScreenPostsTheScoreItIsGivenAndFinishes() {
		// The Facebook screen posts the score from its score extra and finishes by itself.
		ActivityFacebook screen = Robolectric.buildActivity(ActivityFacebook.class,
				new Intent().putExtra("score", 12)).setup().get();
		assertEquals("[I scored 12 points in Word Puzzle!]", posted().toString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void bannerHidesUnderDialogsAndShowsASecondAfterTheyClose() {
		GameDriver game = new GameDriver(GameDriver.levelIntent(1), null);
		View banner = game.activity.findViewById(R.id.adView);
		// Hidden while the start dialog shows.
		assertEquals(View.INVISIBLE, banner.getVisibility());

		game.startPlaying();
		// The banner shows about a second after the last dialog closes: not yet at 900 ms, but by
		// 1100 ms.
		GameDriver.idleFor(900);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		GameDriver.idleFor(200);
		assertEquals(View.VISIBLE, banner.getVisibility());

		back(game);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		game.click(game.activity.dlgGamePaused, R.id.btnResume);
		// A dialog opened again within the second keeps the banner hidden even 1.1 s later.
		back(game);
		GameDriver.idleFor(1100);
		assertEquals("a dialog opened again within the second", View.INVISIBLE, banner.getVisibility());

		// Offline, opening a dialog makes the banner GONE, and closing it does not bring it back.
		offline();
		game.click(game.activity.dlgGamePaused, R.id.btnResume);
		back(game);
		assertEquals(View.GONE, banner.getVisibility());
		game.click(game.activity.dlgGamePaused, R.id.btnResume);
		GameDriver.idleFor(1100);
		assertEquals(View.GONE, banner.getVisibility());
	}
}
