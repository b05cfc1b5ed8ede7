/*
 * Checks how a Kocka turns in quarter steps. It also checks how UmiestnenaKocka, a piece bound to
 * a 5 by 6 board, is dragged by a held cell across the edges and turned once it is released.
 */
package com.taltalix.android.word_puzzle.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taltalix.android.word_puzzle.ui.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class KockaTest {

	/** AB
	 *  C. */
	private static Kocka corner() {
		return new Kocka(0, 0, 2, 2, new ArrayList<Coordinate>(Arrays.asList(new Coordinate(0, 0),
				new Coordinate(1, 0), new Coordinate(0, 1))), "ABC".toCharArray(), 3);
	}

	@Test
	public void pieceTurnsByQuarters() {
		Kocka k = corner();
		assertEquals("AB/C./", GameDriver.shape(k));
		// Clockwise, the left column becomes the top row, so C, which sat below A, comes to A's
		// left.
		k.rotateRight();
		assertEquals("CA/.B/", GameDriver.shape(k));
		k.rotateRight();
		assertEquals(".C/BA/", GameDriver.shape(k));
		k.rotateLeft();
		assertEquals("CA/.B/", GameDriver.shape(k));

		Kocka line = GameBoardTest.line("BOY", true);
		line.rotateRight();
		assertEquals("B/O/Y/", GameDriver.shape(line));
		try {
			// The three-wide row is now a one-wide column, so x 1 lies outside its box.
			line.read(1, 0);
			fail("read outside the turned piece");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void dragWrapsAroundTheBoardAndTurningKeepsTheCentre() throws Exception {
		GameBoard board = new GameBoard(5, 6);
		UmiestnenaKocka placed = new UmiestnenaKocka(board);
		placed.bindKocka(GameBoardTest.line("AB", true));
		assertEquals(new Coordinate(1, 3), placed.topLeft);

		// The grab is on B's cell, one right of the corner, so moving it to x 0 puts the corner at
		// x -1, which wraps to 4.
		placed.setPrichyt(2, 3);
		assertTrue(placed.pohniKocku(0, 3));
		assertFalse("no move to the same cell", placed.pohniKocku(0, 3));
		assertEquals(new Coordinate(4, 3), placed.topLeft);
		assertEquals(Character.valueOf('A'), placed.pismenoKocky(4, 3));
		assertEquals(Character.valueOf('B'), placed.pismenoKocky(0, 3));
		// Dragging the grab from y 3 to 0 moves the corner the same 3 cells up.
		assertTrue(placed.pohniKocku(0, 0));
		assertEquals(new Coordinate(4, 0), placed.topLeft);
		try {
			placed.rotateRight();
			fail("turned while held");
		} catch (Exception expected) {
		}

		placed.zrusPrichyt();
		placed.rotateRight();
		// its centre, B at (0, 0), stays; A goes above it, across the top edge
		assertEquals(new Coordinate(0, 5), placed.topLeft);
		assertEquals(Character.valueOf('B'), placed.pismenoKocky(0, 0));
		assertEquals(Character.valueOf('A'), placed.pismenoKocky(0, 5));
		// The old A cell at (4, 0) no longer belongs to the piece.
		assertFalse(placed.castKocky(4, 0));
	}
}
