package com.taltalix.common.topScores;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.LinkedList;

public class TopScoreManager {
	private static Context context  ;
	private static HashMap<String,SharedPreferences> sharedPrefs = new HashMap<String, SharedPreferences>();
	private static HashMap<String,Integer> numberOfTopScoresSaved = new HashMap<String, Integer>(); 
	
	private static int defaultNumberOfTopScoresSaved = 10; 
	
	public static void init(Context context) {
		TopScoreManager.context = context;
	}
	
	/**
	 * Preferences are cached per name; init(Context) must run first, or context is null on the
	 * first lookup.
	 */
	private static SharedPreferences getSharedPreferences(String nazov){ 
		SharedPreferences result = sharedPrefs.get(nazov);
		if(result == null) {
			result = context.getSharedPreferences(nazov, Context.MODE_PRIVATE);
			sharedPrefs.put( nazov, result);
		}
		return result;
	}

	public static <E extends Enum<E>> int getNumberOfTopScores(E nazovModu){
		Integer result = numberOfTopScoresSaved.get(nazovModu.toString());
		if (result == null) {
			return defaultNumberOfTopScoresSaved;
		} else {
			return result.intValue();
		}
	}

	public static <E extends Enum<E>> void setNumberOfTopScores(E nazovModu, int pocet) {
		numberOfTopScoresSaved.put(nazovModu.toString(), pocet);
	}
	
	public static void setDefaultNumberOfTopScores(int pocet) {
		defaultNumberOfTopScoresSaved = pocet;
	}

	/**
	 * Dekoduje nick z kodu
	 * @param savedValue naparsovany string
	 * @return nick ulozeny v savedValue, alebo null ak savedValue nie je platny zaznam
	 */
	private static String parseNickName(String savedValue) {
		// An entry is the nick, then ';', then the score. Everything before the last part counts
		// as the name, but the name is joined without its ';' characters, so a nick containing ';'
		// loses them.
		String[] values = savedValue.split(";");
		if(values.length > 1) {
			String result = null;
			try {
				Double.parseDouble(values[values.length-1]);
			} catch (Exception e) {
				return result;
			}
			StringBuffer name = new StringBuffer(); 
			for(int i = 0; i < values.length-1; i++) {
				name.append(values[i]);
			}
			result  = name.toString();
			return  result;
		} else {
			return null;
		}
	}

	/**
	 * Dekoduje score z kodu
	 * @param savedValue naparsovany string
	 * @return score ulozene v savedValue, alebo null ak savedValue nie je platny zaznam
	 */
	private static Double parseScore( String savedValue) {
		String[] values = savedValue.split(";");
		Double result = null;
		if(values.length > 1) {
			try {
				result = Double.parseDouble(values[values.length-1]);
			} catch (Exception e) {
				return result;
			}
			return  result;
		} else {
			return null;
		}
	}

	/**
	 * Dekoduje topscore z kodu
	 * @param savedValue naparsovany string
	 * @return top score ulozene v savedValue, alebo null ak savedValue nie je platny zaznam
	 */
	private static TopScore parseTopScore(String savedValue) {
		String[] values = savedValue.split(";");
		TopScore result = null;
		if(values.length > 1) {
			double value = 0;
			try {
				value = Double.parseDouble(values[values.length-1]);
			}
			catch ( Exception e )
			{
				return result;
			}
			StringBuffer name = new StringBuffer();
			for(int i = 0; i < values.length-1; i++) {
				name.append(values[i]);
			}
			result = new TopScore( name.toString(), value);
			return  result;
		} else {
			return null;
		}
	}
	
	
	/**
	 * Zapise top score do rebricka daneho modu
	 * @param nazovModu nazov modu kde je score (nazov SharedPreferences)
	 * @param hrac nick hraca pri ukonceni modu/hry
	 * @param hodnota hodnota score
	 * @return  Poradie score v rebricku zapise do SharedPreferences pokial je lepsi ako predchadzajuce na bestscores 
	 */
	public static <E extends Enum<E>> int save( E nazovModu, String hrac, double hodnota) {
		SharedPreferences saved = getSharedPreferences(nazovModu.toString());
		SharedPreferences.Editor editor = saved.edit();
		boolean trebaOdzaduPosuvat = true;
		int result = -1;
		int i;
		// Finds the first rank, starting at 1, that is empty or holds a lower score. A tie goes
		// below the existing entry. If neither is found, result stays -1 and nothing is written.
		for (i=1;i <= getNumberOfTopScores(nazovModu);i++) {
			Double ulozenaHodnota = parseScore(saved.getString(Integer.toString(i),""));
			if(ulozenaHodnota == null){
				// An empty slot means everything below it is empty too, so nothing needs shifting
				// down.
				trebaOdzaduPosuvat = false;				
				result = i;
				break;
			} else if (ulozenaHodnota < hodnota) {
				result = i;
				break;
			} 
		}
		if(result == -1) {
			return result;
		}
		if(trebaOdzaduPosuvat) {
			// Shifts entries down one rank, starting from the bottom so no entry is overwritten
			// before it is copied; the last entry falls off the list.
			for(i = getNumberOfTopScores(nazovModu)-1;i >= result;i--) {
				String posuvanaHodnota = saved.getString(Integer.toString(i), "");
				Double ulozenaHodnotaSkore = parseScore(posuvanaHodnota);
				if(ulozenaHodnotaSkore != null){
					editor.putString(Integer.toString(i+1), posuvanaHodnota);
				}
			}
		}
		// A null nick is written as "null".
		editor.putString(Integer.toString(result), hrac + ";" + hodnota);
		editor.commit();

		return result;
	}
	
	
	/**
	 * Nacita vsetky ulozene top score daneho modu
	 * @param nazovModu nazov modu kde je score (nazov SharedPreferences)
	 * @return zoznam top score zoradeny podla poradia v rebricku
	 */
	public static <E extends Enum<E>> LinkedList<TopScore> load( E nazovModu) {
		LinkedList<TopScore> result = new LinkedList<TopScore>();
		SharedPreferences saved = getSharedPreferences(nazovModu.toString());
		// Reading stops at the first invalid or missing rank, so ranks are expected to be filled
		// without gaps.
		for (int i=1;i <= getNumberOfTopScores(nazovModu);i++) {
			TopScore pridavane = parseTopScore(saved.getString(Integer.toString(i),""));
			if(pridavane == null) {
				break;
			}
			result.add(pridavane);
		}

		return result;
	}

	public static <E extends Enum<E>> void clearRecords(E nazovModu)
	{
		SharedPreferences saved = getSharedPreferences( nazovModu.toString() );
		SharedPreferences.Editor editor = saved.edit();
		editor.clear();
		editor.commit();
	}

}
