/*
 * Drives MainActivity the way a player would under Robolectric: menu, play screen, tapping and
 * dragging letter tiles, scoring, help, the dictionary list with its add, edit, delete and sort
 * dialogs, and settings. The main looper is paused, so each action is followed by idle() to
 * advance its clock and run posted work and tile moves. Results are read from views, from private
 * fields by reflection, and from stored rows through a separate Database that is opened and closed
 * around each read. Some tests seed rows before launch so the activity loads them, and two tests
 * relaunch to show that choices persist.
 */
package au.com.melrivio.powerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;

/**
 * What a player does, each run from MainActivity as Android launches it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so a test can drive pause and resume on the same activity.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	private void launch() {
		// setup() runs create, start, resume and the first layout; a second call in one test
		// builds a new activity over the same stored data and preferences.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Lets work the activity posts while starting run before any check.
		idle(100);
	}

	private void idle(long millis) {
		// Moves the paused main looper's clock forward and runs every task due within that time,
		// such as tile moves and the delayed next word.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void play() {
		launch();
		activity.findViewById(R.id.butPlay).performClick();
		// Gives the play screen and its first word time to appear.
		idle(300);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Button tile(int id) {
		return (Button) activity.findViewById(id);
	}

	/** Taps a tile and lets its move finish. */
	private void tap(int id) {
		tile(id).performClick();
		idle(300);
	}

	private Vocab currentVocab() {
		// Reads the activity's private current word by reflection; it is null when no word could
		// be drawn.
		return ReflectionHelpers.getField(activity, "currentVocab");
	}

	private Database database() {
		// A second Database over the same file as the activity's; the caller must close it.
		Database db = new Database(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

	private Vocab stored(String word) {
		// Opening and closing around a single lookup means each call reads the rows as they are
		// stored at that moment.
		Database db = database();
		Vocab vocab = DatabaseTest.find(db, word);
		db.close();
		return vocab;
	}

	private int backgroundOf(View view) {
		// Gives the resource id the background was inflated from, to compare with R.drawable ids
		// and tell which board or slot shape is shown.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private View answerBoard() {
		// The board that holds the answer slots; a different object here after a word ends shows
		// that the board was rebuilt.
		return ((ViewGroup) activity.findViewById(R.id.rlTiles)).getChildAt(0);
	}

	static String sorted(String s) {
		// Lower-cases before sorting so that tile text in any case compares by letters alone, e.g.
		// "Bear" gives "aber".
		char[] chars = s.toLowerCase().toCharArray();
		Arrays.sort(chars);
		return new String(chars);
	}

	@Test
	public void startShowsMenuAndSeedsDatabase() {
		launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlMenu).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.llPlay).getVisibility());
		assertEquals("1.0", text(R.id.tvVersion));
		assertEquals("Easy", text(R.id.tvDifficulty));
		assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());

		// A title typeface other than the default shows that a custom font was applied.
		assertTrue(((TextView) activity.findViewById(R.id.tvTitle)).getTypeface() != Typeface.DEFAULT);

		// V001, V002 and V003 share no word: 1811 + 732 + 105 rows
		Database db = database();
		assertEquals(2648, db.getAllVocab(Globals.DIFFICULTY_ALL, false).size());
		db.close();
		// Hints come from the seeded lists, and words from both later lists are present as well.
		assertEquals("a burrowing, nocturnal mammal native to Africa", stored("aardvark").getHint());
		assertTrue(stored("abasement") != null && stored("circumnavigate") != null);
	}

	@Test
	public void playShowsScrambledWordAndTapsMoveTiles() {
		play();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llPlay).getVisibility());
		Vocab vocab = currentVocab();
		int length = vocab.getLength();
		// The default difficulty is Easy, whose words have 4 or 5 letters.
		assertTrue(length == 4 || length == 5);
		assertEquals(vocab.getHint(), text(R.id.tvHint));
		// The tracker starts as five unfilled marks, one for each of the five attempts a word
		// allows.
		assertEquals("\u25cb\u25cb\u25cb\u25cb\u25cb", text(R.id.tvTracker));

		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < length; i++) {
			// Ids from 215 are read as the scrambled letter tiles and ids from 245 as the answer
			// tiles, one of each per letter; answer tiles start hidden.
			letters.append(tile(215 + i).getText());
			assertFalse(tile(245 + i).isShown());
		}
		assertEquals(sorted(vocab.getWord()), sorted(letters.toString()));
		assertNotEquals(vocab.getWord(), letters.toString());

		// A letter tile fills the leftmost empty answer slot
		tap(217);
		tap(215);
		// Tapping the third letter and then the first puts them in answer slots 0 and 1, that is
		// tiles 245 and 246, and hides the tapped letter tiles.
		assertFalse(tile(217).isShown());
		assertEquals(letters.substring(2, 3), tile(245).getText().toString());
		assertEquals(letters.substring(0, 1), tile(246).getText().toString());

		// An answer tile goes back to the nearest empty slot: from slot 1 that is 2, before 0
		tap(246);
		assertFalse(tile(246).isShown());
		// The letter returns to letter slot 217 while 215 stays empty, so a letter belongs to its
		// slot rather than to the tile it started on.
		assertTrue(tile(217).isShown());
		assertFalse(tile(215).isShown());
		assertEquals(letters.substring(0, 1), tile(217).getText().toString());
	}

	@Test
	public void playWithNoWordSaysSo() {
		// Custom vocabulary is switched on before launch with no custom words, so there is nothing
		// to draw; commit() writes the preference before the activity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(Globals.PREFS_GLOBAL, 0).edit()
				.putBoolean(Globals.PREF_IS_CUSTOM_VOCAB, true).commit();
		play();
		assertNull(currentVocab());
		assertEquals(activity.getString(R.string.zero_vocab_custom), text(R.id.tvHint));

		// Sound can still be switched there
		AlertDialog dialog = menuDialog(R.id.action_settings);
		// The sound switch takes effect at once, as butPlay's sound-effects flag shows, and a
		// second tap turns sound back on.
		dialog.findViewById(R.id.switchSound).performClick();
		assertFalse(activity.findViewById(R.id.butPlay).isSoundEffectsEnabled());
		dialog.findViewById(R.id.switchSound).performClick();
		assertTrue(activity.findViewById(R.id.butPlay).isSoundEffectsEnabled());
	}

	@Test
	public void dragMovesToEmptySlotAndSwapsWithFilledOne() {
		play();
		// first and second are the letter tiles in slots 0 and 1.
		Button first = tile(215), second = tile(216);
		String firstLetter = first.getText().toString(), secondLetter = second.getText().toString();

		// A long click starts the drag and keeps the dragged tile selected until it is dropped.
		assertTrue(first.performLongClick());
		assertTrue(first.isSelected());

		// The slot under the tile lights up while it is over it
		View slot = activity.findViewById(230);
		// Each built event carries the dragged tile as its local state, as a real drag does.
		slot.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENTERED)
				.setLocalState(first).build());
		assertEquals(R.drawable.shape_answer_tile_drag, backgroundOf(slot));
		slot.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_EXITED)
				.setLocalState(first).build());
		assertEquals(R.drawable.shape_answer_tile_bg, backgroundOf(slot));

		// Dropped on an empty slot, the tile moves there
		slot.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
				.setLocalState(first).build());
		// After the drop the selection is cleared and the letter shows on answer tile 245, which
		// makes view 230 the first answer slot.
		idle(300);
		assertFalse(first.isSelected());
		assertFalse(first.isShown());
		assertEquals(firstLetter, tile(245).getText().toString());
		assertTrue(tile(245).isShown());

		// Dropped on a filled slot, the two tiles swap
		slot.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
				.setLocalState(second).build());
		idle(300);
		// Dropping second on the filled slot sends first's letter back to second's own tile, which
		// shows again.
		assertEquals(secondLetter, tile(245).getText().toString());
		assertEquals(firstLetter, second.getText().toString());
		assertTrue(second.isShown() && tile(245).isShown());
	}

	@Test
	public void rightAnswerScoresAndBringsNextWord() {
		play();
		// The word is read before any tap, because a right answer replaces it with the next word.
		String word = currentVocab().getWord();
		View board = answerBoard();
		// Tap the tiles in the word's order
		for (int i = 0; i < word.length(); i++) {
			for (int j = 0; j < word.length(); j++) {
				Button button = tile(215 + j);
				if (button.isShown() && button.getText().toString().equals(word.substring(i, i + 1))) {
					tap(215 + j);
					break;
				}
			}
		}
		// Long enough for the check, the sound and the move to the next word to finish.
		idle(1500);
		assertEquals(R.drawable.shape_answer_bg_correct, backgroundOf(board));
		SoundPool soundPool = ReflectionHelpers.getField(activity, "soundPool");
		// The shadow records which sound resources were played.
		assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.sfx_correct));
		// One right answer gives 1 right out of 1 try.
		assertEquals(1, stored(word).getNumCorrect());
		assertEquals(1, stored(word).getTotal());
		// A word answered right drops out of the least-known words that are drawn from
		assertNotEquals(word, currentVocab().getWord());
		// The new word's answer tiles start hidden again.
		assertFalse(tile(245).isShown());
	}

	@Test
	public void wrongAnswersFillTrackerAndFifthShowsAnswer() {
		play();
		String word = currentVocab().getWord();
		View board = answerBoard();
		int length = word.length();
		// Five wrong attempts are allowed, and the fifth ends the word.
		for (int attempt = 1; attempt <= 5; attempt++) {
			// The scrambled order is never the word itself
			for (int i = 0; i < length; i++)
				tap(215 + i);
			// Each full wrong answer shows the incorrect shape and adds a try without a right one.
			assertEquals(R.drawable.shape_answer_bg_incorrect, backgroundOf(board));
			assertEquals(attempt, stored(word).getTotal());
			if (attempt < 5) {
				String tracker = text(R.id.tvTracker);
				// Counts the filled marks by how much shorter the text gets without them: after
				// attempt 2, removing two of the five marks leaves 3, and 5 - 3 = 2.
				assertEquals(attempt, tracker.length() - tracker.replace("\u25cf", "").length());
				// Tapping every answer tile sends the letters back and clears the board for the
				// next attempt.
				for (int i = 0; i < length; i++)
					tap(245 + i);
			}
		}
		assertEquals(0, stored(word).getNumCorrect());
		// After the fifth miss, a toast gives the word in capitals.
		assertEquals(activity.getString(R.string.answer) + word.toUpperCase(), ShadowToast.getTextOfLatestToast());
		// After the pause a new word is on a new board and the tracker is unfilled again.
		idle(3000);
		assertTrue(answerBoard() != board);
		assertEquals("\u25cb\u25cb\u25cb\u25cb\u25cb", text(R.id.tvTracker));
	}

	@Test
	public void helpShowsHowToPlayPage() throws Exception {
		launch();
		activity.findViewById(R.id.butHelp).performClick();
		idle(300);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlHelp).getVisibility());
		WebView webView = (WebView) activity.findViewById(R.id.wvHelp);
		// The page is loaded from the raw resource through the android_res file URL.
		assertEquals("file:///android_res/raw/help.html", shadowOf(webView).getLastLoadedUrl());
		try (InputStream in = activity.getResources().openRawResource(R.raw.help)) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// file.
			assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("How to play"));
		}
	}

	@Test
	public void backAndUpReturnToMenuAndPauseClosesDatabase() {
		play();
		// The title follows the shown screen: the button's text in play or the dictionary, the app
		// name on the menu.
		assertEquals(activity.getString(R.string.but_play), activity.getTitle().toString());
		// Back from the play screen returns to the menu instead of closing the activity.
		activity.onBackPressed();
		idle(300);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlMenu).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.llPlay).getVisibility());
		assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());

		openDict();
		assertEquals(activity.getString(R.string.but_dict), activity.getTitle().toString());
		// The up arrow in the action bar does the same from the dictionary.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		idle(300);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlMenu).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.rlDict).getVisibility());

		// The activity's Database, and the SQLiteDatabase inside it, are read by reflection; pause
		// closes that connection and resume reopens it on the same object.
		Database db = ReflectionHelpers.getField(activity, "db");
		controller.pause();
		assertFalse(((SQLiteDatabase) ReflectionHelpers.getField(db, "db")).isOpen());
		controller.resume();
		assertTrue(((SQLiteDatabase) ReflectionHelpers.getField(db, "db")).isOpen());

		// Back from the menu finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void upgradeFromVersionOneAddsNewerListsAndKeepsStats() {
		// The version-1 file is written before launch, so the activity's first open upgrades it.
		DatabaseTest.createOldDatabase(1);

		launch();
		Vocab kept = stored("aardvark");
		assertEquals("an old hint", kept.getHint());
		assertEquals(3, kept.getTotal());
		assertEquals(2, kept.getNumCorrect());
		assertTrue(stored("abasement") != null && stored("circumnavigate") != null);
		// abasement and circumnavigate come from the two later lists, while abhor stays absent, so
		// the upgrade adds only those lists and keeps the old row's hint and counts.
		assertNull(stored("abhor"));
	}

	// Dictionary

	private ListView list() {
		return (ListView) activity.findViewById(R.id.lvDict);
	}

	private Vocab row(int position) {
		// The adapter's items are the Vocab rows themselves, in the order shown.
		return (Vocab) list().getAdapter().getItem(position);
	}

	private int rowOf(String word) {
		// Scans the adapter in order and returns -1 when the word isn't listed.
		for (int i = 0; i < list().getCount(); i++)
			if (row(i).getWord().equals(word))
				return i;
		return -1;
	}

	private View rowView(int position) {
		// Builds a fresh row view with nothing to reuse, so rows scrolled out of sight can be
		// checked too.
		return list().getAdapter().getView(position, null, list());
	}

	private void tapRow(int position) {
		// Scrolls to the row first so it has a child view; child indices count from the first
		// visible row, e.g. position 40 with row 35 first visible is child 5.
		list().setSelection(position);
		idle(100);
		View view = list().getChildAt(position - list().getFirstVisiblePosition());
		list().performItemClick(view, position, position);
		idle(100);
	}

	private boolean menuShows(int id) {
		// Reads visibility from the options menu that Robolectric records for the activity.
		return shadowOf(activity).getOptionsMenu().findItem(id).isVisible();
	}

	private AlertDialog menuDialog(int id) {
		// Returns the most recently shown alert dialog, which the clicked item is expected to have
		// opened.
		shadowOf(activity).clickMenuItem(id);
		idle(100);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void confirm(AlertDialog dialog) {
		// Presses the positive button, the dialog's save or confirm action.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	private void openDict() {
		activity.findViewById(R.id.butDict).performClick();
		idle(300);
	}

	@Test
	public void dictionaryListsMarksAndSelectsWords() {
		Database db = database();
		// Rows are written before launch so that the dictionary loads them: xyzzy is a new custom
		// word, and bear is a built-in word with an edited hint.
		db.insertOrEditRow("xyzzy", "a magic word", false);
		db.insertOrEditRow("bear", "a big animal", true);
		db.close();
		launch();
		openDict();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlDict).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tvDictEmpty).getVisibility());
		db = database();
		// With default settings the list shows the easy band without the custom filter, with
		// custom and edited words included.
		assertEquals(db.getAllVocab(Globals.DIFFICULTY_EASY, false).size(), list().getCount());
		db.close();

		View custom = rowView(rowOf("xyzzy"));
		// A custom word shows a star and the custom colour, and xyzzy, which has no tries, shows
		// N/A as its percentage.
		assertEquals("*xyzzy", ((TextView) custom.findViewById(R.id.tvDictWord)).getText().toString());
		assertEquals(activity.getColor(R.color.dict_text_custom), ((TextView) custom.findViewById(R.id.tvDictWord)).getCurrentTextColor());
		assertEquals("N/A", ((TextView) custom.findViewById(R.id.tvDictPercentage)).getText().toString());
		View edited = rowView(rowOf("bear"));
		// An edited built-in word marks its hint, not its word.
		assertEquals("*a big animal", ((TextView) edited.findViewById(R.id.tvDictHint)).getText().toString());
		assertEquals(activity.getColor(R.color.dict_text_custom), ((TextView) edited.findViewById(R.id.tvDictHint)).getCurrentTextColor());
		assertEquals("bear", ((TextView) edited.findViewById(R.id.tvDictWord)).getText().toString());

		// Add is offered with nothing selected; edit and delete appear only while a row is
		// checked.
		assertTrue(menuShows(R.id.action_add));
		assertFalse(menuShows(R.id.action_edit));
		tapRow(3);
		assertTrue(((CheckableRelativeLayout) list().getChildAt(3 - list().getFirstVisiblePosition())).isChecked());
		assertTrue(menuShows(R.id.action_edit) && menuShows(R.id.action_delete));
		// Tapping the same row again unchecks it and hides both actions.
		tapRow(3);
		assertFalse(((CheckableRelativeLayout) list().getChildAt(3 - list().getFirstVisiblePosition())).isChecked());
		assertFalse(menuShows(R.id.action_edit) || menuShows(R.id.action_delete));
	}

	/**
	 * Setting the text is enough to rerun the dialog's checks, as the ticks, crosses and save
	 * button change after each call.
	 */
	private void type(AlertDialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private boolean shown(AlertDialog dialog, int id) {
		return dialog.findViewById(id).isShown();
	}

	@Test
	public void addSavesValidNewWordOnly() {
		launch();
		openDict();
		AlertDialog dialog = menuDialog(R.id.action_add);
		// Save stays disabled until both the word and the hint pass.
		Button save = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(save.isEnabled());

		type(dialog, R.id.etAddWord, "xyzzy");
		assertTrue(shown(dialog, R.id.ivAddWordTick));
		assertFalse(save.isEnabled());
		type(dialog, R.id.etAddHint, "a magic word");
		assertTrue(shown(dialog, R.id.ivAddHintTick));
		assertTrue(save.isEnabled());

		// A word already there, an empty field and a word over 15 letters are refused
		type(dialog, R.id.etAddWord, "Bear");
		assertTrue(shown(dialog, R.id.ivAddWordCross));
		assertFalse(shown(dialog, R.id.ivAddWordTick) || save.isEnabled());
		// 16 letters: neither mark shows and save stays off.
		type(dialog, R.id.etAddWord, "abcdefghijklmnop");
		assertFalse(shown(dialog, R.id.ivAddWordCross) || shown(dialog, R.id.ivAddWordTick) || save.isEnabled());
		type(dialog, R.id.etAddWord, "xyzzy");
		// A hint of only a space counts as empty.
		type(dialog, R.id.etAddHint, " ");
		assertFalse(save.isEnabled());

		type(dialog, R.id.etAddHint, "a magic word");
		confirm(dialog);
		// The toast names the added word in capitals.
		assertEquals(activity.getString(R.string.add_dict, "XYZZY"), ShadowToast.getTextOfLatestToast());
		int position = rowOf("xyzzy");
		assertTrue(position >= 0);
		// The new row is custom, not original.
		assertFalse(row(position).isOriginal());
	}

	@Test
	public void editChangesHintAndRestoresOriginal() {
		launch();
		openDict();
		tapRow(rowOf("bear"));
		AlertDialog dialog = menuDialog(R.id.action_edit);
		// The edit dialog reuses the add layout, with the word fixed in capitals and not
		// focusable.
		EditText word = (EditText) dialog.findViewById(R.id.etAddWord);
		assertEquals("BEAR", word.getText().toString());
		assertFalse(word.isFocusable());
		// An unedited word has no original hint to offer back, and save waits for a changed hint.
		assertFalse(shown(dialog, R.id.butAddOriginalHint));
		Button save = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertFalse(save.isEnabled());
		type(dialog, R.id.etAddHint, "a big animal");
		assertTrue(save.isEnabled());
		confirm(dialog);
		int position = rowOf("bear");
		// The saved edit shows the star on the hint.
		assertEquals("*a big animal", ((TextView) rowView(position).findViewById(R.id.tvDictHint)).getText().toString());

		// An edited built-in word offers its original hint back
		tapRow(position);
		dialog = menuDialog(R.id.action_edit);
		Button restore = (Button) dialog.findViewById(R.id.butAddOriginalHint);
		assertTrue(restore.isShown() && restore.isEnabled());
		// Restoring fills in the original hint and disables the button, since the hint is now the
		// original one.
		restore.performClick();
		String original = "a large, omnivorous mammal with shaggy hair and stocky legs";
		assertEquals(original, ((EditText) dialog.findViewById(R.id.etAddHint)).getText().toString());
		assertFalse(restore.isEnabled());
		confirm(dialog);
		Vocab bear = row(rowOf("bear"));
		assertEquals(original, bear.getHint());
		// Saving the original hint clears the edited flag.
		assertFalse(bear.isEdited());
	}

	@Test
	public void deleteFlagsBuiltInWordAndRemovesCustomWord() {
		Database db = database();
		db.insertOrEditRow("xyzzy", "a magic word", false);
		// bear gets one try so that deleting it can be shown to zero its stats.
		db.incrementTotals("bear", true);
		db.close();
		launch();
		openDict();
		int count = list().getCount();
		tapRow(rowOf("bear"));
		AlertDialog dialog = menuDialog(R.id.action_delete);
		// A built-in word gets the confirmation message meant for original words.
		assertEquals(activity.getString(R.string.del_message_original, "BEAR"), shadowOf(dialog).getMessage().toString());
		confirm(dialog);
		assertEquals(-1, rowOf("bear"));
		assertEquals(count - 1, list().getCount());
		// Deleting clears the selection, which hides the delete action.
		assertFalse(menuShows(R.id.action_delete));

		tapRow(rowOf("xyzzy"));
		confirm(menuDialog(R.id.action_delete));
		assertEquals(-1, rowOf("xyzzy"));

		db = database();
		// bear stays in the file, flagged as deleted, while xyzzy, a custom word, is removed
		// outright.
		assertTrue(db.isWordInDatabase("bear"));
		assertFalse(db.isWordInDatabase("xyzzy"));
		// The deleted built-in word is kept, with its stats zeroed
		assertTrue(db.isDeletedVocabPresent());
		assertFalse(db.isStatsAvailable());
		db.close();
	}

	@Test
	public void sortIsAppliedAndKeptAcrossStarts() {
		launch();
		openDict();
		// The default order is A to Z, and SORT_OMEGA reverses it.
		assertTrue(row(0).getWord().compareTo(row(1).getWord()) < 0);
		shadowOf(menuDialog(R.id.action_sort)).clickOnItem(Globals.SORT_OMEGA);
		idle(100);
		assertTrue(row(0).getWord().compareTo(row(1).getWord()) > 0);

		String first = row(0).getWord();
		// A relaunch opens in the same order, so the sort choice is stored.
		launch();
		assertEquals(first, row(0).getWord());
	}

	@Test
	public void sortOrdersCustomFirstThenBestAndWorstWithUntriedLast() {
		Database db = database();
		db.insertOrEditRow("xyzzy", "a magic word", false);
		db.insertOrEditRow("bear", "a big animal", true);
		db.incrementTotals("lion", true);
		db.incrementTotals("wolf", true);
		db.incrementTotals("wolf", false);
		db.close();
		launch();
		openDict();
		// Row 0 of the default order stands for the first of the untried, unmarked words that
		// follow the sorted ones.
		String firstUntried = row(0).getWord();

		shadowOf(menuDialog(R.id.action_sort)).clickOnItem(Globals.SORT_CUSTOM);
		idle(100);
		// The custom sort puts the added word, then the edited built-in word, ahead of the rest.
		assertEquals("xyzzy", row(0).getWord());
		assertEquals("bear", row(1).getWord());
		assertEquals(firstUntried, row(2).getWord());

		shadowOf(menuDialog(R.id.action_sort)).clickOnItem(Globals.SORT_BEST);
		idle(100);
		// lion has 1 right out of 1 (100) and wolf 1 out of 2 (50), so best puts lion first and
		// worst swaps them; untried words follow in both.
		assertEquals("lion", row(0).getWord());
		assertEquals("wolf", row(1).getWord());
		assertEquals(firstUntried, row(2).getWord());

		shadowOf(menuDialog(R.id.action_sort)).clickOnItem(Globals.SORT_WORST);
		idle(100);
		assertEquals("wolf", row(0).getWord());
		assertEquals("lion", row(1).getWord());
		assertEquals(firstUntried, row(2).getWord());
	}

	@Test
	public void settingsChangeDifficultyCustomVocabAndSoundAndAreKept() {
		launch();
		AlertDialog dialog = menuDialog(R.id.action_settings);
		// The dictionary-only settings are hidden when the dialog opens from the menu.
		assertEquals(View.GONE, dialog.findViewById(R.id.llDictSettings).getVisibility());
		((Spinner) dialog.findViewById(R.id.spinDifficulty)).setSelection(Globals.DIFFICULTY_HARD);
		idle(100);
		// The spinner takes effect at once and updates the difficulty label.
		assertEquals("Hard", text(R.id.tvDifficulty));
		dialog.findViewById(R.id.cbCustomVocab).performClick();
		// Turning on custom vocabulary adds the "(custom)" suffix.
		assertEquals("Hard (custom)", text(R.id.tvDifficulty));
		// No custom word yet: the dictionary shows its empty text
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvDictEmpty).getVisibility());
		dialog.findViewById(R.id.switchSound).performClick();
		assertFalse(activity.findViewById(R.id.butPlay).isSoundEffectsEnabled());
		dialog.dismiss();
		idle(100);

		// The relaunch shows that difficulty, custom vocabulary and sound were all stored.
		launch();
		assertEquals("Hard (custom)", text(R.id.tvDifficulty));
		assertFalse(activity.findViewById(R.id.butPlay).isSoundEffectsEnabled());
		activity.findViewById(R.id.butPlay).performClick();
		// With no custom words, play shows the empty-custom message.
		assertEquals(activity.getString(R.string.zero_vocab_custom), text(R.id.tvHint));
	}

	@Test
	public void restoreAndResetWorkFromDictionarySettings() {
		launch();
		openDict();
		AlertDialog dialog = menuDialog(R.id.action_settings);
		// Opened from the dictionary, the dialog adds the restore and reset buttons, which are off
		// while nothing is deleted and no tries are recorded.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.llDictSettings).getVisibility());
		assertFalse(dialog.findViewById(R.id.butDictRestore).isEnabled());
		assertFalse(dialog.findViewById(R.id.butDictReset).isEnabled());
		dialog.dismiss();
		idle(100);

		// The changes go through a second Database before the dialog is reopened, and the new
		// dialog picks them up when it opens.
		Database db = database();
		db.deleteWord("bear", true);
		db.incrementTotals("lion", false);
		db.close();
		dialog = menuDialog(R.id.action_settings);
		View restore = dialog.findViewById(R.id.butDictRestore), reset = dialog.findViewById(R.id.butDictReset);
		assertTrue(restore.isEnabled() && reset.isEnabled());

		// Each button asks for confirmation in a second dialog before it acts.
		restore.performClick();
		idle(100);
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.restore_confirmation), ShadowToast.getTextOfLatestToast());
		// Once restoring is done, the button turns off and bear is listed again.
		assertFalse(restore.isEnabled());
		assertTrue(rowOf("bear") >= 0);

		reset.performClick();
		idle(100);
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.reset_confirmation), ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isEnabled());
		// Reset zeroes lion's single try.
		assertEquals(0, row(rowOf("lion")).getTotal());
	}
}
