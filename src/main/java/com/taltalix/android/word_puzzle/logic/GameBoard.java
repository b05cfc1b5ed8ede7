package com.taltalix.android.word_puzzle.logic;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Random;

/**
 * GameBoard instance reprezentuje hraciu plochu. Prazdne policko
 * je reprezentovane hodnotou null.
 */
public class GameBoard 
{
	
	/**
	 * Indexed as board[x][y]; a null cell is empty, any Character is a letter.
	 */
	private Character[][] board;
	/**
	 * Kept at transposed size height x width so rotateRight can swap arrays instead of allocating.
	 */
	private Character[][] boardRotateHelper;
	private int width;
	private int height;

	/**
	 * Ulozi sucasny stav hracej plochy do balika
	 * @param b bundle do ktoreho sa ma ulozit sucasny stav plochy
	 */
	public void saveBundle(Bundle b)
	{
		// One string per cell keyed "GameBoard;x;y"; an empty string marks an empty cell, so a
		// space letter would still round-trip.
		for (int j = 0; j < height; j++)
			for (int i = 0; i < width; i++)
			{
				if (board[i][j] == null)
	     			b.putString("GameBoard;"+Integer.toString(i)+";"+Integer.toString(j), "");
				else b.putString("GameBoard;"+Integer.toString(i)+";"+Integer.toString(j), Character.toString(board[i][j]));
			}	       
	}
	
	/**
	 * Ulozi sucasny stav hracej plochy do Shared Preferences
	 * @param editor editor do ktoreho sa ma ulozit sucasny stav plochy
	 */
	public void saveToSharedPreferences(SharedPreferences.Editor editor)
	{
		for (int j = 0; j < height; j++)
			for (int i = 0; i < width; i++)
			{
				if (board[i][j] == null)
					editor.putString("GameBoard;"+Integer.toString(i)+";"+Integer.toString(j), "");
				else editor.putString("GameBoard;"+Integer.toString(i)+";"+Integer.toString(j), Character.toString(board[i][j]));
			}
	}
	
	/**
	 * Nacita stav herneho pola z bundle
	 * @param b bundle z ktoreho sa ma nacitat stav plochy
	 */
	public void loadFromBundle(Bundle b)
	{
		for (int j = 0; j < height; j++)
			for (int i = 0; i < width; i++)
			{
				// Every cell key must be present, since a missing key gives null and s.equals
				// throws; the board must already have the saved width and height.
				String s = b.getString("GameBoard;"+Integer.toString(i)+";"+Integer.toString(j));
				if (s.equals("")) 
					board[i][j] = null;
				else {
					board[i][j] = s.charAt(0);
				}
			}
	}
	
	/**
	 * Nacita stav herneho pola z Shared Preferences
	 * @param saved sharedPreferences z ktoreho sa ma nacitat stav plochy
	 */
	public void loadSharedPreferences(SharedPreferences saved)
	{
		String s = "";
		for (int j = 0; j < height; j++)
			for (int i = 0; i < width; i++)
			{
				// A missing key defaults to "", so an absent save loads as an empty board.
				s = saved.getString("GameBoard;"+Integer.toString(i)+";"+Integer.toString(j), "");
				if (s.equals("")) 
					board[i][j] = null;
				else {
					board[i][j] = s.charAt(0);
				}
			}
	}
	
	public GameBoard(int width, int height)
	{
		// Zero or negative sizes are rejected here; the modulo wrapping in the neighbour methods
		// would divide by zero otherwise.
		if (width <= 0 || height <= 0) throw new IllegalArgumentException();
		this.width = width;
		this.height = height;
		
		board = new Character[width][];
		for (int i = 0; i < board.length; i++)
			board[i] = new Character[height];
		
		// Rotate helper
		boardRotateHelper = new Character[height][];
		for (int i = 0; i < boardRotateHelper.length; i++)
			boardRotateHelper[i] = new Character[width];
	}
	
	public boolean isEmpty(int x, int y) throws IllegalArgumentException
	{
		// Only upper bounds are checked; a negative x or y fails with
		// ArrayIndexOutOfBoundsException instead.
		if (x >= width || y >= height) throw new IllegalArgumentException();
		return board[x][y] == null;
	}
	
	public Character getPolicko(int x, int y) throws IllegalArgumentException
	{
		if (x >= width || y >= height) throw new IllegalArgumentException();
		
		return board[x][y];
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}
	
	/**
	 * Vrati Coordinate suseda na pozicii x, y v zadanej rotacii
	 * @param x x coord
	 * @param y y coord
	 * @param rotacia o ktory stupen sa ma otocit (o nasobok 90)
	 * @return Coordinates suseda
	 */
	private Coordinate getSused(int x, int y, int rotacia) {
		Coordinate c;
		if (rotacia == 0) {
			// The board is a torus: each direction wraps around, e.g. with height 13, y=0 going up
			// gives (0-1+13)%13 = 12.
			c = new Coordinate(x, (y - 1 + this.getHeight()) % this.getHeight()); // vrchna 
		} else if (rotacia == 90) {
			c = new Coordinate((x + 1) % this.getWidth(), y); // pravo
		} else if (rotacia == 180) {
			c = new Coordinate(x, (y + 1) % this.getHeight()); // dole
		} else if (rotacia == 270) {
			c = new Coordinate((x - 1 + this.getWidth()) % this.getWidth() , y); // vlavo
		} else {
			throw new IllegalArgumentException(); // error hodnota nie je nasobok 90
		}
		return c;
	}
	
	/**
	 * Posunie coordinate o jedno policko v danom smere
	 * @param c Coordinate, ktore sa ma posunut na suseda
	 * @param rotacia o ktory stupen sa ma otocit (o nasobok 90)
	 */
	private void posunNaSuseda(Coordinate c, int rotacia) {
		// Same wrapping as getSused, but moves c in place to avoid allocating per step.
		if (rotacia == 0) {
			c.y = ((c.y - 1 + this.getHeight()) % this.getHeight()); // vrchna
		} else if (rotacia == 90) {
			c.x = (c.x + 1) % this.getWidth(); // pravo
		} else if (rotacia == 180) {
			c.y = (c.y + 1) % this.getHeight(); // dole
		} else if (rotacia == 270) {
			c.x = (c.x - 1 + this.getWidth()) % this.getWidth(); // vlavo
		} else {
			throw new IllegalArgumentException(); // error hodnota nie je nasobok 90
		}
	}
	
	/**
	 * Pokusi sa vlozit kocku na zadanu poziciu v smere laveho horneho rohu
	 * @param k kocka, ktora sa ma vlozit
	 * @param word hladane slovo
	 * @return Zmiznutie s odstranenymi polickami
	 * @throws Exception vynimka v pripade, ze kocka sa neda umiestnit na zadanu poziciu
	 */
	public Zmiznutie vlozKocku(UmiestnenaKocka k, String word) throws Exception {
		// Placement wraps across edges, so a piece near the right edge continues at column 0.
		Coordinate aktual = new Coordinate(k.topLeft.x, k.topLeft.y); 
		Coordinate startRiadku = new Coordinate(k.topLeft.x, k.topLeft.y); 
		ArrayList<Coordinate> zapisane = new ArrayList<Coordinate>();
		
		for (int j = 0; j < k.k.getHeight(); j++) { // iterujem uz len cez kocku
			if (j != 0) {
				posunNaSuseda(startRiadku, 180); // posun o riadok dole
			}
			aktual.x = startRiadku.x;
			aktual.y = startRiadku.y;
			
			for (int i = 0; i < k.k.getWidth(); i++)
			{
				if (i != 0) {
					posunNaSuseda(aktual, 90); // posun aktualnu poziciu o polickovo doprava
				}
				// Overlap is an error only where both the board and the piece have a letter; the
				// piece's null cells leave the board untouched.
				if (!isEmpty(aktual.x, aktual.y) && k.k.read(i, j) != null) {
					// Cells written earlier in the loop are emptied again, so a failed placement
					// leaves the board as it was.
					for (Coordinate c : zapisane)
						board[c.x][c.y] = null;
					throw new Exception("Kocka sa neda umiestnit na tejto pozicii.");
				}
				if (isEmpty(aktual.x, aktual.y)) {
					board[aktual.x][aktual.y] = k.k.read(i, j);
					zapisane.add(new Coordinate(aktual.x, aktual.y));
				}
			}
		}
		
		// Evaluation runs only after the whole piece is in, so words formed with any of its
		// letters are found.
		return this.vyhodnot(word);
	}

	/**
	 * Vyhodnoti plochu, odstrani najdene slova a vrati Zmiznutie
	 * @return Zmiznutie s odstranenymi polickami a poctom najdenych slov
	 */
	private Zmiznutie vyhodnot(String word) {
		// A word longer than a side would wrap onto its own cells, so it is rejected.
		if (word.length() > this.getHeight() || word.length() > this.getWidth()) {
			throw new IllegalArgumentException();
		}
		
		Zmiznutie result = new Zmiznutie();
		for (int j = 0; j < this.getHeight(); j++) {
			for (int i = 0; i < this.getWidth(); i++) {
				// vyskusaj vsetky kombinacie na zadanej pozicii(zadane polohou i,j)
				for (int r = 0; r < 360; r += 90) {
					this.vyhodnotPoziciu(i, j, r, word, result);
				}
			}
		}
		
		// fyzicky odstranim zmiznute
		for (Coordinate c : result.zmiznutePolia.keySet()) {
			this.board[c.x][c.y] = null; 
		}
		
		return result;
	}
	
	/**
	 * vyhodnoti zadanú pozíciu, uloží do 'z' všetky
	 * kombinácie písmen
	 * 
	 * @param x x-ka ovej pozicie na hracej ploche
	 * @param y y-ka polohy na hracej ploche
	 * @param r je vyskusana orientacia slova (nasobok 90)
	 * @param w je hladane slovo
	 * @param z Zmiznutie objekt
	 * @return je vysledok ci sa v danom kuse podarilo slovo
	 */
	private boolean vyhodnotPoziciu(int x, int y, int r, String w, Zmiznutie z) {
		Coordinate c = new Coordinate(x, y);
		for (int i = 0; i < w.length(); i++) {
			// Any empty cell or wrong letter ends the match at this start and direction.
			if (this.board[c.x][c.y] != null && this.board[c.x][c.y].charValue() == w.charAt(i)) {
				// posun sa na suseda v danom smere
				this.posunNaSuseda(c, r);	
			} else {
				return false;
			}
		}
		
		// Counted per start and direction, so crossing words each add one.
		z.pocetZmiznutychSlov++;
		
		// Prejdi pismena este raz a uloz policko do Zmiznute
		c.x = x;
		c.y = y;
		for (int i = 0; i < w.length(); i++) {
			z.zmiznutePolia.put(new Coordinate(c.x, c.y), this.board[c.x][c.y]);
			this.posunNaSuseda(c, r);
		}
		return true;
		
	}
	
	/**
	 * Vypise policka na konzolu
	 */
	public void print() {
		for (int j = 0; j < this.getHeight(); j++) {
			for (int i = 0; i < this.getWidth(); i++) {
				Character c = this.getPolicko(i, j);
				if (c == null) {
					System.out.print(" ");
				} else {
					System.out.print(c);
				}
			}
			System.out.println();
		}
		System.out.println();
	}
	
	/**
	 * Otoci plochu o 90 stupnov v smere hodinovych ruciciek
	 */
	 public void rotateRight() {
		for(int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {
				// Clockwise: old (i, j) goes to column height-1-j, row i. With width 10 and height
				// 13, (0, 0) moves to (12, 0).
				boardRotateHelper[height - j - 1][i] = board[i][j];
			}
		}
		// Width and height swap, so callers must reread getWidth and getHeight after rotating.
		int temp = width;
		width = height;
		height = temp;
		
		Character rotateTemp[][] = board;
		board = boardRotateHelper;
		boardRotateHelper = rotateTemp;
	}

	 /**
	  * Vycisti hraciu plochu
	  */
	 public void clear() {
		// Uses array lengths, not width and height, so it stays right after rotation.
		for(int i = 0; i < board.length; i++) {
			for (int j = 0; j < board[i].length; j++) {
				board[i][j] = null;
			}
		}
	}
	 
	 /**
	  * Zisti ci je vlozitelna kocka (aj s rotaciu) aspon 
	  * kdekolvek na hraciu plochu
	  * @param k kocka
	  * @return true iba ak sa kocka da umiestnit niekde na hraciu plochu
	  */
	 public boolean vlozitelnaKockaNiekamDoPlochy(Kocka k) {
		for (int j = 0; j < this.getHeight(); j++) {
			for (int i = 0; i < this.getWidth(); i++) {
				if (this.vlozitelnaKockaNaSuradnice(k, i, j)) {
					return true;
				}
			}
		}
		return false;
	}
	 
	 /**
	  * Zisti ci sa na danu poziciu da umiestnit kocka so vsetkymi kombinaciami
	  * 
	  * POZOR: Kocka je referencovana. Ak vracia true, k zostane otocena
	  * do polohy, v ktorej sa da vlozit, nie do povodneho tvaru.
	  * 
	  * @param k kocka
	  * @param x x suradnica
	  * @param y y suradnica
	  * @return true ak sa kocka da umiestnit na danu poziciu
	  */
	private boolean vlozitelnaKockaNaSuradnice(Kocka k, int x, int y) {
		// Reset to true after each failed rotation so the next attempt starts clean.
		boolean pokusSDanouOtockou = true;
		for (int otocky = 0; otocky <= 3; otocky++) {
			for (int j = 0; j < k.getHeight(); j++) {
				for (int i = 0; i < k.getWidth(); i++) {
					// Uses the same wrapping as vlozKocku, so the check matches a later placement
					// at top-left (x, y).
					if (this.getPolicko((x + i) % this.getWidth(), (y + j) % this.getHeight()) == null ||
							k.read(i, j) == null) {
						continue;
					} else {
						pokusSDanouOtockou = false;
						break;
					}
				}
				if (!pokusSDanouOtockou) {
					break;
				}
			}
			if (pokusSDanouOtockou) {
				return true;
			} else {
				pokusSDanouOtockou = true;
				// After four failed rotations k has turned a full circle and is back in its
				// original orientation.
				k.rotateRight();
			}
		}
		return false;
	}

	 /**
	  * Vygeneruje nahodne pismena na hracu plochu s pravdepodobnostou p. Generuje len pismena zo zadaneho slova.
	  * @param p pravdepodobnost zaplnenia prazdneho policka
	  * @param word slovo, z ktoreho pismen sa generuje
	  */
	 public void zaplnHraciuPlochu(float p, String word) {
		Random r = new Random();
		float pr;
		for (int j = 0; j < getHeight(); j++) {
			for (int i = 0; i < getWidth(); i++) {
				if (isEmpty(i, j)) {
					pr = r.nextFloat();
					// Only empty cells are filled; with p=0.3 about 30% of them get a letter drawn
					// uniformly from word's letters, repeats weighting it.
					if (pr <= p) {
						board[i][j] = word.charAt(r.nextInt(word.length()));
					}
				}
			}
		}
	}
}
