package au.com.melrivio.powerword;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Random;

public class MainActivity extends Activity
{

	/**
	 * Each screen is a separate layout. switchScreen shows one and hides the previous one.
	 */
	private enum Screen
	{
		DICT, HELP, MENU, PLAY;
	}

	// Array adapter
	private DictionaryListViewAdapter adapterDict;

	// Animations and booleans;
	private TranslateAnimation animSlideInLeft, animSlideInRight, animSlideOutLeft, animSlideOutRight;
	/**
	 * Set after the spinner's first selection callback, so that call can be ignored.
	 */
	private boolean areSettingsLoaded;

	// Views and View stuff
	private Button butDict, butHelp, butPlay;
	private LinearLayout llPlay;
	private ListView lvDict;
	private RelativeLayout rlMain, rlMenu, rlDict, rlHelp, rlTiles;
	private TextView tvDifficulty, tvEmptyDict, tvHint, tvTracker;
	private View answerBoard;

	// Ingame vars
	private boolean isCustomVocab, isGameLocked, isSoundOn;
	/**
	 * numAnswers counts attempts on the current word, at most 5. numAnswerTiles counts filled
	 * Answer slots and must equal the number of visible Answer buttons. selectedDictItem is a list
	 * position, with -1 meaning none.
	 */
	private int answerPadding, difficulty, numAnswers, numAnswerTiles, selectedDictItem = Globals.NOT_SELECTED, sfxCorrect, sfxIncorrect,
			sortMethod;

	// Layout measurements, colours and text arrays
	private int availWidth, availWidthDP, tileMargin, tileRungSpace, tileSize;
	private int textColour, textColourSelected;
	private float tileTextSize, tileTextSizeSmall;
	private String notAvailableStr;
	private final String[] difficulties = new String[Globals.DIFFICULTY_NUM], sortMethods = new String[Globals.SORT_NUM];

	// Objects
	private Database db;
	private Resources res;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private SoundPool soundPool;
	private Typeface font;
	private Vocab currentVocab;
	private Screen currentScreen = Screen.MENU;

	// Listeners
	private OnClickListener tileClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// isGameLocked is cleared only when a tile animation ends or a dialog is dismissed.
			// While it is set, taps do nothing.
			if (isGameLocked)
				return;
			isGameLocked = true;
			// Re-enabled in onAnimationEnd of the tile animation. Locking here stops a second tap
			// before the move has started.
			view.setEnabled(false);

			int rightStart;
			int leftStart;

			int numCharacters = currentVocab.getLength();

			// Determine if the tile picked is an Answer or Choice tile
			int id = view.getId();
			// Tile IDs come in four ranges 15 apart, offset by letter position i: 200+i Choice
			// backgrounds, 215+i Choice buttons, 230+i Answer backgrounds, 245+i Answer buttons.
			// Any ID of 245 or more is therefore an Answer button, and a word longer than 15
			// letters would make the ranges overlap.
			boolean isFromAnswerTile = (id >= Globals.ID_START_ANSWER);

			// If removing a tile from a full answer board, reset the board
			// colour
			if (isFromAnswerTile && numAnswerTiles == numCharacters)
				answerBoard.setBackgroundResource(R.drawable.shape_answer_bg);
			// The count is updated before the animation runs, so checkAnswer at animation end sees
			// the final count.
			numAnswerTiles += isFromAnswerTile ? -1 : 1;

			int[] idToCheck = new int[numCharacters];

			// If we need to return a tile to Tiles, determine the pattern of
			// Tiles to check
			if (isFromAnswerTile)
			{
				// Set up variables
				rightStart = leftStart = 1;
				// idToCheck lists Choice slot positions nearest first. It alternates right then
				// left from the tile's own position, and once one side runs out it steps along the
				// other side only. For 5 letters starting at position 2 the order is 2, 3, 1, 4,
				// 0; starting at position 4 it is 4, 3, 2, 1, 0.
				int checkID = 0;

				// Determine the tile pattern it needs to check
				for (int i = 0; i < numCharacters; i++)
				{

					// First time only, start at the tile's own position
					if (i == 0)
					{
						checkID = id - Globals.ID_START_ANSWER;
					}
					else
					{
						// i is odd: moving right
						if (i % 2 != 0)
						{
							if (rightStart != 0)
							{
								// While both sides are open, the jump grows by i so it crosses
								// over the start each time. Once the left side is used up, steps
								// of 1 continue rightward.
								checkID += leftStart != 0 ? i : 1;
								if (checkID >= numCharacters)
								{
									// Past the right edge: undo this step, take the next left
									// position instead, and stop moving right from here on.
									checkID -= i + 1;
									rightStart = 0;
								}
							}
							else
							{
								checkID--;
							}
							// i is even: moving left
						}
						else
						{
							if (leftStart != 0)
							{
								checkID -= rightStart != 0 ? i : 1;
								if (checkID < 0)
								{
									// Past the left edge: undo this step, take the next right
									// position instead, and stop moving left from here on.
									checkID += i + 1;
									leftStart = 0;
								}
							}
							else
							{
								checkID++;
							}
						}
					}
					idToCheck[i] = checkID;
				}
			}

			View targetTile;

			// Move the tile to the first free position found
			for (int i = 0; i < numCharacters; i++)
			{
				if (isFromAnswerTile)
				{
					// An Answer tile returns to the nearest empty Choice slot. A Choice tile fills
					// the leftmost empty Answer slot.
					targetTile = findViewById(idToCheck[i] + Globals.ID_START_TILE);
				}
				else
				{
					targetTile = findViewById(i + Globals.ID_START_ANSWER);
				}

				// A slot is empty exactly when its button is hidden. Hidden buttons mark free
				// positions everywhere in the game.
				if (!targetTile.isShown())
				{
					view.startAnimation(getTileAnimation(view, targetTile, false));
					break;
				}
			}

		}
	};

	// Create
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		db = new Database(this);
		db.open();

		// Object setup
		res = getResources();
		settings = getSharedPreferences(Globals.PREFS_GLOBAL, Context.MODE_PRIVATE);

		// Primitive var setup
		difficulty = settings.getInt(Globals.PREF_DIFFICULTY, Globals.DIFFICULTY_EASY);
		font = Typeface.createFromAsset(getAssets(), "fonts/unispace-bd.ttf");
		isCustomVocab = settings.getBoolean(Globals.PREF_IS_CUSTOM_VOCAB, false);
		isSoundOn = settings.getBoolean(Globals.PREF_IS_SOUND_ON, true);
		notAvailableStr = res.getString(R.string.not_available);
		sortMethod = settings.getInt(Globals.PREF_SORT_METHOD, Globals.SORT_ALPHA);
		textColour = res.getColor(R.color.button_text);
		textColourSelected = res.getColor(R.color.button_text_selected);

		// Set up sounds
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			soundPool = new SoundPool.Builder().build();
		}
		else
		{
			// SoundPool.Builder needs Lollipop; the older constructor here plays one stream at a
			// time on the music stream.
			soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		}

		// Load the sounds
		sfxCorrect = soundPool.load(this, R.raw.sfx_correct, 1);
		sfxIncorrect = soundPool.load(this, R.raw.sfx_incorrect, 1);

		// Internal variables
		answerPadding = (int) res.getDimension(R.dimen.padding_answers);
		tileMargin = (int) res.getDimension(R.dimen.margin_tiles);

		// Determine tile width and height given the available GUI space
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		availWidth = size.x;
		// Width in dp, rounded down. 1080 px at density 2.625 gives 411. The settings dialog uses
		// it to decide whether to show its title.
		availWidthDP = (int) Math.floor(availWidth / res.getDisplayMetrics().density);
		// Height left after the smart banner ad, used for the rung spacing below.
		int availHeight = size.y - AdSize.SMART_BANNER.getHeightInPixels(this);

		// Determine the difference in position between rung 1 and 2 of Choice
		// Tiles
		TypedValue tempTypedValue = new TypedValue();
		res.getValue(R.dimen.layout_rung_spacing, tempTypedValue, true);
		// The dimen holds a fraction of the available height. For example, 0.1 of 1700 px gives
		// 170 px between rungs.
		tileRungSpace = (int) (availHeight * tempTypedValue.getFloat());

		// Tile text sizes (needed to determine tile size)
		tileTextSize = res.getDimension(R.dimen.text_tile);
		tileTextSizeSmall = res.getDimension(R.dimen.text_tile_small);

		// Tile size is the text height plus padding on both sides. For example, ascent -30,
		// descent 8 and padding 12 give 30 + 8 + 24 = 62 pixels.
		int tilePadding = (int) res.getDimension(R.dimen.padding_button_tile);
		Paint textPainter = new Paint();
		textPainter.setTextSize(tileTextSize);
		textPainter.setTypeface(font);

		// Tile size is the text height plus padding on both sides
		tileSize = (int) (textPainter.descent() - textPainter.ascent() + tilePadding * 2);

		// Reference all views
		butDict = findViewById(R.id.butDict);
		butHelp = findViewById(R.id.butHelp);
		butPlay = findViewById(R.id.butPlay);
		llPlay = findViewById(R.id.llPlay);
		lvDict = findViewById(R.id.lvDict);
		rlDict = findViewById(R.id.rlDict);
		rlHelp = findViewById(R.id.rlHelp);
		rlMain = findViewById(R.id.rlMain);
		rlMenu = findViewById(R.id.rlMenu);
		rlTiles = findViewById(R.id.rlTiles);
		tvDifficulty = findViewById(R.id.tvDifficulty);
		tvEmptyDict = findViewById(R.id.tvDictEmpty);
		tvHint = findViewById(R.id.tvHint);
		tvTracker = findViewById(R.id.tvTracker);
		TextView tvTitle = findViewById(R.id.tvTitle);
		TextView tvVersion = findViewById(R.id.tvVersion);
		WebView wvHelp = findViewById(R.id.wvHelp);

		tvTitle.setTypeface(font);

		// Initialise other static variables
		enableButtonSounds(isSoundOn);
		AdView adView = findViewById(R.id.avMain);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Set up animations
		animSlideInLeft = getSlidingAnimation(true, true);
		animSlideOutLeft = getSlidingAnimation(false, true);
		animSlideInRight = getSlidingAnimation(true, false);
		animSlideOutRight = getSlidingAnimation(false, false);

		// Create the dictionary array adapter for the list view and add to it
		// the parsed dictionary
		adapterDict = new DictionaryListViewAdapter(this, getVocabFromDB());
		lvDict.setAdapter(adapterDict);
		lvDict.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				// Visible action items depend only on whether something is selected. The menu is
				// rebuilt only when moving between no selection and some selection.
				boolean invalidateMenu = false;
				// deselect any current selected item in list and hide delete
				// and edit buttons
				if (selectedDictItem == position)
				{
					lvDict.setItemChecked(position, false);
					selectedDictItem = Globals.NOT_SELECTED;
					invalidateMenu = true;
				}
				else
				{
					// if no item is selected, show delete and edit buttons
					invalidateMenu = selectedDictItem == Globals.NOT_SELECTED;
					selectedDictItem = position;
				}

				if (invalidateMenu)
					invalidateOptionsMenu();

			}
		});

		// Fill difficulty and sorting method lists
		sortMethods[Globals.SORT_ALPHA] = res.getString(R.string.sort_alpha);
		// Each array index must equal the case number in sortDictionary and the stored
		// SORT_METHOD, hence the out-of-order assignment: 0 A-Z, 1 Z-A, 2 custom, 3 best, 4 worst.
		sortMethods[Globals.SORT_BEST] = res.getString(R.string.sort_best);
		sortMethods[Globals.SORT_CUSTOM] = res.getString(R.string.sort_custom);
		sortMethods[Globals.SORT_OMEGA] = res.getString(R.string.sort_omega);
		sortMethods[Globals.SORT_WORST] = res.getString(R.string.sort_worst);
		// Applies the saved sort method to the freshly loaded list.
		sortDictionary(false);

		// The index is the spinner position stored as DIFFICULTY. There are 7 entries, so saved
		// values must stay within 0..6.
		difficulties[Globals.DIFFICULTY_EASY] = res.getString(R.string.difficulty_easy);
		difficulties[Globals.DIFFICULTY_MEDIUM] = res.getString(R.string.difficulty_medium);
		difficulties[Globals.DIFFICULTY_HARD] = res.getString(R.string.difficulty_hard);
		difficulties[Globals.DIFFICULTY_VERY_HARD] = res.getString(R.string.difficulty_very_hard);
		difficulties[Globals.DIFFICULTY_EXTREME] = res.getString(R.string.difficulty_extreme);
		difficulties[Globals.DIFFICULTY_FORMIDABLE] = res.getString(R.string.difficulty_formidable);
		difficulties[Globals.DIFFICULTY_ALL] = res.getString(R.string.difficulty_all);
		updateDifficultyLabel();

		// Get version number and set up help web view
		String version = null;
		try
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// version stays null if the package lookup fails, and the label then shows nothing.
		tvVersion.setText(version);

		WebSettings wSettings = wvHelp.getSettings();
		wSettings.setBuiltInZoomControls(true);
		wSettings.setDefaultTextEncodingName("utf-8");
		wSettings.setSupportZoom(true);
		wvHelp.loadUrl("file:///android_res/raw/help.html");

	}

	@Override
	public void onBackPressed()
	{
		// Back leaves the activity only from the menu; other screens return to the menu.
		if (currentScreen == Screen.MENU)
		{
			super.onBackPressed();
			return;
		}
		else
		{
			// Back goes to main screen
			switchScreen(Screen.MENU);
		}
	}

	// Destroy
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (adapterDict != null)
		{
			adapterDict.clear();
			adapterDict = null;
		}
		if (animSlideInLeft != null)
		{
			animSlideInLeft.cancel();
			animSlideInLeft = null;
		}
		if (animSlideInRight != null)
		{
			animSlideInRight.cancel();
			animSlideInRight = null;
		}
		if (animSlideOutLeft != null)
		{
			animSlideOutLeft.cancel();
			animSlideOutLeft = null;
		}
		if (animSlideOutRight != null)
		{
			animSlideOutRight.cancel();
			animSlideOutRight = null;
		}

		answerBoard = null;
		butDict = null;
		butHelp = null;
		butPlay = null;
		currentScreen = null;
		currentVocab = null;
		db = null;

		// The loop bounds match the array sizes: 7 difficulties here and 5 sort methods below.
		for (int i = 0; i < Globals.DIFFICULTY_NUM; i++)
		{
			difficulties[i] = null;
		}

		if (editor != null)
		{
			editor.clear();
			editor = null;
		}
		font = null;

		if (llPlay != null)
		{
			llPlay.removeAllViews();
			llPlay = null;
		}
		if (lvDict != null)
		{
			lvDict.removeAllViewsInLayout();
			lvDict = null;
		}

		notAvailableStr = null;

		res.flushLayoutCache();
		res = null;

		if (rlDict != null)
		{
			rlDict.removeAllViews();
			rlDict = null;
		}
		if (rlHelp != null)
		{
			rlHelp.removeAllViews();
			rlHelp = null;
		}
		if (rlMain != null)
		{
			rlMain.removeAllViews();
			rlMain = null;
		}
		if (rlMenu != null)
		{
			rlMenu.removeAllViews();
			rlMenu = null;
		}
		if (rlTiles != null)
		{
			rlTiles.removeAllViews();
			rlTiles = null;
		}

		settings = null;

		for (int i = 0; i < Globals.SORT_NUM; i++)
		{
			sortMethods[i] = null;
		}
		if (soundPool != null)
		{
			soundPool.release();
			soundPool = null;
		}
		tvDifficulty = null;
		tvEmptyDict = null;
		tvHint = null;
		tvTracker = null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);

		// Get the action bar
		ActionBar actionBar = getActionBar();

		// Enable / Disable Home as up
		boolean isMenu = currentScreen == Screen.MENU;

		if (actionBar != null)
		{
			actionBar.setHomeButtonEnabled(!isMenu);
			actionBar.setDisplayHomeAsUpEnabled(!isMenu);
		}

		// Change action bar title
		switch (currentScreen)
		{
			case DICT:
				setTitle(R.string.but_dict);
				break;
			case HELP:
				setTitle(R.string.but_help);
				break;
			case MENU:
				setTitle(R.string.app_name);
				break;
			case PLAY:
				setTitle(R.string.but_play);
				break;
			default:
		}

		// If we're in dictionary mode, show the delete and edit buttons in the
		// action bar
		if (currentScreen == Screen.DICT)
		{
			// Menu items are addressed by position, so their order in the menu resource must
			// match. Item 2 shows with no selection, 0 and 1 with a selection, and 3 always on
			// this screen.
			if (selectedDictItem == Globals.NOT_SELECTED)
			{
				menu.getItem(Globals.MENU_ITEM_ADD).setVisible(true);
			}
			else
			{
				menu.getItem(Globals.MENU_ITEM_DEL).setVisible(true);
				menu.getItem(Globals.MENU_ITEM_EDIT).setVisible(true);
			}
			menu.getItem(Globals.MENU_ITEM_SORT).setVisible(true);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// While a tile animation or dialog is active, action items are swallowed.
		if (isGameLocked)
			return true;
		switch (item.getItemId())
		{
			// Add a word
			case R.id.action_add:
				showAddEditDialog(false);
				return true;

			// Delete selected word
			case R.id.action_delete:
				showDeleteDialog();
				return true;

			// Edit selected word
			case R.id.action_edit:
				showAddEditDialog(true);
				return true;

			// Settings
			case R.id.action_settings:
				showSettingsDialog();
				return true;

			// Sort
			case R.id.action_sort:
				showSortDialog();
				return true;

			// Home
			case android.R.id.home:
				switchScreen(Screen.MENU);
				return true;

			default:
		}

		return super.onOptionsItemSelected(item);
	}

	// Pause
	@Override
	protected void onPause()
	{
		super.onPause();
		// The database is closed while paused and reopened on resume. db is null only after
		// onDestroy.
		if (db != null)
			db.close();
	}

	// Restore
	@Override
	protected void onResume()
	{
		super.onResume();
		if (db != null)
			db.open();
	}

	// Use custom vocab checked / unchecked
	public void clickCustomVocab(View view)
	{
		boolean checked = ((CheckBox) view).isChecked();
		isCustomVocab = checked;

		// Change difficulty label
		updateDifficultyLabel();

		// Change word on UI
		updateWordUI();

		// Store state of checkbox
		editor = settings.edit();
		editor.putBoolean(Globals.PREF_IS_CUSTOM_VOCAB, checked);
		editor.apply();
	}

	// Dictionary picked
	public void clickDict(View view)
	{
		switchScreen(Screen.DICT);
	}

	// Help picked
	public void clickHelp(View view)
	{
		switchScreen(Screen.HELP);
	}

	// Play picked
	public void clickPlay(View view)
	{
		setUpNewWord();
		switchScreen(Screen.PLAY);
	}

	// Sets all words and custom words to 0 attempts
	public void clickReset(final View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(res.getString(R.string.reset_message));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setTitle(res.getString(R.string.but_dict_reset));
		builder.setPositiveButton(res.getString(R.string.reset), new DialogInterface.OnClickListener()
		{
			// Reset selected
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				int outcome;
				// On success the button that opened this dialog is disabled, since nothing is left
				// to reset.
				if (db.resetStats())
				{
					updateDictionaryList(true);
					view.setEnabled(false);
					outcome = R.string.reset_confirmation;
				}
				else
				{
					outcome = R.string.reset_error;
				}
				Toast.makeText(MainActivity.this, outcome, Toast.LENGTH_LONG).show();
			}
		});
		builder.show();
	}

	// Restore all original words that have been deleted
	public void clickRestore(final View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(res.getString(R.string.restore_message));
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setTitle(res.getString(R.string.but_dict_restore));
		builder.setPositiveButton(res.getString(R.string.restore), new DialogInterface.OnClickListener()
		{
			// Restore selected
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				int outcome;
				// On success the button that opened this dialog is disabled, since no deleted
				// words remain.
				if (db.restoreVocab())
				{
					updateDictionaryList(true);
					view.setEnabled(false);
					outcome = R.string.restore_confirmation;
				}
				else
				{
					outcome = R.string.restore_error;
				}
				Toast.makeText(MainActivity.this, outcome, Toast.LENGTH_LONG).show();
			}
		});
		builder.show();
	}

	// Check if tiles form a correct answer
	private void checkAnswer()
	{
		// Get current word's length
		int length = currentVocab.getLength();

		// If answer board is full
		if (numAnswerTiles == length)
		{
			// Get word from word object
			String word = currentVocab.getWord();

			// Check letters are in correct order
			boolean isGood = false;

			// Loop through each letter checking it's correct
			for (int i = 0; i < length; i++)
			{
				// Answer buttons hold the letters in slot order. They are compared
				// case-insensitively against the stored word.
				Button btn = findViewById(i + Globals.ID_START_ANSWER);
				String oldLetter = word.substring(i, i + 1);
				String newLetter = btn.getText().toString();
				// The loop stops at the first wrong letter, leaving isGood false.
				isGood = newLetter.equalsIgnoreCase(oldLetter);

				// If a letter is wrong, break out
				if (!isGood)
					break;
			}

			// Show the result of the answer
			showAnswerEvent(isGood);
		}
	}

	// Sets all button-like objects on their actions sound effects
	private void enableButtonSounds(boolean enable)
	{
		// Menu buttons
		butDict.setSoundEffectsEnabled(enable);
		butHelp.setSoundEffectsEnabled(enable);
		butPlay.setSoundEffectsEnabled(enable);

		// Tile buttons exist only on the play screen with a word. Elsewhere, new tiles pick up
		// isSoundOn when they are created.
		if (currentScreen == Screen.PLAY && currentVocab != null)
		{
			int wordLength = currentVocab.getLength();

			// Word buttons
			for (int i = 0; i < wordLength; i++)
			{
				View view = findViewById(i + Globals.ID_START_TILE);
				view.setSoundEffectsEnabled(enable);
				view = findViewById(i + Globals.ID_START_ANSWER);
				view.setSoundEffectsEnabled(enable);
			}
		}
	}

	// Get sliding animation to use
	private TranslateAnimation getSlidingAnimation(boolean slideIn, boolean slideRight)
	{
		// Offsets are multiples of the view's own width. slideRight true uses -1 (the left side),
		// false uses +1 (the right side). Slide-in runs from that side to 0; slide-out runs from 0
		// to that side. So the menu leaves to the left and the other screens enter from the right.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, slideIn ? slideRight ? -1 : 1 : 0,
				Animation.RELATIVE_TO_SELF, slideIn ? 0 : slideRight ? -1 : 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(Globals.DURATION_SCREEN_SLIDE);
		return anim;
	}

	// Get animation to use between two tile positions
	private TranslateAnimation getTileAnimation(final View fromTile, final View toTile, final boolean performSwap)
	{
		// The tile only appears to move. At the end its letter is copied into toTile, and unless
		// swapping, fromTile is left hidden as an empty slot.
		final Button fromBut = (Button) fromTile;
		final Button toBut = (Button) toTile;

		// Get view coordinates
		final int[] fromXY = new int[2], toXY = new int[2];
		fromTile.getLocationOnScreen(fromXY);
		toTile.getLocationOnScreen(toXY);

		// Determine coordinate delta between tiles
		float xValue = toXY[0] - fromXY[0];
		float yValue = toXY[1] - fromXY[1];

		// Create and initialise animation
		TranslateAnimation anim = new TranslateAnimation(0, xValue, 0, yValue);
		anim.setDuration(Globals.DURATION_TILE_SLIDE);

		// Animation listener events
		Animation.AnimationListener aListen = new Animation.AnimationListener()
		{

			// Start animation, lock the game, animate the swapped tile back
			// if swapping, and hide the moving tiles
			@Override
			public void onAnimationStart(Animation anim)
			{
				isGameLocked = true;
				if (performSwap)
				{
					TranslateAnimation swapAnim = new TranslateAnimation(0, fromXY[0] - toXY[0], 0, fromXY[1] - toXY[1]);
					swapAnim.setDuration(Globals.DURATION_TILE_SLIDE);
					// bringToFront keeps the moving tile above the tiles it passes over.
					toTile.bringToFront();
					// A parent still draws a child that has an animation attached, even when the
					// child is invisible. The tiles stay visible in flight while their slots
					// already read as empty.
					toTile.setVisibility(View.INVISIBLE);
					toTile.startAnimation(swapAnim);
				}
				fromTile.bringToFront();
				fromTile.setVisibility(View.INVISIBLE);
			}

			// End animation and set things back to what they should be
			@Override
			public void onAnimationEnd(Animation anim)
			{
				isGameLocked = false;
				// Read before toBut's text is overwritten, so a swap can hand it back to fromBut.
				CharSequence tempString = toBut.getText();
				fromTile.setEnabled(true);
				toBut.setText(fromBut.getText());
				toTile.setVisibility(View.VISIBLE);
				if (performSwap)
				{
					fromBut.setText(tempString);
					fromTile.setVisibility(View.VISIBLE);
					fromTile.clearAnimation();
					toTile.clearAnimation();
				}
				// Every move ends here, so the answer is judged once the board is full, whichever
				// way the last tile arrived.
				checkAnswer();
			}

			// Event override
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		};

		// Set animation listen
		anim.setAnimationListener(aListen);

		return anim;
	}

	// Returns a tile background (view) and assigns it the drop listener
	private View getTileBackground(int id, int background, int backgroundSelected)
	{
		View view = new View(this);
		view.setBackgroundResource(background);
		view.setId(id);
		// Drops land on the background views, not the buttons. The listener maps a background to
		// its button by adding 15.
		view.setOnDragListener(new TileDragListener(background, backgroundSelected));

		return view;
	}

	// Returns button
	private Button getTileButton(int id)
	{
		Button btn = new Button(this);
		btn.setAllCaps(true);
		btn.setBackgroundResource(R.drawable.shape_button);
		btn.setId(id);
		btn.setOnClickListener(tileClickListener);
		btn.setOnLongClickListener(new TileLongClickListener());
		btn.setOnTouchListener(new TileClickTouchListener());
		btn.setSoundEffectsEnabled(isSoundOn);
		btn.setTextColor(textColour);

		float textSize = difficulty == Globals.DIFFICULTY_FORMIDABLE ? tileTextSizeSmall : tileTextSize;
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		btn.setTypeface(font);

		return btn;
	}

	// Gets vocabulary from database according to current settings
	private ArrayList<Vocab> getVocabFromDB()
	{
		// Get appropriate vocab
		ArrayList<Vocab> list = db.getAllVocab(difficulty, isCustomVocab);

		// If there is no vocab, show empty text, else hide it
		tvEmptyDict.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);

		return list;
	}

	// Plays a sound with global settings / respecting sound setting
	private void playSound(int sound)
	{
		if (isSoundOn)
		{
			soundPool.play(sound, 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}

	private void setButtonSelected(Button btn, boolean pressed)
	{
		if (btn == null)
			return;
		btn.setSelected(pressed);
		btn.setTextColor(pressed ? textColourSelected : textColour);
	}

	// Choose and set up new word
	private void setUpNewWord()
	{
		setUpNewWord(true);
	}

	// Set up the board, choosing a new word if requested
	private void setUpNewWord(boolean newWord)
	{
		// Set game to unlocked state, reset numbers and clear Tiles RelativeLayout
		isGameLocked = false;
		// Starting a word resets attempts and filled slots and removes every tile and the answer
		// board.
		numAnswers = 0;
		numAnswerTiles = 0;
		rlTiles.removeAllViews();

		// Update the answer tracker
		updateAnswerTracker();

		// Get word from database
		if (newWord)
			currentVocab = db.getRandomVocab(difficulty, isCustomVocab);

		// Check there is a word available
		if (currentVocab == null)
		{
			// Display zero word status in hint box and exit
			int message = isCustomVocab ? R.string.zero_vocab_custom : R.string.zero_vocab;
			tvHint.setText(res.getString(message));
			return;
		}

		// Set up hint
		tvHint.setText(currentVocab.getHint());

		// Get word details
		int length = currentVocab.getLength();
		int pad = answerPadding;

		// Get word and scrambled word
		String word = currentVocab.getWord();
		// Tile letters come from the shuffled word; checkAnswer compares against the unshuffled
		// one.
		String scrambled = Globals.shuffleString(word, new Random());

		// Widest tile that lets all tiles fit across the screen
		int ansTileWidth = (availWidth - tileMargin * (length - 1)) / length;

		int ansBoardWidth;

		// Shrink and centre tiles if not enough horizontal space
		if (ansTileWidth < tileSize)
		{
			// The board spans the full width and the row is centred, with leftover width split
			// between both sides. Continuing the example: the row is 108 * 10 - 8 = 1072 px, so
			// pad is 4.
			pad = (availWidth - ((tileMargin + ansTileWidth) * length - tileMargin)) / 2;
			ansBoardWidth = availWidth;
		}
		else
		{
			// Otherwise tiles keep full size. With tile size 120, margin 8 and 5 letters, the row
			// is 632 px plus answerPadding on each side.
			int choiceBoardWidth = (tileSize + tileMargin) * length - tileMargin;
			ansBoardWidth = choiceBoardWidth + answerPadding * 2;
			ansTileWidth = tileSize;
		}

		int ansBoardHeight = tileSize + answerPadding * 2;

		// Set up answer board
		answerBoard = new View(this);
		answerBoard.setBackgroundResource(R.drawable.shape_answer_bg);
		RelativeLayout.LayoutParams ansBoardLP = new RelativeLayout.LayoutParams(ansBoardWidth, ansBoardHeight);

		for (int i = 0; i < length; i++)
		{

			// Create tiles, buttons and answer tiles
			View tile = getTileBackground(i + Globals.ID_START_TILE_BG, R.drawable.shape_tile_bg, R.drawable.shape_tile_drag);
			View answerTile = getTileBackground(i + Globals.ID_START_ANSWER_BG, R.drawable.shape_answer_tile_bg, R.drawable.shape_answer_tile_drag);
			Button button = getTileButton(i + Globals.ID_START_TILE);
			button.setText(scrambled.substring(i, i + 1));

			Button answerButton = getTileButton(i + Globals.ID_START_ANSWER);
			// Answer slots start empty, since hidden means empty.
			answerButton.setVisibility(View.INVISIBLE);

			// Set up layout parameters for rung 1 tiles
			RelativeLayout.LayoutParams r1TileLP = new RelativeLayout.LayoutParams(ansTileWidth, tileSize),
					ansTileLP = new RelativeLayout.LayoutParams(ansTileWidth, tileSize);

			// Create first tile and button
			if (i == 0)
			{
				// The board is added before any tile so the tiles draw on top. It sits below the
				// first Choice background, pushed down by that tile's tileRungSpace bottom margin.
				ansBoardLP.addRule(RelativeLayout.BELOW, tile.getId());
				rlTiles.addView(answerBoard, ansBoardLP);

				// Set padding and dependency
				r1TileLP.setMargins(pad, 0, 0, tileRungSpace);
				ansTileLP.addRule(RelativeLayout.BELOW, tile.getId());
				ansTileLP.setMargins(pad, answerPadding, 0, 0);
			}
			else
			{
				// Place subsequent tiles to the right of the previous one
				r1TileLP.addRule(RelativeLayout.ALIGN_TOP, tile.getId() - 1);
				r1TileLP.addRule(RelativeLayout.RIGHT_OF, tile.getId() - 1);

				// Align subsequent Answer Tiles in turn
				ansTileLP.addRule(RelativeLayout.ALIGN_TOP, answerTile.getId() - 1);
				ansTileLP.addRule(RelativeLayout.RIGHT_OF, answerTile.getId() - 1);

				// Set left margin only
				r1TileLP.setMargins(tileMargin, 0, 0, 0);
				ansTileLP.setMargins(tileMargin, 0, 0, 0);
			}

			// Add shape and button for Rung 1 tile
			rlTiles.addView(tile, r1TileLP);
			rlTiles.addView(answerTile, ansTileLP);
			rlTiles.addView(button, r1TileLP);
			rlTiles.addView(answerButton, ansTileLP);
		}
	}

	// Add / Edit dialog
	private void showAddEditDialog(final boolean isEditMode)
	{
		// Locks tile input and action items until the dialog is dismissed.
		isGameLocked = true;

		// Inflate dialog layout and get the tick buttons
		LinearLayout llDialog = (LinearLayout) getLayoutInflater().inflate(R.layout.add_edit, rlMain, false);
		final Button butHintOriginal = llDialog.findViewById(R.id.butAddOriginalHint);
		final EditText etHint = llDialog.findViewById(R.id.etAddHint), etWord = llDialog
				.findViewById(R.id.etAddWord);
		final ImageView ivWordCross = llDialog.findViewById(R.id.ivAddWordCross), ivHintTick = llDialog
				.findViewById(R.id.ivAddHintTick), ivWordTick = llDialog.findViewById(R.id.ivAddWordTick);

		final String word;
		final Vocab selectedVocab;

		// Multiline sets to max 3 lines and disables max horizontal text length
		etHint.setHorizontallyScrolling(false);
		etHint.setMaxLines(3);

		// If EDIT DIALOG, get hint from DB and set both text fields to string
		if (isEditMode)
		{
			// Get selected dictionary item's values
			selectedVocab = adapterDict.getItem(selectedDictItem);
			word = selectedVocab.getWord().toUpperCase();
			String hint = selectedVocab.getHint();

			// Set and caret hint field
			etHint.setText(hint);
			etHint.setSelection(etHint.length());

			// Set and disable word field
			etWord.setFocusable(false);
			etWord.setText(word);

			// If word is original with an edited hint, show restore button
			if (selectedVocab.isOriginal() && selectedVocab.isEdited())
			{
				butHintOriginal.setVisibility(View.VISIBLE);
				butHintOriginal.setOnClickListener(new OnClickListener()
				{

					// Restore button clicked
					@Override
					public void onClick(View v)
					{
						etHint.setText(DBHelper.getOriginalHint(word));
						v.setEnabled(false);
					}
				});
				butHintOriginal.setOnLongClickListener(new OnLongClickListener()
				{
					@Override
					public boolean onLongClick(View v)
					{
						// Create toast with explanation on button
						Toast toast = Toast.makeText(MainActivity.this, R.string.but_hint_tip, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP | Gravity.END, 20, 20);
						toast.show();

						return true;
					}
				});
			}
		}
		else
		{
			selectedVocab = null;
			word = null;
		}

		// Build the dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// If in edit dialog mode, show the word to edit, else show add word
		// message
		builder.setTitle(isEditMode ? res.getString(R.string.edit_title, etWord.getText())
				: res.getString(R.string.add_title));
		builder.setView(llDialog);

		builder.setNegativeButton(res.getString(android.R.string.cancel), null);

		builder.setPositiveButton(res.getString(R.string.save), new DialogInterface.OnClickListener()
		{
			// Save button pressed
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Get new word and hint
				String newWord = etWord.getText().toString().trim().toLowerCase();
				String newHint = etHint.getText().toString().trim();

				String message;
				if (db.insertOrEditRow(newWord, newHint, isEditMode))
				{
					// Refresh the dictionary list
					updateDictionaryList(false);
					message = res.getString(isEditMode ? R.string.edit_dict : R.string.add_dict, newWord.toUpperCase());
				}
				else
				{
					message = res.getString(isEditMode ? R.string.edit_dict_error : R.string.add_dict_error);
				}

				Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
			}
		});

		// Show dialog and set to unlock game when its dismissed
		AlertDialog dialog = builder.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				isGameLocked = false;
			}
		});

		// Get positive button so we can disable and enable it
		final Button butSave = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// Save stays disabled until the watchers find both fields valid.
		butSave.setEnabled(false);

		// Get min and max lengths of words and hints
		final int minWLength = res.getInteger(R.integer.chars_word_min), maxWLength = res
				.getInteger(R.integer.chars_word_max);

		// Word validation
		TextWatcher wordWatcher = new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			// Text changed, disable save button until word and hint valid
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Save is enabled only if the hint is already valid too. The word also fails if it
				// is already in the database.
				validateEntry(ivHintTick.isShown(), s.toString(), minWLength, maxWLength, butSave, false, ivWordTick,
						ivWordCross);
			}
		};

		etWord.addTextChangedListener(wordWatcher);

		// Get min and max lengths of words and hints
		final int minHLength = res.getInteger(R.integer.chars_hint_min), maxHLength = res
				.getInteger(R.integer.chars_hint_max);

		etHint.addTextChangedListener(new TextWatcher()
		{

			// In edit mode the word is fixed, so only the hint decides. An unchanged hint keeps
			// Save disabled.
			String origHint = isEditMode ? selectedVocab.getHint() : null;

			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			// Text changed, disable save button until word and hint valid
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// In edit mode, an unchanged hint is not valid
				boolean isUnchanged = isEditMode && origHint.equals(s.toString().trim());

				// Validate hint field
				validateEntry(isEditMode || ivWordTick.isShown(), s.toString(), minHLength, maxHLength, butSave,
						isUnchanged, ivHintTick);

				// If original word with edited hint, show restore / check if
				// same as original
				if (butHintOriginal.isShown())
				{
					String newHint = s.toString().trim();
					// The restore button is enabled only while the hint differs from the original.
					butHintOriginal.setEnabled(!newHint.equals(DBHelper.getOriginalHint(word)));
				}
			}
		});
	}

	private void validateEntry(boolean isOtherValid, String s, int min, int max, Button butSave, boolean isUnchanged,
			ImageView ivTick)
	{
		validateEntry(isOtherValid, s, min, max, butSave, isUnchanged, ivTick, null);
	}

	private void validateEntry(boolean isOtherValid, String s, int min, int max, Button butSave, boolean isUnchanged,
			ImageView ivTick, ImageView ivCross)
	{
		// Length is counted after trimming, and both limits are inclusive. With limits 2 and 10, "
		// ab " passes.
		int length = s.trim().length();
		ivTick.setVisibility((length >= min && length <= max && !isUnchanged) ? View.VISIBLE : View.INVISIBLE);
		if (ivCross != null)
		{
			// A word already in the database shows the cross and hides the tick, which keeps Save
			// disabled.
			if (db.isWordInDatabase(s))
			{
				ivCross.setVisibility(View.VISIBLE);
				ivTick.setVisibility(View.INVISIBLE);
			}
			else
			{
				ivCross.setVisibility(View.INVISIBLE);
			}
		}
		// isOtherValid carries the other field's state, so Save needs both fields valid.
		butSave.setEnabled(isOtherValid && ivTick.isShown());
	}

	// Show if player got answer correct or not with colour and animation
	private void showAnswerEvent(boolean isGood)
	{
		// Get answer board dimensions
		float height = answerBoard.getHeight();
		float width = answerBoard.getWidth();

		// Add to word stats
		db.incrementTotals(currentVocab.getWord(), isGood);

		// Increment attempts for user
		numAnswers++;
		updateAnswerTracker();

		// Define animations to do
		Animation anim;

		// Colour answer board and create animation based on success of answer
		if (isGood)
		{
			answerBoard.setBackgroundResource(R.drawable.shape_answer_bg_correct);
			isGameLocked = true;
			playSound(sfxCorrect);

			// Create Scaling Animation 15% of initial height + initial dims
			float increase = height * Globals.PULSE_SIZE_CORRECT;
			float xFactor = (increase + width) / width;
			float yFactor = (increase + height) / height;
			anim = new ScaleAnimation(1, xFactor, 1, yFactor, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);

			anim.setDuration(500L);
			// One reversed repeat makes the board grow then shrink back, 1 second in all, before
			// the next word.
			anim.setRepeatCount(1);
			anim.setRepeatMode(Animation.REVERSE);

			// Create animation handler
			Animation.AnimationListener aListen = new Animation.AnimationListener()
			{

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// Repeat count has finished, set up a new word
					new Handler().post(new Runnable()
					{

						@Override
						public void run()
						{
							setUpNewWord();
						}
					});
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationStart(Animation animation)
				{
				}

			};
			anim.setAnimationListener(aListen);
		}

		// Create a rotation for the board if failure
		else
		{
			// Check if all attempts have been used
			boolean isCompletelyWrong = numAnswers == Globals.TRACKER_LIMIT;

			// If so, lock the game until the next word is set up
			if (isCompletelyWrong)
			{
				isGameLocked = true;
			}

			answerBoard.setBackgroundResource(R.drawable.shape_answer_bg_incorrect);
			playSound(sfxIncorrect);

			// Show a toast showing the player the correct answer
			if (isCompletelyWrong)
			{
				Toast.makeText(MainActivity.this, res.getString(R.string.answer) + currentVocab.getWord().toUpperCase(),
						Toast.LENGTH_LONG).show();
			}

			// The pivot is given in pixels, at the board's centre. 11 runs of 30 ms, reversing
			// each time, give a short shake of ±2 degrees.
			anim = new RotateAnimation(-Globals.ANGLE_INCORRECT, Globals.ANGLE_INCORRECT, width / 2, height / 2);
			anim.setDuration(30L);
			anim.setRepeatCount(Globals.FREQUENCY_INCORRECT);
			anim.setRepeatMode(Animation.REVERSE);

			// Create animation listener to handle completely wrong scenario
			Animation.AnimationListener aListen = new Animation.AnimationListener()
			{

				@Override
				public void onAnimationEnd(Animation animation)
				{
					// If all attempts are used, move along to the next word
					// after a delay
					if (isCompletelyWrong)
					{
						// The next word comes 2.5 s after the shake ends, while the toast
						// revealing the answer is still showing.
						new Handler().postDelayed(new Runnable()
						{

							@Override
							public void run()
							{
								setUpNewWord();
							}
						}, 2500L);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationStart(Animation animation)
				{
				}

			};
			anim.setAnimationListener(aListen);
		}

		answerBoard.startAnimation(anim);
	}

	// Show delete dialog
	private void showDeleteDialog()
	{
		isGameLocked = true;

		// Get selected dictionary item's values
		Vocab vocab = adapterDict.getItem(selectedDictItem);
		final boolean isOriginal = vocab.isOriginal();
		final String word = vocab.getWord().toUpperCase();

		// Create, assign title / message and show dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Set up listener
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.setTitle(res.getString(R.string.del_title, word));
		int messageID = isOriginal ? R.string.del_message_original : R.string.del_message_custom;
		builder.setMessage(res.getString(messageID, word));
		builder.setPositiveButton(res.getString(R.string.delete), new DialogInterface.OnClickListener()
		{
			// Delete word and refresh dictionary
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (db.deleteWord(word, isOriginal))
					updateDictionaryList(false);
				else
					Toast.makeText(MainActivity.this, R.string.del_error, Toast.LENGTH_LONG).show();
			}
		});
		AlertDialog dialog = builder.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				isGameLocked = false;
			}
		});

	}

	// Settings dialog
	private void showSettingsDialog()
	{
		isGameLocked = true;

		// Get the dialog and set it's title and attributes, also add to it the
		// custom list view
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LinearLayout llDialog = (LinearLayout) getLayoutInflater().inflate(R.layout.settings, rlMain, false);

		// Set positive button to do nothing
		builder.setPositiveButton(res.getString(android.R.string.ok), null);

		// Set the view to use
		builder.setView(llDialog);

		// Show the title on wide screens or when not on the dictionary screen
		if (availWidthDP >= 820 || currentScreen != Screen.DICT)
		{
			// The title is left out on the dictionary screen below 820 dp, where the dialog also
			// shows the dictionary panel.
			builder.setTitle(res.getString(R.string.action_settings));
		}

		// Show dialog and reset state when dismissed
		AlertDialog dialog = builder.show();

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface dialog)
			{
				// Reset so the spinner's initial selection callback is skipped again the next time
				// the dialog opens.
				areSettingsLoaded = false;
				isGameLocked = false;
			}
		});

		// Configure spinner on settings dialog listener
		Spinner spinDifficulties = llDialog.findViewById(R.id.spinDifficulty);

		// Set up view
		spinDifficulties.setSelection(difficulty);
		// The spinner reports its initial selection once after layout. The flag makes that first
		// call a no-op, so opening the dialog does not replace the current word.
		spinDifficulties.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Ensure that this is not the Android setup selection that
				// triggers this method.
				if (!areSettingsLoaded)
				{
					areSettingsLoaded = true;
					return;
				}
				difficulty = position;
				updateDifficultyLabel();
				updateWordUI();

				// Save to shared prefs
				editor = settings.edit();
				editor.putInt(Globals.PREF_DIFFICULTY, position);
				editor.apply();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// Match the OK button's sound effects to the sound setting
		final Button butOK = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		butOK.setSoundEffectsEnabled(isSoundOn);

		// Set up custom vocab checkbox
		CheckBox customVocabCheckBox = llDialog.findViewById(R.id.cbCustomVocab);
		customVocabCheckBox.setChecked(isCustomVocab);

		// Set up sound switch
		Switch switchSound = llDialog.findViewById(R.id.switchSound);
		switchSound.setChecked(isSoundOn);
		switchSound.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Set all sound effects to enabled / disabled
				enableButtonSounds(isChecked);
				butOK.setSoundEffectsEnabled(isChecked);

				// Set global sound setting
				isSoundOn = isChecked;

				// Save to shared prefs
				editor = settings.edit();
				editor.putBoolean(Globals.PREF_IS_SOUND_ON, isChecked);
				editor.apply();
			}
		});

		// Determine if dictionary panel should show or not
		if (currentScreen == Screen.DICT)
		{
			llDialog.findViewById(R.id.llDictSettings).setVisibility(View.VISIBLE);

			// Enable Restore button if there are original words previously
			// deleted
			if (db.isDeletedVocabPresent())
			{
				// The Restore and Reset buttons are enabled only when there is something for them
				// to act on.
				View button = llDialog.findViewById(R.id.butDictRestore);
				button.setEnabled(true);
			}

			// Enable Reset button if there are words with attempts
			if (db.isStatsAvailable())
			{
				View button = llDialog.findViewById(R.id.butDictReset);
				button.setEnabled(true);
			}
		}
	}

	// Show sort dialog
	private void showSortDialog()
	{
		isGameLocked = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// Set the properties to use
		builder.setTitle(res.getString(R.string.sort_title));
		builder.setItems(sortMethods, new DialogInterface.OnClickListener()
		{
			// Make sort method equal choice selected
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Set global sort method
				sortMethod = which;

				// Save to shared prefs
				editor = settings.edit();
				editor.putInt(Globals.PREF_SORT_METHOD, which);
				editor.apply();

				// Perform sort and scroll to top of dictionary
				sortDictionary(true);
			}
		});

		AlertDialog dialog = builder.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				isGameLocked = false;
			}
		});
	}

	// Sort the dictionary list by the current sort method
	private void sortDictionary(boolean scroll)
	{

		// Sorting moves rows, so any selection is cleared and the menu rebuilt to hide the edit
		// and delete actions.
		if (selectedDictItem != Globals.NOT_SELECTED)
		{
			lvDict.clearChoices();
			selectedDictItem = Globals.NOT_SELECTED;
			invalidateOptionsMenu();
		}

		switch (sortMethod)
		{
			// Sort by word A-Z
			case Globals.SORT_ALPHA:
				adapterDict.sort(new Comparator<Vocab>()
				{
					@Override
					public int compare(Vocab lhs, Vocab rhs)
					{
						return lhs.getWord().compareToIgnoreCase(rhs.getWord());
					}
				});
				break;

			// Sort by word Z-A
			case Globals.SORT_OMEGA:
				adapterDict.sort(new Comparator<Vocab>()
				{
					@Override
					public int compare(Vocab lhs, Vocab rhs)
					{
						return rhs.getWord().compareToIgnoreCase(lhs.getWord());
					}
				});
				break;

			// Sort by custom vocab: custom words, then edited words, then
			// unedited originals
			case Globals.SORT_CUSTOM:
				adapterDict.sort(new Comparator<Vocab>()
				{
					@Override
					public int compare(Vocab lhs, Vocab rhs)
					{
						// Ranks are custom words first, then edited originals, then unedited
						// originals, alphabetical within each rank.
						boolean isLHSDup = lhs.isEdited(), isLHSCustom = !lhs.isOriginal();
						boolean isLHSOrig = !isLHSDup && !isLHSCustom;
						boolean isRHSDup = rhs.isEdited(), isRHSCustom = !rhs.isOriginal();
						boolean isRHSOrig = !isRHSDup && !isRHSCustom;

						if (isLHSCustom && (isRHSDup || isRHSOrig) || isLHSDup && isRHSOrig)
						{
							return -1;
						}
						if (isRHSCustom && (isLHSDup || isLHSOrig) || isRHSDup && isLHSOrig)
						{
							return 1;
						}

						// Otherwise sort alphabetically
						return lhs.getWord().compareToIgnoreCase(rhs.getWord());
					}
				});
				break;

			case Globals.SORT_BEST:
				adapterDict.sort(new Comparator<Vocab>()
				{
					@Override
					public int compare(Vocab lhs, Vocab rhs)
					{
						return sortDictionaryByPercent(lhs, rhs, true);
					}
				});
				break;

			case Globals.SORT_WORST:
				adapterDict.sort(new Comparator<Vocab>()
				{
					@Override
					public int compare(Vocab lhs, Vocab rhs)
					{
						return sortDictionaryByPercent(lhs, rhs, false);
					}
				});
				break;

		}

		if (scroll)
			lvDict.setSelection(0);
	}

	/**
	 * Comparator for the best order (reverse true, highest first) and the worst order.
	 */
	private int sortDictionaryByPercent(Vocab lhs, Vocab rhs, boolean reverse)
	{
		// A percentage of -1 means no attempts; such words sort last in both directions, and ties
		// fall back to A-Z. With 80 and 50, reverse gives -30, so 80 comes first.
		int leftPercent = lhs.getPercentageCorrect(), rightPercent = rhs.getPercentageCorrect();
		if (leftPercent == rightPercent)
		{
			return lhs.getWord().compareToIgnoreCase(rhs.getWord());
		}
		// Words with no attempts go last
		if (leftPercent == Globals.NOT_CALCULABLE)
			return 1;
		if (rightPercent == Globals.NOT_CALCULABLE)
			return -1;
		if (reverse)
			return rightPercent - leftPercent;
		else
			return leftPercent - rightPercent;
	}

	// Handle screen switching
	private void switchScreen(Screen toScreen)
	{
		// Set screen we were on and update the new screen
		Screen fromScreen = currentScreen;
		// currentScreen is set before invalidateOptionsMenu, so the rebuilt menu and title reflect
		// the new screen.
		currentScreen = toScreen;
		invalidateOptionsMenu();

		// Turn off / Hide the old screen
		switch (fromScreen)
		{
			// Hide play screen and refresh dictionary stats
			case PLAY:
				llPlay.setVisibility(View.GONE);
				llPlay.startAnimation(animSlideOutRight);
				// Leaving play refreshes the list so new attempt counts show in the dictionary.
				updateDictionaryList(false);
				break;
			case DICT:
				rlDict.setVisibility(View.GONE);
				rlDict.startAnimation(animSlideOutRight);
				break;
			case HELP:
				rlHelp.setVisibility(View.GONE);
				rlHelp.startAnimation(animSlideOutRight);
				break;
			case MENU:
				rlMenu.setVisibility(View.GONE);
				rlMenu.startAnimation(animSlideOutLeft);
				break;
		}

		// Turn on / Unhide the new screen
		switch (toScreen)
		{
			case PLAY:
				llPlay.setVisibility(View.VISIBLE);
				llPlay.startAnimation(animSlideInRight);
				break;
			case DICT:
				rlDict.setVisibility(View.VISIBLE);
				rlDict.startAnimation(animSlideInRight);
				break;
			case HELP:
				rlHelp.setVisibility(View.VISIBLE);
				rlHelp.startAnimation(animSlideInRight);
				break;
			case MENU:
				rlMenu.setVisibility(View.VISIBLE);
				rlMenu.startAnimation(animSlideInLeft);
				break;
		}
	}

	// Update the answer tracker
	private void updateAnswerTracker()
	{
		// Filled circles for used attempts, hollow circles for the rest. For example, 2 answers
		// give two filled and three hollow.
		StringBuilder builder = new StringBuilder(Globals.TRACKER_LIMIT);
		for (int i = 0; i < numAnswers; i++)
		{
			builder.append(Globals.TRACKER_SELECTED);
		}
		for (int i = numAnswers; i < Globals.TRACKER_LIMIT; i++)
		{
			builder.append(Globals.TRACKER_UNSELECTED);
		}
		builder.trimToSize();

		tvTracker.setText(builder);
	}

	// Refresh dictionary from database and sort it
	private void updateDictionaryList(boolean scroll)
	{
		adapterDict.updateVocabList(getVocabFromDB());
		sortDictionary(scroll);
	}

	// Update difficulty label to show the difficulty and if using custom vocab
	private void updateDifficultyLabel()
	{
		// difficulty must be a valid index into difficulties, 0..6.
		String s = difficulties[difficulty] + (isCustomVocab ? (" " + res.getString(R.string.custom_label)) : "");
		tvDifficulty.setText(s);
	}

	// Update UI after settings and custom vocab changes
	private void updateWordUI()
	{
		// Set up a new word on the play screen
		if (currentScreen == Screen.PLAY)
		{
			setUpNewWord();
		}

		// Otherwise refresh the dictionary
		else
			updateDictionaryList(true);
	}

	// Press long click starts drag
	private final class TileLongClickListener implements OnLongClickListener
	{
		@Override
		public boolean onLongClick(View view)
		{
			// Create the ClipData for the view and a shadow builder for it, and
			// begin dragging
			ClipData data = ClipData.newPlainText("", "");
			View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
			view.startDrag(data, shadowBuilder, view, 0);

			// Mark tile as selected
			setButtonSelected((Button) view, true);

			return true;
		}
	};

	// Consume touch events when game is locked
	private final class TileClickTouchListener implements OnTouchListener
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Consuming ACTION_DOWN while locked stops both the click and the long-press drag from
			// starting. When unlocked, false lets normal handling run.
			return (event.getAction() == MotionEvent.ACTION_DOWN) && isGameLocked;
		}
	}

	// Custom drag listener
	private class TileDragListener implements OnDragListener
	{

		private int normalShapeID, enterShapeID;

		private TileDragListener(int normalShapeID, int enterShapeID)
		{
			this.enterShapeID = enterShapeID;
			this.normalShapeID = normalShapeID;
		}

		@Override
		public boolean onDrag(View v, DragEvent event)
		{
			// Create variable to hold the tile we're dropping on and the tile
			// we're dropping
			View dragTile = (View) event.getLocalState();
			// v is a background; adding 15 gives the button on that slot: 200+i to 215+i, 230+i to
			// 245+i.
			View dropTile = findViewById(v.getId() + Globals.ID_TILE_DIFFERENCE);

			int action = event.getAction();
			switch (action)
			{
				case DragEvent.ACTION_DRAG_STARTED:

					// Returning true on start registers this view for the rest of the drag's
					// events.
					return true;

				case DragEvent.ACTION_DRAG_LOCATION:

					return true;

				// User has dropped tile, perform animation/swap and play sound
				case DragEvent.ACTION_DROP:

					if (dragTile == null || dropTile == null)
						return false;

					// Deselect the dragged button
					setButtonSelected((Button) dragTile, false);

					// Get the IDs of the two tiles
					int dragID = dragTile.getId();
					int dropID = dropTile.getId();

					// Play touch sound
					dragTile.playSoundEffect(SoundEffectConstants.CLICK);

					// If IDs are the same we can exit this now
					if (dragID == dropID)
						return true;

					// An occupied target means a swap; an empty one means a move. Dropping a tile
					// on its own slot does nothing beyond the click sound.
					boolean performSwap = dropTile.isShown();

					// Increment or decrement answer tiles
					if (!performSwap && Math.abs(dragID - dropID) > 15)
					{
						// A gap over 15 means the tile crossed rows (Choice 215+i, Answer 245+i).
						// Answer IDs are higher, so dragID < dropID fills an Answer slot. Swaps
						// and moves within a row leave the count unchanged.
						if (dragID < dropID)
						{
							numAnswerTiles++;
						}
						else
						{
							// Reset answer board colour if it was full
							if (numAnswerTiles == currentVocab.getLength())
								answerBoard.setBackgroundResource(R.drawable.shape_answer_bg);
							numAnswerTiles--;
						}
					}

					// Start the animation
					dragTile.startAnimation(getTileAnimation(dragTile, dropTile, performSwap));

					return true;

				// Drag has ended
				case DragEvent.ACTION_DRAG_ENDED:

					// If the touch point wasn't on a tile when it went up,
					// return the selected button to normal state
					if (!event.getResult() && dragTile != null)
					{
						// getResult is false when no view accepted the drop, so the tile is
						// deselected here instead.
						setButtonSelected((Button) dragTile, false);
					}
					// Every listening background receives ACTION_DRAG_ENDED, so all highlights are
					// cleared.
					v.setBackgroundResource(normalShapeID);

					return true;

				// User has hit a tile, switch to enabled shape
				case DragEvent.ACTION_DRAG_ENTERED:
					v.setBackgroundResource(enterShapeID);
					return true;

				// User has left a tile, switch to normal shape
				case DragEvent.ACTION_DRAG_EXITED:
					v.setBackgroundResource(normalShapeID);
					return true;

				default:
					return false;
			}
		}
	}

	// Adapter for Dictionary list
	private class DictionaryListViewAdapter extends ArrayAdapter<Vocab>
	{
		// Preamble stuff
		private Context context;
		private ArrayList<Vocab> vocabs;
		private int colorNumsCust, colorNumsOrig, colorTextCust, colorTextOrig;

		// Constructor
		public DictionaryListViewAdapter(Context context, ArrayList<Vocab> parsedVocab)
		{
			// Call parent constructor and set context
			super(context, 0, parsedVocab);
			// The adapter works on the passed list itself. updateVocabList changes its contents in
			// place, and adapter sorts reorder that same list.
			this.context = context;
			vocabs = parsedVocab;

			// Colours for numbers
			colorNumsCust = res.getColor(R.color.dict_numbers_custom);
			colorNumsOrig = res.getColor(R.color.dict_numbers);

			// Colours for hint and word
			colorTextCust = res.getColor(R.color.dict_text_custom);
			colorTextOrig = res.getColor(R.color.dict_text);
		}

		// Overriding the View function of Adapter
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Get the vocab item for this list view item
			Vocab vocab = getItem(position);
			boolean isOriginal;
			String hint, percentage, score;
			String word;

			// If item hasn't been created yet, create it
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.item_dict, parent, false);

			// Get the text views
			TextView tvHint = convertView.findViewById(R.id.tvDictHint), tvPercent = convertView
					.findViewById(R.id.tvDictPercentage), tvScore = convertView.findViewById(R.id.tvDictScores), tvWord = convertView
					.findViewById(R.id.tvDictWord);

			// Get the hint, word and scores
			hint = vocab.getHint();
			word = vocab.getWord();
			percentage = vocab.getPercentageCorrect(notAvailableStr);

			score = res.getString(R.string.score_out_of, vocab.getNumCorrect(), vocab.getTotal());

			tvHint.setText(hint);
			tvWord.setText(word);
			tvPercent.setText(percentage);

			// Words with no attempts show the not-available text and no score.
			if (percentage.equalsIgnoreCase(notAvailableStr))
				tvScore.setText("");
			else
				tvScore.setText(score);

			// Every branch sets all colours and texts, because a recycled row may still carry a
			// previous item's asterisk or colours.
			isOriginal = vocab.isOriginal();

			// If vocab is original
			if (isOriginal)
			{
				// Get whether or not vocab is edited (duplicate)
				boolean isDuplicate = vocab.isEdited();

				// and show edited hint with asterisk and colouring
				if (isDuplicate)
					tvHint.setText("*" + tvHint.getText());
				// Edited originals get an asterisk on the hint; custom words get it on the word.
				tvHint.setTextColor(isDuplicate ? colorTextCust : colorTextOrig);

				// Set score and attempt colour
				tvPercent.setTextColor(colorNumsOrig);
				tvScore.setTextColor(colorNumsOrig);

				tvWord.setTextColor(colorTextOrig);

				// Else it's custom
			}
			else
			{
				tvHint.setTextColor(colorTextCust);

				// Set scores and attempt colour combos
				tvPercent.setTextColor(colorNumsCust);
				tvScore.setTextColor(colorNumsCust);

				// Set word colour and asterisk
				tvWord.setText("*" + tvWord.getText());
				tvWord.setTextColor(colorTextCust);
			}

			// Return the populated row
			return convertView;
		}

		public void updateVocabList(ArrayList<Vocab> list)
		{
			vocabs.clear();
			vocabs.addAll(list);
			notifyDataSetChanged();
		}
	}

}
