/*
 * Creates and seeds the on-device SQLite database through SQLiteOpenHelper: the first time the
 * database file is opened, onCreate builds the Vocab table and inserts every word and hint from
 * VOCAB in a random order. The schema gives each new row the defaults original, not deleted, not
 * edited and zero counts, which is why the seed inserts name only word and hint. The public
 * constants name the table and its columns and give the default column values as strings. onCreate
 * runs only once per database file, so later edits to VOCAB do not reach a database that already
 * exists.
 */
package au.com.melrivio.powerword;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Random;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * File name of the database, passed to SQLiteOpenHelper together with DATABASE_VERSION.
	 */
	private static final String DATABASE_NAME = "VocabDB"; 
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file to decide whether to call
	 * onCreate, onUpgrade or neither.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Each entry is {word, hint}; onCreate lower-cases the word and places both values inside
	 * single-quoted SQL literals.
	 */
	private static final String[][] VOCAB = {
	    {"aardvark", "A burrowing, nocturnal mammal native to Africa"},
	    {"albatross", "A large, web-footed seabird"},
	    {"alligator", "A broad-snouted, aquatic reptile"},
	    {"anteater", "A long-nosed mammal that eats small insects"},
	    {"antelope", "A hoofed animal with permanent, unbranched horns"},
	    {"baboon", "A type of large monkey with a short tail"},
	    {"badger", "A burrowing, carnivorous mammal"}, 
	    {"barnacle", "A marine crustacean that often attaches itself to rocks and ship bottoms"}, 
	    {"bear", "A large, omnivorous mammal with shaggy hair and stocky legs"}, 
	    {"beaver", "A large, amphibious rodent that can dam streams with tree branches"}, 
	    {"beetle", "An insect with a hard, shell-like body"}, 
	    {"bison", "A type of large bovine found in parts of North America"}, 
	    {"budgerigar", "An Australian parakeet, often kept as a pet"}, 
	    {"buffalo", "A large African bovine with large, curved horns"}, 
	    {"butterfly", "A flying, brightly coloured insect"}, 
	    {"camel", "A long-necked mammal with humps on its back"}, 
	    {"caribou", "A large, North American deer"}, 
	    {"caterpillar", "The larva of a butterfly or moth"}, 
	    {"chameleon", "A lizard that can change the colour of its skin"}, 
	    {"cheetah", "A large, very fast feline"}, 
	    {"chicken", "A domestic fowl"}, 
	    {"chimpanzee", "A large, intelligent ape with long, powerful arms"}, 
	    {"cockroach", "A small, fast insect with a flattened body, often considered a household pest"}, 
	    {"crab", "A type of crustacean"}, 
	    {"crane", "A large, wading bird"}, 
	    {"crocodile", "A large, aquatic reptile"}, 
	    {"deer", "A hoofed mammal often growing large antlers"}, 
	    {"dingo", "A wolf-like, wild dog found in Australia"}, 
	    {"dinosaur", "A large, extinct reptile"}, 
	    {"dolphin", "A fish-like, marine mammal"}, 
	    {"donkey", "A slow, patient, sure-footed mammal"}, 
	    {"dove", "A small bird, often used as a symbol of peace"}, 
	    {"dragonfly", "A flying, non-stinging insect with two pairs of transparent wings"}, 
	    {"duck", "A common, web-footed swimming bird"}, 
	    {"eagle", "A large, soaring bird of prey"}, 
	    {"elephant", "A large, long-nosed mammal with enormous, flapping ears"}, 
	    {"flamingo", "A type of wading bird with pinkish feathers"}, 
	    {"frog", "A tailless, stout-bodied amphibian"}, 
	    {"giraffe", "A tall, long-necked mammal found in Africa"}, 
	    {"goat", "An agile, horned animal, closely related to the sheep"}, 
	    {"gorilla", "A type of large, strong ape"},
	    {"grasshopper", "A herbivorous, jumping insect"}, 
	    {"hare", "A fast, long-eared mammal with long hind limbs adapted for leaping"}, 
	    {"hippopotamus", "A large, African mammal found near water"}, 
	    {"horse", "A large, hoofed animal"}, 
	    {"hummingbird", "A small, nectar-sipping bird that can flap its wings extremely fast"}, 
	    {"ibis", "A large, wading bird with a long, thin, downward-curved bill"},
	    {"iguana", "A large, tree-climbing lizard"}, 
	    {"impala", "An African antelope"}, 
	    {"jaguar", "A large, spotted feline found in the Americas"}, 
	    {"jellyfish", "A soft, gelatinous marine animal"}, 
	    {"kangaroo", "A herbivorous, Australian marsupial with powerful hind legs used for leaping"},
	    {"koala", "A tailless, tree-climbing marsupial found in Australia"}, 
	    {"kookaburra", "An Australian kingfisher known for its laughter-like call"}, 
	    {"lemur", "A nocturnal, tree-climbing primate found in Madagascar"},
	    {"leopard", "A large, spotted feline often found in trees"}, 
	    {"lion", "A large, strong feline found in Africa"}, 
	    {"lizard", "A scaly reptile with a tapering tail and elongated body"}, 
	    {"locust", "A swarming, grasshopper-like insect that can strip vegetation from large areas"}, 
	    {"mantis", "A predatory insect with a prayer-like posture"}, 
	    {"monkey", "A tree-dwelling primate, generally with a long tail"}, 
	    {"newt", "A small, aquatic amphibian with a lizard-like body"}, 
	    {"nightingale", "A small bird with a melodious song"}, 
	    {"octopus", "A mollusk with eight arms often living at the bottom of the sea"}, 
	    {"orca", "A killer whale"}, 
	    {"oyster", "An edible mollusk"}, 
	    {"panda", "A black-and-white bear that eats mostly bamboo"}, 
	    {"panther", "A large, wild feline"}, 
	    {"pelican", "A fish-eating bird having a large bill"}, 
	    {"penguin", "A flightless, aquatic bird"}, 
	    {"pigeon", "A common, stout-bodied bird with a short neck"}, 
	    {"pony", "A small horse"}, 
	    {"puffin", "A small seabird with a brightly coloured beak"}, 
	    {"quail", "A type of small game bird"}, 
	    {"raccoon", "A nocturnal carnivore native to North America"}, 
	    {"raven", "A large, black bird with a harsh call"}, 
	    {"rhinoceros", "A large, horned mammal"}, 
	    {"rooster", "The male domestic fowl"}, 
	    {"sheep", "A ruminant mammal often raised for their wool"},
	    {"skink", "A common type of lizard"}, 
	    {"snake", "A long, limbless reptile"}, 
	    {"squid", "A ten-armed, marine-dwelling mollusk"}, 
	    {"squirrel", "A tree-dwelling, bushy-tailed rodent"}, 
	    {"starling", "A type of medium-sized, highly social bird"}, 
	    {"stork", "A large, long-legged, long-necked wading bird"},
	    {"swan", "A large, aquatic bird with white plumage"}, 
	    {"tiger", "A large, carnivorous, black-striped feline"}, 
	    {"toad", "A tailless amphibian with dry, leathery skin"}, 
	    {"tortoise", "A land-dwelling turtle"}, 
	    {"turkey", "A large, domesticated bird that is often used as food"}, 
	    {"turtle", "A water-dwelling reptile with a hard shell"}, 
	    {"vulture", "A large, carrion-eating bird of prey"}, 
	    {"wallaby", "A type of small kangaroo"}, 
	    {"walrus", "A large marine mammal with large tusks"},
	    {"warthog", "An African wild pig"}, 
	    {"whale", "A large marine mammal"}, 
	    {"wildebeest", "A wild African bovine"}, 
	    {"wolf", "A large, carnivorous canine that usually hunts in packs"}, 
	    {"zebra", "A large, striped, horse-like African animal"}, 
	};	
	
	public DatabaseHelper(Context context) {
	  // A null cursor factory means the default cursors are used.
	  super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// word is the primary key, so each word appears once; the defaults make a row inserted
		// with only word and hint an undeleted, unedited original with zero counts.
		db.execSQL("CREATE TABLE IF NOT EXISTS Vocab (word TEXT PRIMARY KEY, hint TEXT NOT NULL, isOriginal INTEGER DEFAULT 1 NOT NULL, isDeleted INTEGER DEFAULT 0 NOT NULL, isEdited INTEGER DEFAULT 0 NOT NULL, total INTEGER DEFAULT 0 NOT NULL, numCorrect INTEGER DEFAULT 0 NOT NULL);");

		// Insert the built-in vocab in a random order
		Random r = new Random();		
	    // ARR starts as the indices 0 to n-1 and is shuffled, so rows go in a random order; e.g.
	    // with three entries [0, 1, 2] might become [2, 0, 1], and the third entry is inserted
	    // first.
	    final int[] ARR = new int[VOCAB.length];		
	    
	    Log.i(Globals.TAG_APP_INFO, "VOCAB.length=" + VOCAB.length);
	    
	    for(int i = 0; i < VOCAB.length; i++) {
	    	ARR[i] = i;
	    }
	    
	    // Fisher-Yates shuffle in place, using the single Random created above.
	    Globals.shuffleArray(ARR, r);
	    
		for (int i = 0; i < VOCAB.length; i++) {
			// Each insert relies on the column defaults for every field except word and hint.
			db.execSQL("INSERT INTO Vocab (word, hint) VALUES ('" + VOCAB[ARR[i]][0].toLowerCase() + "', '" + VOCAB[ARR[i]][1] + "');");
		}
	}

	/**
	 * SQLiteOpenHelper calls this only when DATABASE_VERSION is higher than the version stored in
	 * the file; its body leaves the existing table and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * These table and column names match the CREATE TABLE statement in onCreate.
	 */
	public static final String TABLE_VOCAB = "Vocab";
	public static final String COLUMN_WORD = "word";
	public static final String COLUMN_HINT = "hint";
	public static final String COLUMN_IS_ORIGINAL = "isOriginal";
	public static final String COLUMN_IS_DELETED = "isDeleted";
	public static final String COLUMN_IS_EDITED = "isEdited";
	public static final String COLUMN_TOTAL = "total";
	public static final String COLUMN_NUM_CORRECT = "numCorrect";
	
	/**
	 * String forms of the schema defaults for isOriginal, isDeleted, isEdited, total and
	 * numCorrect, in that order.
	 */
	public static final String ORIG_ORIG = "1";
	public static final String ORIG_DEL = "0";
	public static final String ORIG_EDIT = "0";
	public static final String ORIG_TOTAL = "0";
	public static final String ORIG_CORRECT = "0";	
}
