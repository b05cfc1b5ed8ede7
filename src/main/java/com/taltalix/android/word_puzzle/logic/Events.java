package com.taltalix.android.word_puzzle.logic;

import android.view.MotionEvent;

public class Events 
{
	/* ********************* pre interakcie s uzivatelom *******************************/
    public static volatile MotionEvent event = null; // posledna udalost na obrazovke
    
}
