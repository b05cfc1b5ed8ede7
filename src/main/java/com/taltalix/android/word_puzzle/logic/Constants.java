/*
 * Holds static values shared by the game: two mode codes, preference key names, a default portrait
 * board size and three word lists.
 */
package com.taltalix.android.word_puzzle.logic;

public class Constants {
	
		public static final int SURVIVAL_MODE = 1;
		public static final int LEVEL_MODE = 0;
		public static final int NUMBER_OF_LEVELS = 20;

		public static final String CONTINUE_SURVIVAL_SAVE = "SURVIVAL_SAVE";
		public static final String LEVEL_PREFS = "LEVEL";
		public static final String SURVIVAL_PREFS = "SURVIVAL";
		
		
		public static final int DEFAULT_GAMEBOARD_WIDTH_PORTRAIT = 10;
		public static final int DEFAULT_GAMEBOARD_HEIGHT_PORTRAIT = 13;
		
		/**
		 * Words are uppercase and each list has one length (3, 4 and 5 letters); board matching
		 * compares characters exactly and rejects any word longer than the board's width or
		 * height.
		 */
		public static final String[] wordsEasyDiff = new String[] {"BOY", "TOY", "CAR","BOX", "END", "AGE", "HOT", "MAN", "BED", "SEA", "RED"};
		public static final String[] wordsMediumDiff = new String[] {"NAME", "GAME", "GIRL", "ROCK", "LOVE", "PLAY", "SNOW", "CITY", "FIRE", "YEAR", "WEST", "RAIN", "HALF", "KING", "BODY", "FISH"};
		public static final String[] wordsHardDiff = new String[] {"TIGER", "MUSIC", "BLACK", "WHITE", "PLANE", "TABLE", "PLACE", "HUMAN", "NIGHT", "EARTH"};
		public static final int pocetRekordovSurvival = 5;
		
		public static final float SIRKA_VYPLNE_POLICKA = 0.93f; 
}
