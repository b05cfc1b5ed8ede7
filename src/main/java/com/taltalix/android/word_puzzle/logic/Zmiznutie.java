/*
 * Plain result holder: a Coordinate-to-Character map and two counters, zmenaSkore and
 * pocetZmiznutychSlov, starting at zero.
 */
package com.taltalix.android.word_puzzle.logic;

import java.util.HashMap;

public class Zmiznutie {
	public HashMap<Coordinate, Character> zmiznutePolia;
	public int zmenaSkore;
	public int pocetZmiznutychSlov;
	
	public Zmiznutie() {
		zmiznutePolia = new HashMap<Coordinate, Character>();
		zmenaSkore = 0;
		pocetZmiznutychSlov = 0;
	}
}
