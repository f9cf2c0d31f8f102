package au.com.melrivio.powerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The jobs, each run from MainActivity as Android launches it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;

	private MainActivity launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(100);
		return activity;
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsMenuAndSeedsDatabase() {
		launch();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rlMenu).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.llPlay).getVisibility());
		assertEquals("1.0", text(R.id.tvVersion));
		assertEquals("Easy", text(R.id.tvDifficulty));
		assertEquals(activity.getString(R.string.app_name), activity.getTitle().toString());

		Database db = new Database(activity);
		db.open();
		// V001, V002 and V003 share no word: 1811 + 732 + 105 rows
		assertEquals(2648, db.getAllVocab(Globals.DIFFICULTY_ALL, false).size());
		assertTrue(db.isWordInDatabase("aardvark"));
		assertTrue(db.isWordInDatabase("circumnavigate"));
		db.close();
	}
}
