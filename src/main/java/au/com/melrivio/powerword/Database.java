/*
 * Wraps a SQLite database obtained through DBHelper and runs the word game's operations on its
 * vocab table: picking words by difficulty, recording answers, adding, editing, deleting and
 * restoring words, and resetting statistics. open() must be called first, since it sets the shared
 * db field that every query uses; several methods return false or null while db is still unset.
 * Reads go through rawQuery and are mapped to Vocab objects by getVocab, while writes go through
 * ContentValues and the static DBHelper.updateRow and DBHelper.deleteRow helpers. getAllVocab and
 * getRandomVocab both build their filter by difficulty and by user-defined words through
 * getWhereClause.
 */
package au.com.melrivio.powerword;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Random;

public class Database {
	
	/**
	 * Used only to open and close the connection; all queries go through db.
	 */
	private DBHelper dbHelper;
	/**
	 * Set by open() and null until then, which several methods check before querying.
	 */
	private SQLiteDatabase db;
	
	
	/////////////////////////////////
	//      public functions       //
	/////////////////////////////////
	
	public Database(Context context) {
		dbHelper = new DBHelper(context);
	}

	/**
	 * getWritableDatabase may create the database file on first use, and throws an SQLException
	 * subclass if the database cannot be opened.
	 */
	public void open() throws SQLException {
		if (dbHelper != null) {
			db = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * Closes through the helper; the db field keeps its reference afterwards.
	 */
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * Original words are only flagged as deleted; other words are removed from the table
	 */
	public boolean deleteWord(String word, boolean isOriginalWord) {
		// Flagging keeps the row so restoreVocab can bring it back, and updateIsDeleted also
		// zeroes its statistics.
		if (isOriginalWord) {
			return updateIsDeleted(word);
		} else {
			return deleteRow(word);
		}
	}
	
	/**
	 * Return a list of Vocab objects from the database
	 * @param difficulty - ID of the seekbar setting (easy, medium, hard, etc.)
	 * @param onlyUserDefined - are we getting user-defined vocab only?
	 * @return the matching vocab
	 */
	public ArrayList<Vocab> getAllVocab(int difficulty, boolean onlyUserDefined) {
		// For example, the medium level keeps words of length 6 or 7 that are not flagged deleted.
		String selectQuery = "SELECT * FROM " + DBHelper.TABLE_VOCAB + getWhereClause(difficulty, onlyUserDefined);

		Cursor cursor = db.rawQuery(selectQuery, null);
		
		ArrayList<Vocab> vocabList = new ArrayList<Vocab>();
		
		// An empty result leaves the list empty rather than null.
		if (cursor.moveToFirst()) {
			do {
				vocabList.add(getVocab(cursor));
			} while (cursor.moveToNext());
		}
		
		cursor.close();

		return vocabList;
	}
	
	public Vocab getRandomVocab(int difficulty, boolean onlyUserDefined) {
		if (db == null) return null;
		
		// Orders the least often correctly answered words first, breaks ties by the most attempts
		// and then at random, and keeps at most ten; one of those is then picked at random.
		String selectQuery = "SELECT * FROM " + DBHelper.TABLE_VOCAB + getWhereClause(difficulty, onlyUserDefined) + " ORDER BY numCorrect ASC, total DESC, RANDOM() LIMIT 10";
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		Vocab vocab = null;
		int cursorPosition = 0;
		
		if (cursor.moveToFirst()) {
			// nextInt(count) gives 0 to count-1, e.g. a position from 0 to 3 with 4 rows; with no
			// rows the position stays 0, moveToPosition below fails and null is returned.
			cursorPosition = new Random().nextInt(cursor.getCount());
		}
		
		if(cursor.moveToPosition(cursorPosition)){
			vocab = getVocab(cursor);
		}
		
		cursor.close();
		
		return vocab;
	}
	
	public boolean incrementTotals(String word, boolean correct) {
		if (db == null) return false;
		
		boolean totalIncremented = false;
		// Starts true so that, when correct is false, the result depends only on the total update.
		boolean correctIncremented = true;
		// Lookups use the trimmed, lower-cased word, the same form insertOrEditRow stores.
		String[] selectionArgs = {word.trim().toLowerCase()};
		
		Cursor cursor = db.rawQuery("SELECT " + DBHelper.COLUMN_TOTAL + " FROM " + DBHelper.TABLE_VOCAB + " WHERE " + DBHelper.COLUMN_WORD + " = ?", selectionArgs);

		// Should return only one value (the requested word)
		if (cursor.moveToFirst()) {
			// Read then write: the new value is the stored total plus one, e.g. 4 becomes 5.
			int total = cursor.getInt(cursor.getColumnIndex(DBHelper.COLUMN_TOTAL));
			
			ContentValues values = new ContentValues();
			values.put(DBHelper.COLUMN_TOTAL, total+1);
			
			totalIncremented = updateRow(word, values);
		}
		
		cursor.close();
		
		// numCorrect is read and updated separately from total, so a correct answer costs two
		// reads and two updates.
		if (correct) {
			correctIncremented = false;
			cursor = db.rawQuery("SELECT " + DBHelper.COLUMN_NUM_CORRECT + " FROM " + DBHelper.TABLE_VOCAB + " WHERE " + DBHelper.COLUMN_WORD + " = ?", selectionArgs);
			
			// Should return only one value (the requested word)
			if (cursor.moveToFirst()) {
				int numCorrect = cursor.getInt(cursor.getColumnIndex(DBHelper.COLUMN_NUM_CORRECT));
				
				ContentValues values = new ContentValues();
				values.put(DBHelper.COLUMN_NUM_CORRECT, numCorrect+1);
				
				correctIncremented = updateRow(word, values);
			}
			
			cursor.close();
		}
		
		
		// False when the word was not found, since totalIncremented then stays false.
		return (correctIncremented && totalIncremented);
	}
	
	public boolean insertOrEditRow(String word, String hint, boolean isEdit) {
		if (db == null) return false;
		
		// Words are stored trimmed and lower-cased; hints are only trimmed.
		word = word.trim().toLowerCase();
		hint = hint.trim();
		
		ContentValues values = new ContentValues();
		values.put(DBHelper.COLUMN_HINT, hint);
		
		if (isEdit) {
			values.put(DBHelper.COLUMN_IS_EDITED, (hint.equals(DBHelper.getOriginalHint(word)) == false) ? 1 : 0);		// Editing back to the original hint clears the edited flag
			return updateRow(word, values);
		} else {
			values.put(DBHelper.COLUMN_WORD, word);
			// A new row is marked not original, not deleted and not edited, with zero counts.
			values.put(DBHelper.COLUMN_IS_ORIGINAL, 0);
			values.put(DBHelper.COLUMN_IS_DELETED, 0);
			values.put(DBHelper.COLUMN_IS_EDITED, 0);
			values.put(DBHelper.COLUMN_TOTAL, 0);
			values.put(DBHelper.COLUMN_NUM_CORRECT, 0);
			
			// SQLiteDatabase.insert returns -1 on failure and the new row ID otherwise.
			return (db.insert(DBHelper.TABLE_VOCAB, null, values) >= 0);
		}
		
	}
	
	public boolean isDeletedVocabPresent() {
		if (db == null) return false;
		
		// Checks whether any original word has been deleted or had its hint edited, i.e. whether
		// restoreVocab has anything to undo; LIMIT 1 because only existence matters.
		String selectQuery = "SELECT * FROM " + DBHelper.TABLE_VOCAB + " WHERE " + DBHelper.COLUMN_IS_ORIGINAL + " = 1 AND (" + DBHelper.COLUMN_IS_DELETED + " = 1 OR " + DBHelper.COLUMN_IS_EDITED + " = 1) LIMIT 1";
	
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		boolean result = cursor.getCount() > 0;
		cursor.close();
		
		return result;
	}
	
	public boolean isStatsAvailable() {
		if (db == null) return false;
		
		// True once any word has been attempted at least once.
		String selectQuery = "SELECT * FROM " + DBHelper.TABLE_VOCAB + " WHERE " + DBHelper.COLUMN_TOTAL + " > 0 LIMIT 1";
	
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		boolean result = cursor.getCount() > 0;
		cursor.close();
		
		return result;
	}
	
	public boolean isWordInDatabase(String word) {
		return DBHelper.isWordInDatabase(db, word);
	}
	
	public boolean resetStats() {
		if (db == null) return false;
		
		ContentValues values = new ContentValues();
		values.put(DBHelper.COLUMN_NUM_CORRECT, 0);
		values.put(DBHelper.COLUMN_TOTAL, 0);
		
		// A null where clause updates every row, so this returns false only when the table is
		// empty.
		return (db.update(DBHelper.TABLE_VOCAB, values, null, null) > 0);
	}
	
	public boolean restoreVocab() {
		if (db == null) return false;
		
		ContentValues values = new ContentValues();
		values.put(DBHelper.COLUMN_IS_DELETED, 0);
		// Clears the deleted flag on every row, original or not.
		boolean vocabRestored = (db.update(DBHelper.TABLE_VOCAB, values, null, null) > 0);
						
		// Because of &&, restoreHints runs only when the update above touched at least one row.
		return (vocabRestored && restoreHints());
	}
	
	
	/////////////////////////////////
	//      private functions      //
	/////////////////////////////////
	
	private boolean deleteRow(String word) {
		return DBHelper.deleteRow(db, word);
	}
	
	private Vocab getVocab(Cursor cur) {
		// Flags stored as 0/1 integers become booleans; the counts are read as longs.
		return new Vocab(cur.getString(cur.getColumnIndex(DBHelper.COLUMN_WORD)),
					cur.getString(cur.getColumnIndex(DBHelper.COLUMN_HINT)),
					cur.getInt(cur.getColumnIndex(DBHelper.COLUMN_IS_ORIGINAL)) == 1,
					cur.getInt(cur.getColumnIndex(DBHelper.COLUMN_IS_DELETED)) == 1,
					cur.getInt(cur.getColumnIndex(DBHelper.COLUMN_IS_EDITED)) == 1,
					cur.getLong(cur.getColumnIndex(DBHelper.COLUMN_TOTAL)),
					cur.getLong(cur.getColumnIndex(DBHelper.COLUMN_NUM_CORRECT)));
	}
	
	/**
	 * Based on a difficulty level, retrieve an SQL WHERE-clause
	 * @param difficulty - the difficulty level
	 * @param onlyUserDefined - true if only user-defined vocab has been sought
	 * @return - a WHERE-clause restricting the word length based on difficulty (easy, medium, etc.)
	 */
	private String getWhereClause(int difficulty, boolean onlyUserDefined) {
		// Valid levels are the Globals values 0 to 6 (DIFFICULTY_NUM is 7); anything else throws
		// before any SQL is built.
		if (difficulty < 0 || difficulty >= Globals.DIFFICULTY_NUM) {
			throw new RuntimeException("Not a valid difficulty. Use e.g. Globals.DIFFICULTY_EASY");
		}
			
		int lengthLeft = 0;
		int lengthRight = 0;
		
		String selectQuery = " WHERE ";
		
		// Each level admits two word lengths, rising by two per level from easy (4 or 5) to
		// formidable (14 or 15); DIFFICULTY_ALL keeps only the not-deleted filter.
		switch (difficulty) {
			case Globals.DIFFICULTY_EASY:
				lengthLeft = 4;
				lengthRight = 5;
				selectQuery += DBHelper.COLUMN_IS_DELETED + " = 0";
				selectQuery += " AND " + "LENGTH(" + DBHelper.COLUMN_WORD + ") IN " + "(" + lengthLeft + ", " + lengthRight + ")";
				break;
			case Globals.DIFFICULTY_MEDIUM:
				lengthLeft = 6;
				lengthRight = 7;
				selectQuery += DBHelper.COLUMN_IS_DELETED + " = 0";
				selectQuery += " AND " + "LENGTH(" + DBHelper.COLUMN_WORD + ") IN " + "(" + lengthLeft + ", " + lengthRight + ")";
				break;
			case Globals.DIFFICULTY_HARD:
				lengthLeft = 8;
				lengthRight = 9;
				selectQuery += DBHelper.COLUMN_IS_DELETED + " = 0";
				selectQuery += " AND " + "LENGTH(" + DBHelper.COLUMN_WORD + ") IN " + "(" + lengthLeft + ", " + lengthRight + ")";
				break;
			case Globals.DIFFICULTY_VERY_HARD:
				lengthLeft = 10;
				lengthRight = 11;
				selectQuery += DBHelper.COLUMN_IS_DELETED + " = 0";
				selectQuery += " AND " + "LENGTH(" + DBHelper.COLUMN_WORD + ") IN " + "(" + lengthLeft + ", " + lengthRight + ")";
				break;
			case Globals.DIFFICULTY_EXTREME:
				lengthLeft = 12;
				lengthRight = 13;
				selectQuery += DBHelper.COLUMN_IS_DELETED + " = 0";
				selectQuery += " AND " + "LENGTH(" + DBHelper.COLUMN_WORD + ") IN " + "(" + lengthLeft + ", " + lengthRight + ")";
				break;
			case Globals.DIFFICULTY_FORMIDABLE:
				lengthLeft = 14;
				lengthRight = 15;
				selectQuery += DBHelper.COLUMN_IS_DELETED + " = 0";
				selectQuery += " AND " + "LENGTH(" + DBHelper.COLUMN_WORD + ") IN " + "(" + lengthLeft + ", " + lengthRight + ")";
				break;
			case Globals.DIFFICULTY_ALL:
				selectQuery += DBHelper.COLUMN_IS_DELETED + " = 0";
				break;
		}
		
		if (onlyUserDefined) {
			// Keeps only words the user added or whose hint was edited.
			selectQuery += " AND " + " (isOriginal = 0 OR isEdited = 1)";
		}
		
		return selectQuery;
	}

	private boolean restoreHints() {
		if (db == null) return false;
		
		// Only original words with an edited hint need their hint put back.
		Cursor cursor = db.rawQuery("SELECT * FROM " + DBHelper.TABLE_VOCAB + " WHERE " + DBHelper.COLUMN_IS_ORIGINAL + " = 1 AND " + DBHelper.COLUMN_IS_EDITED + " = 1", null);
		
		// Looked up once, because every row has the same columns.
		int wordIndex = cursor.getColumnIndex(DBHelper.COLUMN_WORD);
		boolean restored = true;
		
		if (cursor.moveToFirst()) {
			do {
				ContentValues values = new ContentValues();
				String word = cursor.getString(wordIndex);
				// The hint comes from DBHelper.getOriginalHint for that word, and the edited flag
				// is cleared to match.
				values.put(DBHelper.COLUMN_HINT, DBHelper.getOriginalHint(word));
				values.put(DBHelper.COLUMN_IS_EDITED, 0);
				
				// A failed update ends the loop and makes the result false; with no matching rows
				// the result stays true.
				restored = updateRow(word, values);
				
			} while (restored && cursor.moveToNext());
		}
		cursor.close();
		
		return restored;
	}
	
	/**
	 * Flags the word deleted and zeroes its counts, so a restored word starts with no history.
	 */
	private boolean updateIsDeleted(String word) {
		ContentValues values = new ContentValues();
		values.put(DBHelper.COLUMN_IS_DELETED, 1);
		
		// Reset stats
		values.put(DBHelper.COLUMN_NUM_CORRECT, 0);
		values.put(DBHelper.COLUMN_TOTAL, 0);
		
		return updateRow(word, values);
	}
	
	private boolean updateRow(String word, ContentValues values) {
		return DBHelper.updateRow(db, word, values);
	}
}
