/*
 * Checks GameBoard, 10 cells wide and 13 high, through vlozKocku with BOY as the word. It writes a
 * piece's letters, refuses a piece that would cover a letter, and reports in a Zmiznutie the
 * cleared cells and how many words were spelled. Words are found across and down, in either order,
 * and they wrap over the edges.
 */
package com.taltalix.android.word_puzzle.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {

	private final GameBoard board = new GameBoard(10, 13);

	/** A straight piece: its letters left to right, or top to bottom. */
	static Kocka line(String letters, boolean across) {
		ArrayList<Coordinate> cells = new ArrayList<Coordinate>();
		for (int i = 0; i < letters.length(); i++) {
			cells.add(across ? new Coordinate(i, 0) : new Coordinate(0, i));
		}
		// An across piece lays its cells along x and a downward one along y, so the box is as long
		// as the letters and one cell thick.
		return new Kocka(0, 0, across ? letters.length() : 1, across ? 1 : letters.length(), cells,
				letters.toCharArray(), letters.length());
	}

	private Zmiznutie place(Kocka piece, int x, int y) throws Exception {
		UmiestnenaKocka placed = new UmiestnenaKocka(board);
		placed.bindKocka(piece);
		placed.topLeft.x = x;
		placed.topLeft.y = y;
		return board.vlozKocku(placed, "BOY");
	}

	private static HashSet<Coordinate> cells(int... xy) {
		HashSet<Coordinate> cells = new HashSet<Coordinate>();
		for (int i = 0; i < xy.length; i += 2) {
			cells.add(new Coordinate(xy[i], xy[i + 1]));
		}
		return cells;
	}

	private void assertCleared(Zmiznutie z, int words, HashSet<Coordinate> cleared) {
		assertEquals(words, z.pocetZmiznutychSlov);
		assertEquals(cleared, z.zmiznutePolia.keySet());
		for (Coordinate c : cleared) {
			assertTrue(board.isEmpty(c.x, c.y));
		}
	}

	@Test
	public void wordIsFoundInEachDirectionAndAcrossTheEdge() throws Exception {
		// Each of these clears, so the board is empty again before the next placement; the fifth
		// and sixth wrap from x 9 and from y 12 round to 0.
		assertCleared(place(line("BOY", true), 2, 3), 1, cells(2, 3, 3, 3, 4, 3));
		assertCleared(place(line("YOB", true), 2, 3), 1, cells(2, 3, 3, 3, 4, 3));
		assertCleared(place(line("BOY", false), 5, 2), 1, cells(5, 2, 5, 3, 5, 4));
		assertCleared(place(line("YOB", false), 5, 2), 1, cells(5, 2, 5, 3, 5, 4));
		assertCleared(place(line("BOY", true), 8, 0), 1, cells(8, 0, 9, 0, 0, 0));
		assertCleared(place(line("BOY", false), 3, 11), 1, cells(3, 11, 3, 12, 3, 0));
		// Two letters of the word clear nothing, so they stay on the board.
		assertCleared(place(line("BO", true), 0, 0), 0, cells());
		assertEquals(Character.valueOf('O'), board.getPolicko(1, 0));
	}

	@Test
	public void crossingWordsAreEachCountedAndShareTheirCell() throws Exception {
		place(line("B", true), 3, 4);
		place(line("Y", true), 3, 6);
		// The row at y 5 and the column at x 3 both spell BOY, which makes two words, yet their
		// shared O is only one of the five cleared cells.
		assertCleared(place(line("BOY", true), 2, 5), 2, cells(2, 5, 3, 5, 4, 5, 3, 4, 3, 6));
	}

	@Test
	public void placementOverALetterIsRefusedButAnEmptyCellOfThePieceMayCoverOne() throws Exception {
		place(line("OB", true), 0, 0);
		try {
			// Its O wraps from y 13 to (1, 0), which lands on the B.
			place(line("YO", false), 1, 12);
			fail("placed over a letter");
		} catch (Exception expected) {
			assertEquals(Character.valueOf('B'), board.getPolicko(1, 0));
			assertNull("no letter of the refused piece stays", board.getPolicko(1, 12));
		}
		// B.
		// OY : its empty corner lies over the board's O, across the edge
		Kocka corner = new Kocka(0, 0, 2, 2, new ArrayList<Coordinate>(Arrays.asList(
				new Coordinate(0, 0), new Coordinate(0, 1), new Coordinate(1, 1))), "BOY".toCharArray(), 3);
		// B and O land at x 9 and Y wraps to (0, 1); the piece's empty corner maps to (0, 0), so
		// the board's O there stays.
		place(corner, 9, 0);
		assertEquals(Character.valueOf('B'), board.getPolicko(9, 0));
		assertEquals(Character.valueOf('O'), board.getPolicko(0, 0));
		assertEquals(Character.valueOf('Y'), board.getPolicko(0, 1));
	}

	@Test
	public void boardTurnsClockwise() throws Exception {
		place(line("B", true), 0, 0);
		place(line("Y", true), 9, 12);
		// A clockwise turn of this board sends (x, y) to (12 - y, x): B at (0, 0) goes to (12, 0),
		// and Y at (9, 12) goes to (0, 9).
		board.rotateRight();
		assertEquals(13, board.getWidth());
		assertEquals(10, board.getHeight());
		assertEquals(Character.valueOf('B'), board.getPolicko(12, 0));
		assertEquals(Character.valueOf('Y'), board.getPolicko(0, 9));
		assertNull(board.getPolicko(0, 0));
	}
}
