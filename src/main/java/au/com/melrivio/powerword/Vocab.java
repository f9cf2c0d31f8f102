/*
 * Holds one vocab row as a plain value: the word, its hint, the original, deleted and edited flags
 * and the attempt counts, with the word length computed once in the constructor.
 * getPercentageCorrect turns the counts into a success rate. It returns either a rounded integer,
 * with Globals.NOT_CALCULABLE for a word never attempted, or a percent string in the default
 * locale's format with a fallback the caller supplies.
 */
package au.com.melrivio.powerword;

import java.text.NumberFormat;

public class Vocab {
	
	private String word;
	private String hint;
	private boolean isOriginal;		// A new word wouldn't show up in original file
	private boolean isDeleted;
	private boolean isEdited;
	private int length;
	private long total;
	private long numCorrect;

	
	public String getWord() {
		return word;
	}

	public boolean isOriginal() {
		return isOriginal;
	}


	public boolean isEdited() {
		return isEdited;
	}



	public String getHint() {
		return hint;
	}

	public int getLength() {
		return length;
	}


	public long getTotal() {
		return total;
	}


	public long getNumCorrect() {
		return numCorrect;
	}


	public Vocab(String word, String hint, boolean isOriginal, boolean isDeleted, boolean isEdited, long total, long numCorrect) {
		this.hint = hint;
		this.isOriginal = isOriginal;
		this.isDeleted = isDeleted;
		this.isEdited = isEdited;
		// Computed from the word passed in, so word must not be null.
		this.length = word.length();
		this.numCorrect = numCorrect;
		this.total = total;		
		this.word = word;
		
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Vocab [word=");
		sb.append(word);
		sb.append(", hint=");
		sb.append(hint);
		sb.append(", isOriginal=");
		sb.append(isOriginal);
		sb.append(", isDeleted=");
		sb.append(isDeleted);
		sb.append(", isEdited=");
		sb.append(isEdited);
		sb.append(", total=");
		sb.append(total);
		sb.append(", numCorrect=");
		sb.append(numCorrect);
		sb.append("]");
		return sb.toString();
	}

	public int getPercentageCorrect() {
		// -1 rather than 0, so callers can tell a word never attempted from one always answered
		// wrongly.
		if (total == 0) {
			return Globals.NOT_CALCULABLE;
		} else {
			// Float division, then rounding; e.g. 2 correct out of 3 gives 66.67, which rounds to
			// 67.
			return Math.round(((float)numCorrect/total)*100);
		}
	}
	
	public String getPercentageCorrect(String notCalculableString) {
		if (total == 0) {
			return notCalculableString;
		} else {
			float percentage = (float)numCorrect/total;
			// The percent format multiplies by 100 itself, so the raw ratio is passed; with no
			// fraction digits, 2 out of 3 shows as 67% in an English locale.
			NumberFormat percentageFormat = NumberFormat.getPercentInstance();
			percentageFormat.setMaximumFractionDigits(0);
			return percentageFormat.format(percentage);
		}		
	}

}
