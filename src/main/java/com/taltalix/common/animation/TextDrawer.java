package com.taltalix.common.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.taltalix.common.Util;

/**
 * 
 *  Objekt kreslenia textu do obdlznika, text sa skaluje podla obdlznika, 
 *  do vysky sa snazi nakreslit maximalny text, do sirky sa obdlznikovy text zaroven vystreduje podla potreby,
 *  aby sa pojal v celosti do obdlznika(bez ohladu na to ci text roztiahli alebo zhustili). 
 *  Ked sa text vysiel do obdlznika vobec roztiahnut, tak je hlavne podla padding nastaveneho 
 *  vertikalne vycentrovany.
 *  
 *  Border padding sa pouziva na to, aby sa text neskaloval uplne na max., teda do zakazaneho rohu. 
 *  Kedze sa nekresli w-h suradnice stredu textu, ale jeho pociatocne suradnice,
 *  tak nevieme z vysky textu odhadnut jeho poychoenu vysku pre kvalitne placovanie,
 *  preto mu (teoreticky tesne podkladajku nazvanu PADDING) na vyplnenie pouzijem.
 */
public class TextDrawer {
	private Rect r;
	private float x,y;
	private Paint p;
	private int vyskaObdlznika;
	private int sirkaObdlznika;
	private float vyskaTextu;
	private float sirkaTextu;
	private boolean initialized = false;
	private String text="";
	private double padding;
	
	/**
	 * V l,t,r,b suradniciach je palno, kde sa bude drzat obdlznik.
	 * @param l left
	 * @param t top
	 * @param r right
	 * @param b bottom
	 * @param p
	 */
	public TextDrawer(int l, int t, int r, int b, Paint p){
		// The rectangle size is kept apart from the text, and setText must run before draw has a
		// valid position and size.
		this.r=new Rect(l, t, r, b);
		this.p=p;
		this.sirkaObdlznika=r-l;
		this.vyskaObdlznika=b-t;
	}
	
	public static int vycentrujText(String text,Paint p, int x1,int x2){
		// Returns the x that centres text between x1 and x2 at the paint's current size; it goes
		// negative relative to x1 when the text is wider than the span.
		return (int)(x1+((x2-x1)-p.measureText(text))/2);
	}

	public TextDrawer(int l, int t, int r, int b, Paint p,double padding){
		// The padding is a fraction of width and height cut from every side. For example, padding
		// 0.1 on a 100 wide rectangle from 0 gives the span 10 to 90.
		this((int) (l+(r-l)*padding), (int) (t+(b-t)*padding), (int)(r-(r-l)*padding), (int)(b-(b-t)*padding),p);
		this.padding=padding;
	}
	
	public void changeDrawingArea(int l, int t, int r, int b){
		this.r=new Rect(l, t, r, b);
		this.sirkaObdlznika = r - l;
		this.vyskaObdlznika = b - t;
		// Clearing initialized makes setText recompute with the same text for the new rectangle;
		// without it the equals check would skip the update.
		initialized = false;
		this.setText(text);
	}
	
	public void setText(String s){
		if((initialized == false) || (s.equals(text)==false)){		
			text=s;
			// The text size first starts at the full rectangle height, then shrinks in proportion
			// when the text is too wide. For example, height 50 with text width 200 in width 100
			// gives size 25.
			vyskaTextu=vyskaObdlznika;
			
			p.setTextSize(vyskaTextu);
			sirkaTextu=p.measureText(text);
			
			boolean zmensene=false;
			if(sirkaTextu>sirkaObdlznika){
				zmensene=true;			
				//teraz musim zozmensit text lebo bz sa nezmesti	
				float zmensenie=sirkaObdlznika/sirkaTextu;
				
				sirkaTextu*=zmensenie;
				vyskaTextu*=zmensenie;
				p.setTextSize(vyskaTextu);
			}
			
			// Horizontal centring within the rectangle. The y below raises the baseline from the
			// bottom by the vertical slack plus the part of the size not taken by glyph height.
			x=(sirkaObdlznika-sirkaTextu)/2+r.left;
			if(zmensene){
				y=(r.bottom-(vyskaObdlznika-vyskaTextu)/2-(vyskaTextu-vyskaTextu*Util.maxHeightFromTextSize(s))/2);
			}
			else{
				y=(r.bottom-(vyskaObdlznika-vyskaTextu)/2-(vyskaTextu-vyskaTextu*Util.maxHeightFromTextSize(s))/2);
			}
		initialized = true;
		}
	}	

	public void draw(Canvas c){
		c.drawText(text, x, y, p);
	}
	
	/**
	 * Vykresli text inym paintom.
	 * @param c canvas do ktoreho vykresujem
	 * @param p paint ktoreym vykreslujem text
	 */
	protected void drawWithPaint(Canvas c, Paint p) {
		c.drawText(text, x, y, p);		
	}

	public float getVyskaTextu() {
		return vyskaTextu;
	}

	
}
