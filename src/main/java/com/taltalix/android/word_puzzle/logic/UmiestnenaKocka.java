/*
 * Places a Kocka on a GameBoard whose edges wrap around, keeping the piece's top-left cell in
 * topLeft. A drag runs as setPrichyt, then any number of pohniKocku calls, then zrusPrichyt; while
 * prichytene is true, bindKocka and rotateRight refuse to run. castKocky, suradniceVKocke and
 * pismenoKocky map a board cell into piece coordinates using the same wrap-around offset. The save
 * and load methods use fixed keys with no index, so one store holds one placed piece, and a drag
 * is never restored as active.
 */
package com.taltalix.android.word_puzzle.logic;

import android.content.SharedPreferences;
import android.os.Bundle;

public class UmiestnenaKocka {

	boolean prichytene = false; // urcuje ci je kocka aktualne prichytena alebo nie.
	Coordinate prichyt = new Coordinate(0,0); // urcuje, za ktore miesto v poli je kocka prichytena.
	Coordinate tahaneMiesto = new Coordinate(0,0); // urcuje, kde konkretne sa tiahne kocka
	Coordinate fixedTopLeft = new Coordinate(0,0);  // lavy horny roh kocky v case prichytenia
	/**
	 * Current top-left cell of the piece on the board; the methods that move it wrap it into the
	 * board's range.
	 */
	Coordinate topLeft = new Coordinate(0,0);
	Kocka k = null;
	GameBoard board;
	
	/**
	 * Writes prichytene as false whatever its value. The piece itself is not stored here and must
	 * be passed back to loadFromBundle.
	 */
	public void saveBundle(Bundle wel) {
		wel.putBoolean("prichytene", false);
		wel.putInt("prichytX", prichyt.x);
		wel.putInt("prichytY", prichyt.y);
		wel.putInt("tahaneMiestoX", tahaneMiesto.x);
		wel.putInt("tahaneMiestoY", tahaneMiesto.y);
		wel.putInt("fixedTopLeftX", fixedTopLeft.x);
		wel.putInt("fixedTopLeftY", fixedTopLeft.y);
		wel.putInt("topLeftX", topLeft.x);
		wel.putInt("topLeftY", topLeft.y);
	}
	
	public void saveToSharedPreferences(SharedPreferences.Editor sajf) {
		sajf.putBoolean("prichytene", false);
		sajf.putInt("prichytX", prichyt.x);
		sajf.putInt("prichytY", prichyt.y);
		sajf.putInt("tahaneMiestoX", tahaneMiesto.x);
		sajf.putInt("tahaneMiestoY", tahaneMiesto.y);
		sajf.putInt("fixedTopLeftX", fixedTopLeft.x);
		sajf.putInt("fixedTopLeftY", fixedTopLeft.y);
		sajf.putInt("topLeftX", topLeft.x);
		sajf.putInt("topLeftY", topLeft.y);
	}
	
	public void loadFromBundle(Kocka k, Bundle wel) {
		this.k = k;
		prichytene = false;
		prichyt.x = wel.getInt("prichytX", 0);
		prichyt.y = wel.getInt("prichytY", 0);
		tahaneMiesto.x = wel.getInt("tahaneMiestoX", 0);
		tahaneMiesto.y = wel.getInt("tahaneMiestoY", 0);
		fixedTopLeft.x = wel.getInt("fixedTopLeftX", 0);
		fixedTopLeft.y = wel.getInt("fixedTopLeftY", 0);
		topLeft.x = wel.getInt("topLeftX", 0);
		topLeft.y = wel.getInt("topLeftY", 0);
	}
	
	public void loadSharedPreferences(Kocka k, SharedPreferences saved) {
		this.k = k;
		prichytene = false;
		prichyt.x = saved.getInt("prichytX", 0);
		prichyt.y = saved.getInt("prichytY", 0);
		tahaneMiesto.x = saved.getInt("tahaneMiestoX", 0);
		tahaneMiesto.y = saved.getInt("tahaneMiestoY", 0);
		fixedTopLeft.x = saved.getInt("fixedTopLeftX", 0);
		fixedTopLeft.y = saved.getInt("fixedTopLeftY", 0);
		topLeft.x = saved.getInt("topLeftX", 0);
		topLeft.y = saved.getInt("topLeftY", 0);
	}
	
	public UmiestnenaKocka(GameBoard b) {
		board = b;
		prichytene = false;
	}
	
	/**
	 * Starts a drag at board cell x, y. The grab point and the current drag point both start
	 * there, and the current topLeft is frozen in fixedTopLeft as the origin for pohniKocku.
	 */
	public void setPrichyt(int x, int y) { // x a y je kocka v poli
		if (k == null) {
			throw new IllegalArgumentException();
		}
		if (x < 0 || x >= board.getWidth() || y < 0 || y >= board.getHeight()) {
			throw new IllegalArgumentException();
		}
		prichytene = true;
		prichyt.x = x;
		prichyt.y = y;
		tahaneMiesto.x = x;
		tahaneMiesto.y = y;
		fixedTopLeft.x = topLeft.x;
		fixedTopLeft.y = topLeft.y;
	}
	
	public void zrusPrichyt() {
		if (k == null) {
			throw new IllegalArgumentException();
		}
		prichytene = false;
	}
	
	
	/**
	 * Zmeni miesto na suradnice x, y, vrati false ak sa suradnice nezmenili.
	 */
	public boolean pohniKocku(int x, int y) {
		if (k == null) {
			throw new IllegalArgumentException("CHYBA KOCKA V POLI.");
		}
		if (!prichytene) {
			throw new IllegalArgumentException("NIE JE PRICHYTENE.");
		}
		if (x < 0 || x >= board.getWidth() || y < 0 || y >= board.getHeight()) {
			throw new IllegalArgumentException("POSUN MIMO ROZMEROV HRACEJ PLOCHY.");
		}
		if (tahaneMiesto.x == x && tahaneMiesto.y == y) {
			return false;
		}
		tahaneMiesto.x = x;
		tahaneMiesto.y = y;
		// The new top-left is the frozen one moved by the drag distance and wrapped; adding the
		// board size keeps the sum non-negative before the modulo. Example on an 8 wide board:
		// fixedTopLeft.x 6, prichyt.x 2 and a drag to x 5 give (5-2+6+8)%8 = 1.
		topLeft.x = (tahaneMiesto.x-prichyt.x+fixedTopLeft.x+board.getWidth())%board.getWidth();
		topLeft.y = (tahaneMiesto.y-prichyt.y+fixedTopLeft.y+board.getHeight())%board.getHeight();
		
		return true;
	}
	
	
	/**
	 * Throws IllegalArgumentException if the piece is larger than the board, and a plain Exception
	 * during a drag. Only a first bind centres the piece; e.g. board width 8 and piece width 3
	 * give topLeft.x 4-1 = 3. A rebind keeps the old topLeft.
	 */
	public void bindKocka(Kocka k) throws Exception {

		if (k.getHeight() > board.getHeight() || k.getWidth() > board.getWidth()) {
			throw new IllegalArgumentException();
		}
		if (prichytene) {
			throw new Exception("Teraz sa neda menit kocka.");
		}
		
		if (this.k == null) { // osadzovanie novej kocky
			topLeft.x = (board.getWidth()/2)-(k.getWidth()/2);
			topLeft.y = (board.getHeight()/2)-(k.getHeight()/2);
		}
		this.k = k;
	}
	
	public void unbindKocka() {
		k = null;
		prichytene = false;
	}
	
	/**
	 * Rotates about the piece's centre: the centre is taken before the turn and topLeft is rebuilt
	 * from it afterwards, with wrap-around. A turn that would make the piece wider or taller than
	 * the board is undone with rotateLeft. Example on an 8 by 8 board with a 3 by 2 piece at
	 * (6,0): the centre is (7,1), and the rotated 2 by 3 piece lands at ((7-1+8)%8, (1-1+8)%8) =
	 * (6,0).
	 */
	public void rotateRight() throws Exception {
		if (k == null || prichytene) {
			throw new Exception("Teraz sa neda rotovat kocka.");
		}
		int oldStredX = (topLeft.x+k.getWidth()/2) % board.getWidth();
		int oldStredY = (topLeft.y+k.getHeight()/2) % board.getHeight();
		
		k.rotateRight();
		if (k.getWidth() > board.getWidth() || k.getHeight() > board.getHeight()) {
			k.rotateLeft();
		}
		
		topLeft.x = (oldStredX-k.getWidth()/2+board.getWidth()) % board.getWidth();
		topLeft.y = (oldStredY-k.getHeight()/2+board.getHeight()) % board.getHeight();
		
	}
	
	
	public boolean jeUmiestnena() {
		return k != null;
	}
	
	/**
	 * Example on an 8 wide board with topLeft.x 6: board column 1 maps to piece column (8+1-6)%8 =
	 * 3, which lies outside a piece 3 wide, so the result is false.
	 */
	public boolean castKocky(int x, int y) {
		if (k == null) {
			return false;
		} else {
			x = (board.getWidth() + x - topLeft.x) % board.getWidth();
			if (x >= k.getWidth() ) {
				return false;
			}
			y = (board.getHeight() + y - topLeft.y) % board.getHeight();
			if (y >= k.getHeight()) {
				return false;
			}
			return k.read(x, y) != null; 
		}
	}
	
	/**
	 * Uses the same mapping as castKocky but returns the piece-local cell, or null outside the
	 * piece's bounding box; empty cells inside the box still give a coordinate.
	 */
	public Coordinate suradniceVKocke(int x, int y) {
		if (k == null) {
			return null;
		} else {
			x = (board.getWidth() + x - topLeft.x) % board.getWidth();
			if (x >= k.getWidth() ) {
				return null;
			}
			y = (board.getHeight() + y - topLeft.y) % board.getHeight();
			if (y >= k.getHeight()) {
				return null;
			}
			return new Coordinate(x, y); 
		}
	}
	
	/**
	 * Returns null when no piece is bound, when the cell is outside the box, or when the piece
	 * cell is empty.
	 */
	public Character pismenoKocky(int x, int y) {
		if (k == null) {
			return null;
		} else {
			x = (board.getWidth() + x - topLeft.x) % board.getWidth();
			if (x >= k.getWidth() ) {
				return null;
			}
			y = (board.getHeight() + y - topLeft.y) % board.getHeight();
			if (y >= k.getHeight()) {
				return null;
			}
			return k.read(x, y); 
		}
	}
	
	/**
	 * Turns each stored point a quarter turn for a rotated display, mapping (x, y) to (board width
	 * - y - 1, x). For the two top-left corners, x is computed from y plus the piece width minus
	 * one, that is, from the piece's far edge. Does nothing when no piece is bound.
	 */
	public void rotateDisplayRight() {
		if (k != null) {
			int temp = prichyt.x;
			prichyt.x = board.getWidth()-prichyt.y-1;
			prichyt.y = temp;
			temp = tahaneMiesto.x;
			tahaneMiesto.x = board.getWidth()-tahaneMiesto.y-1;
			tahaneMiesto.y = temp;
			temp = fixedTopLeft.x;
			fixedTopLeft.x = board.getWidth()-(fixedTopLeft.y+k.getWidth()-1)-1;
			fixedTopLeft.y = temp;
			temp = topLeft.x;
			topLeft.x = board.getWidth()-(topLeft.y+k.getWidth()-1)-1;
			topLeft.y = temp;
		}
	}
}
