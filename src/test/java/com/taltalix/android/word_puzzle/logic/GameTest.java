package com.taltalix.android.word_puzzle.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taltalix.android.word_puzzle.logic.Game.GameMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	@Test
	public void generatedPieceIsOneConnectedShapeOfWordLettersThatFitsTheBoard() {
		Game game = new Game(5, 6, "TIGER", GameMode.SURVIVAL);
		for (int size = 1; size <= 5; size++) {
			for (int round = 0; round < 100; round++) {
				Kocka piece = game.generateKocka(size);
				assertTrue(piece.getWidth() <= 5 && piece.getHeight() <= 6);

				HashSet<Coordinate> cells = new HashSet<Coordinate>();
				StringBuilder letters = new StringBuilder("TIGER");
				for (int x = 0; x < piece.getWidth(); x++) {
					for (int y = 0; y < piece.getHeight(); y++) {
						if (piece.read(x, y) != null) {
							cells.add(new Coordinate(x, y));
							int at = letters.indexOf(piece.read(x, y).toString());
							assertTrue("letters come from the word, each once", at >= 0);
							letters.deleteCharAt(at);
						}
					}
				}
				assertEquals(size, cells.size());
				assertEquals(size, piece.getNumberOfChars());
				assertEquals("one connected shape", size, reachable(cells));
				assertTrue("the piece's box is tight", touchesAllSides(cells, piece));
			}
		}
	}

	@Test
	public void starsFollowThirdsOfTheLevelTime() {
		// level 1: goal 2, 72 s
		assertEquals(72000, Game.getTimeForScore(Game.getScoreNeededForLevel(1)));
		assertEquals(3, Game.pocetHviezdiciek(1, 24000));
		assertEquals(2, Game.pocetHviezdiciek(1, 24001));
		assertEquals(2, Game.pocetHviezdiciek(1, 48000));
		assertEquals(1, Game.pocetHviezdiciek(1, 48001));
		// from level 5 on each point has 20 s: level 10 has 20 * 20 s
		assertEquals(400000, Game.getTimeForScore(Game.getScoreNeededForLevel(10)));
		assertEquals(3, Game.pocetHviezdiciek(10, 133333));
		assertEquals(1, Game.pocetHviezdiciek(10, 300000));
	}

	private static int reachable(HashSet<Coordinate> cells) {
		HashSet<Coordinate> seen = new HashSet<Coordinate>();
		ArrayDeque<Coordinate> todo = new ArrayDeque<Coordinate>();
		todo.add(cells.iterator().next());
		while (!todo.isEmpty()) {
			Coordinate c = todo.poll();
			if (cells.contains(c) && seen.add(c)) {
				for (Coordinate sused : c.susedia()) {
					todo.add(sused);
				}
			}
		}
		return seen.size();
	}

	private static boolean touchesAllSides(HashSet<Coordinate> cells, Kocka piece) {
		boolean left = false, right = false, top = false, bottom = false;
		for (Coordinate c : cells) {
			left |= c.x == 0;
			right |= c.x == piece.getWidth() - 1;
			top |= c.y == 0;
			bottom |= c.y == piece.getHeight() - 1;
		}
		return left && right && top && bottom;
	}
}
