/*
 * Checks the word store directly against a real SQLite file under Robolectric: length bands per
 * difficulty, per-word right and total counts, adding and editing rows, restoring deleted words
 * and original hints, zeroing stats, and upgrading an older file. Each test opens its own Database
 * through open(), and close() shuts it afterwards. The upgrade test writes an old file with
 * createOldDatabase before opening, so that the open runs the upgrade. MainActivityTest reuses the
 * static helpers.
 */
package au.com.melrivio.powerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The rules the game rests on: the word query, the stats, adding, restoring and upgrading.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	private Database db;

	private void open() {
		db = new Database(RuntimeEnvironment.getApplication());
		db.open();
	}

	@After
	public void close() {
		// Guarded because a test can stop before open() sets the field.
		if (db != null)
			db.close();
	}

	/**
	 * Writes a VocabDB file as an older version left it, holding aardvark with an old hint and
	 * stats, and whatever the given statements add.
	 */
	static void createOldDatabase(int version, String... inserts) {
		// Writes straight to the file that Database opens, without going through it, so the later
		// open finds an older version and upgrades it.
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("VocabDB"), null);
		old.execSQL("CREATE TABLE Vocab (word TEXT PRIMARY KEY, hint TEXT NOT NULL, isOriginal INTEGER DEFAULT 1 NOT NULL, isDeleted INTEGER DEFAULT 0 NOT NULL, isEdited INTEGER DEFAULT 0 NOT NULL, total INTEGER DEFAULT 0 NOT NULL, numCorrect INTEGER DEFAULT 0 NOT NULL)");
		old.execSQL("INSERT INTO Vocab (word, hint, total, numCorrect) VALUES ('aardvark', 'an old hint', 3, 2)");
		for (String insert : inserts)
			old.execSQL(insert);
		// The stored version decides which word lists the upgrade adds: a version-1 file gets both
		// later lists, a version-2 file only the newest.
		old.setVersion(version);
		old.close();
	}

	private Vocab find(String word) {
		return find(db, word);
	}

	/** The stored row of a word that is not deleted, or null. */
	static Vocab find(Database db, String word) {
		// Scans the whole non-custom list, which leaves deleted words out, so a deleted word comes
		// back null just like an absent one.
		for (Vocab vocab : db.getAllVocab(Globals.DIFFICULTY_ALL, false))
			if (vocab.getWord().equals(word))
				return vocab;
		return null;
	}

	@Test
	public void difficultyBandsFilterByLengthAndLeaveOutDeletedWords() {
		open();
		int total = 0;
		for (int difficulty = Globals.DIFFICULTY_EASY; difficulty <= Globals.DIFFICULTY_FORMIDABLE; difficulty++) {
			ArrayList<Vocab> band = db.getAllVocab(difficulty, false);
			assertFalse(band.isEmpty());
			for (Vocab vocab : band) {
				int length = vocab.getLength();
				// Band d holds words of 4 + 2d or 5 + 2d letters, so band 0 takes 4 or 5 letters
				// and band 1 takes 6 or 7.
				assertTrue(vocab.getWord(), length == 4 + 2 * difficulty || length == 5 + 2 * difficulty);
			}
			total += band.size();
		}
		// The bands don't overlap and together cover every word, so their sizes add up to the
		// all-difficulty count.
		assertEquals(total, db.getAllVocab(Globals.DIFFICULTY_ALL, false).size());

		// A deleted built-in word drops out of every query, so the total shrinks by exactly one.
		db.deleteWord("bear", true);
		assertNull(find("bear"));
		assertEquals(total - 1, db.getAllVocab(Globals.DIFFICULTY_ALL, false).size());

		// Custom vocab: words the user added, and built-in words whose hint was edited
		db.insertOrEditRow("xyzzy", "a magic word", false);
		db.insertOrEditRow("lion", "a big cat", true);
		// xyzzy has 5 letters and lion 4, so both fall in the easy band, and the custom filter
		// keeps only these two rows.
		assertEquals(2, db.getAllVocab(Globals.DIFFICULTY_EASY, true).size());
		assertEquals(0, db.getAllVocab(Globals.DIFFICULTY_MEDIUM, true).size());

		// The two values just outside the range, -1 and DIFFICULTY_NUM, must each throw instead of
		// returning a list.
		for (int invalid : new int[] {-1, Globals.DIFFICULTY_NUM}) {
			try {
				db.getAllVocab(invalid, false);
				fail("difficulty " + invalid + " was taken");
			} catch (RuntimeException expected) {
			}
		}
	}

	@Test
	public void incrementTotalsCountsRightWrongAndUnknownWords() {
		open();
		// The word is trimmed and lower-cased before lookup, so "Bear " counts for bear; true adds
		// to both counts, false only to the total.
		assertTrue(db.incrementTotals("Bear ", true));
		assertEquals(1, find("bear").getNumCorrect());
		assertEquals(1, find("bear").getTotal());
		assertTrue(db.incrementTotals("bear", false));
		assertEquals(1, find("bear").getNumCorrect());
		assertEquals(2, find("bear").getTotal());
		// 1 right out of 2 tries gives 50.
		assertEquals(50, find("bear").getPercentageCorrect());
		// An unknown word changes nothing and reports false, whichever flag is passed.
		assertFalse(db.incrementTotals("xyzzy", true));
		assertFalse(db.incrementTotals("xyzzy", false));
	}

	@Test
	public void insertTakesNewWordsOnceAsCustom() {
		open();
		// The word and hint are trimmed, and the word lower-cased, before storing; false makes a
		// new row that is neither original nor edited.
		assertTrue(db.insertOrEditRow(" Xyzzy ", "a magic word ", false));
		Vocab added = find("xyzzy");
		assertEquals("a magic word", added.getHint());
		assertFalse(added.isOriginal() || added.isEdited());
		// A second insert of a stored word, custom or built-in, is refused and leaves the first
		// hint in place.
		assertFalse(db.insertOrEditRow("xyzzy", "another hint", false));
		assertFalse(db.insertOrEditRow("bear", "another hint", false));
		assertEquals("a magic word", find("xyzzy").getHint());
	}

	@Test
	public void restoreBringsBackDeletedWordsAndOriginalHintsAndResetZeroesStats() {
		open();
		// A fresh database has nothing deleted and no tries recorded.
		assertFalse(db.isDeletedVocabPresent());
		assertFalse(db.isStatsAvailable());
		// With true, the call edits the hint of an existing built-in word.
		db.insertOrEditRow("bear", "a big animal", true);
		db.deleteWord("lion", true);
		db.incrementTotals("wolf", true);
		assertTrue(db.isDeletedVocabPresent());
		assertTrue(db.isStatsAvailable());

		// One restore call undoes both the edited hint and the deletion.
		assertTrue(db.restoreVocab());
		assertEquals("a large, omnivorous mammal with shaggy hair and stocky legs", find("bear").getHint());
		assertFalse(find("bear").isEdited());
		assertTrue(find("lion") != null);
		assertFalse(db.isDeletedVocabPresent());

		// Resetting zeroes the counts, so no stats remain.
		assertTrue(db.resetStats());
		assertEquals(0, find("wolf").getTotal());
		assertFalse(db.isStatsAvailable());
	}

	@Test
	public void upgradeFromVersionTwoAddsOnlyTheNewestList() {
		// With a word the user added that the newest list also holds
		createOldDatabase(2, "INSERT INTO Vocab (word, hint, isOriginal, total) VALUES ('circumnavigate', 'my hint', 0, 4)");

		// This open upgrades the version-2 file written above.
		open();
		// 106 rows: aardvark, the user's circumnavigate merged with its copy in the 105-word
		// newest list, and that list's other 104 words.
		assertEquals(106, db.getAllVocab(Globals.DIFFICULTY_ALL, false).size());
		assertEquals(3, find("aardvark").getTotal());
		assertEquals("an old hint", find("aardvark").getHint());
		assertTrue(find("congratulations") != null);
		// Only the newest list is added here, so abasement, which a version-1 upgrade does add,
		// stays absent.
		assertNull(find("abasement"));
		Vocab mine = find("circumnavigate");
		assertEquals("my hint", mine.getHint());
		assertEquals(4, mine.getTotal());
		// On that clash the user's hint and count are kept, but the row is marked as a built-in
		// word with an edited hint.
		assertTrue(mine.isOriginal() && mine.isEdited());
	}
}
