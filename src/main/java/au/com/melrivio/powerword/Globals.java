package au.com.melrivio.powerword;

import java.util.Random;

/**
 * Constants and small helpers shared across the app.
 */
public class Globals {
	// Tag for logging
	final public static String TAG_APP_INFO = "APPLICATION_INFORMATION";
	
	// Preferences keys, namespace and vals
	final public static String PREFS_GLOBAL = "GLOBAL_PREFS";
	final public static String PREF_IS_SOUND_ON = "IS_SOUND_ON";
	final public static String PREF_DIFFICULTY = "DIFFICULTY";
	final public static String PREF_SORT_METHOD = "SORT_METHOD";
	final public static String PREF_IS_CUSTOM_VOCAB = "IS_CUSTOM_VOCAB";				// User manually sets custom/ randomly selected
	
	// Difficulty
	final public static int DIFFICULTY_EASY = 0;
	final public static int DIFFICULTY_MEDIUM = 1;
	final public static int DIFFICULTY_HARD = 2;
	final public static int DIFFICULTY_VERY_HARD = 3;
	final public static int DIFFICULTY_EXTREME = 4;
	final public static int DIFFICULTY_FORMIDABLE = 5;
	final public static int DIFFICULTY_ALL = 6;	// Needs to be last!
	/**
	 * Must be one more than the highest level; getWhereClause rejects any value at or above it.
	 */
	final public static int DIFFICULTY_NUM = 7;
	
	// Sort methods
	final public static int SORT_ALPHA = 0;
	final public static int SORT_OMEGA = 1;
	final public static int SORT_CUSTOM = 2;
	final public static int SORT_BEST = 3;
	final public static int SORT_WORST = 4;
	/**
	 * Must be one more than the highest sort method.
	 */
	final public static int SORT_NUM = 5;
	
	// Tracker symbols
	final public static char TRACKER_SELECTED = (char)9679;
	final public static char TRACKER_UNSELECTED = (char)9675;
	
	// Limits
	final public static int TRACKER_LIMIT = 5;
	final public static int WORD_LIMIT = 10;
	
	// Id offsets
	final public static int ID_START_TILE_BG = 200;
	final public static int ID_START_TILE = 215;
	final public static int ID_START_ANSWER_BG = 230;
	final public static int ID_START_ANSWER = 245;
	/**
	 * 215 - 200 = 15, the gap between matching tile and background IDs.
	 */
	final public static int ID_TILE_DIFFERENCE = ID_START_TILE - ID_START_TILE_BG;
	
	// General
	final public static int NOT_SELECTED = -1;
	final public static int NOT_CALCULABLE = -1;
	public static final float PULSE_SIZE_CORRECT = 0.15f;
	
	// Durations (ms)
	final public static int DURATION_TILE_SLIDE = 100;
	final public static int DURATION_SCREEN_SLIDE = 250;
	final public static int DURATION_INCORRECT = 300;
	final public static int DURATION_CORRECT = 1000;
	
	// Angles
	final public static int ANGLE_INCORRECT = 2;
	
	// Frequency
	final public static int FREQUENCY_INCORRECT = 10;
	
	// Menu indices
	final public static int MENU_ITEM_DEL = 0;
	final public static int MENU_ITEM_EDIT = 1;
	final public static int MENU_ITEM_ADD = 2;
	final public static int MENU_ITEM_SORT = 3;
	
	/**
	 * Shuffle an array of ints using Fisher-Yates algorithm
	 * @param ar
	 * @param r - a Random instance (so our seed doesn't need to be unnecessarily re-calculated)
	 */
	public static void shuffleArray(int[] ar, Random r) {
		// Each slot i swaps with a random index in 0..i, which gives every order equal chance.
		// Arrays of length 0 or 1 are left as they are.
		for (int i = ar.length - 1; i > 0; i--) {
		    int index = r.nextInt(i + 1);
		    int a = ar[index];
		    ar[index] = ar[i];
		    ar[i] = a;
		}
	}
	
	/**
	 * Shuffle the elements of a given string
	 * If the string cannot be shuffled as a whole, the original string is returned
	 * @param toShuffle
	 * @param r
	 * @return a shuffled string
	 */
	public static String shuffleString(String toShuffle, Random r) {
		char[] wordArray = toShuffle.toCharArray();
		// If every character equals the next one (this includes empty and one-character strings),
		// no reordering can differ from the original. Returning early here keeps the loop below
		// from running forever.
		boolean cantShuffle = true;
		
		for (int i = 0; i < wordArray.length - 1; i++) {
		    if (wordArray[i] != wordArray[i + 1]) {
		        cantShuffle = false;
		        break;
		    }
		}
		
		if (cantShuffle) {
			return toShuffle;
		} else {
			// Keep shuffling until the result differs from the original
			do {
				for (int i = wordArray.length - 1; i > 0; i--) {
				    int index = r.nextInt(i + 1);
				    char a = wordArray[index];
				    wordArray[index] = wordArray[i];
				    wordArray[i] = a;
				}
			} while (String.valueOf(wordArray).equalsIgnoreCase(toShuffle));
			
			return String.valueOf(wordArray);
		}	
	}
}
