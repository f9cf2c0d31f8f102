/*
 * Checks that shuffleString rearranges a word's letters into an order that differs from the word
 * whenever such an order exists, and returns words with no other order unchanged.
 */
package au.com.melrivio.powerword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.Random;

public class GlobalsTest {

	@Test
	public void shuffledWordKeepsItsLettersAndNeverEqualsTheWord() {
		// A fixed seed keeps the 50 draws per word repeatable.
		Random random = new Random(1);
		for (String word : new String[] {"ab", "bear", "black-and-white"}) {
			for (int i = 0; i < 50; i++) {
				String shuffled = Globals.shuffleString(word, random);
				assertNotEquals(word, shuffled);
				assertEquals(MainActivityTest.sorted(word), MainActivityTest.sorted(shuffled));
			}
		}
	}

	@Test
	public void wordThatCannotDifferComesBackAsItIs() {
		for (String word : new String[] {"", "a", "aaaa"})
			assertEquals(word, Globals.shuffleString(word, new Random()));
	}
}
