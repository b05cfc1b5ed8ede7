package com.taltalix.android.word_puzzle.logic;

/**
 * A cell position, on the board or inside a piece. Two coordinates with the same x and y are equal,
 * so they are the same key in the hash sets and maps that Game and GameBoard keep.
 */
public class Coordinate {
	/**
	 * x and y are public and posun changes them in place, which changes the hash; move a
	 * coordinate only while it is not a key in a set or map.
	 */
	public int x;
	public int y;

	public Coordinate(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Posunie suradnicu na mieste o dx, dy.
	 */
	public void posun(int dx, int dy) {
		x += dx;
		y += dy;
	}

	/**
	 * Styria susedia po stranach (hore, vpravo, dole, vlavo), bez zabalenia cez okraj.
	 */
	public Coordinate[] susedia() {
		return new Coordinate[] { new Coordinate(x, y - 1), new Coordinate(x + 1, y),
				new Coordinate(x, y + 1), new Coordinate(x - 1, y) };
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Coordinate)) {
			return false;
		}
		Coordinate c = (Coordinate) o;
		return c.x == x && c.y == y;
	}

	@Override
	public int hashCode() {
		// Equal coordinates give equal hashes, as equals needs; for example (1, 2) gives 33.
		return 31 * x + y;
	}
}
