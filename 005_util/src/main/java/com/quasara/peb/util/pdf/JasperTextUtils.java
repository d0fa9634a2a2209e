/*
 * Wraps a sentence into lines that fit a pixel width in 10-point Calibri. WrapStringAs first
 * inserts a space after the first period or comma inside each word, using the two helpers. It then
 * measures the words with AWT font metrics and breaks lines greedily.
 */
package com.quasara.peb.util.pdf;

import java.awt.Canvas;
import java.awt.Font;
import java.awt.FontMetrics;

public class JasperTextUtils {

	/**
	 * Splits at the first period only: "end.Next" gives "end. Next", and "end." gives "end. ".
	 */
	private static String putSpaceAfterPoint(String text) {
		int count = 0;
		StringBuilder stringBuilder = new StringBuilder();
		for (String part : text.split("\\.", 2)) {
			count ++;
			stringBuilder.append(part);
			if (count == 1) {
				stringBuilder.append(". ");
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * A space follows only the first part: "a,b" gives "a, b", and "a," gives "a, ".
	 */
	private static String putSpaceAfterComma(String text) {
		int count = 0;
		StringBuilder stringBuilder = new StringBuilder();
		for (String part : text.split(",")) {
			count ++;
			stringBuilder.append(part);
			if (count == 1) {
				stringBuilder.append(", ");
			}
		}
		return stringBuilder.toString();
	}

	public static String WrapStringAs(int width, String sentence) {
		StringBuilder stringBuilder = new StringBuilder();
		for (String word : sentence.split(" ")) {
			if (word.contains(".") && word.indexOf('.') != word.length()) {
				stringBuilder.append(putSpaceAfterPoint(word));
				// Adds a separating space only when the helper's output does not already end with
				// one.
				if (stringBuilder.charAt(stringBuilder.length() - 1) != ' ') {
					stringBuilder.append(" ");
				}
			} else if (word.contains(",") && word.indexOf(',') != word.length()) {
				stringBuilder.append(putSpaceAfterComma(word));
				if (stringBuilder.charAt(stringBuilder.length() - 1) != ' ') {
					stringBuilder.append(" ");
				}
			} else {
				stringBuilder.append(word);
				stringBuilder.append(" ");
			}
		}
		String sentenceCorrected = stringBuilder.toString();
		Font font = new Font("Calibri", Font.PLAIN, 10);
		Canvas canvas = new Canvas();
		FontMetrics fontMetrics = canvas.getFontMetrics(font);

		StringBuilder toReturn = new StringBuilder();
		int currentwidth = 0;
		int spaceWidth = fontMetrics.charWidth(' ');
		for (String word : sentenceCorrected.split(" ")) {
			int toAdd = fontMetrics.charsWidth(word.toCharArray(), 0, word.length());
			currentwidth += toAdd;
			// The test counts the new word but not its trailing space. On overflow a newline goes
			// before the word, and the width restarts at that word plus one space. A first word
			// wider than the limit therefore yields a leading newline.
			if (currentwidth > width) {
				toReturn.append('\n');
				toReturn.append(word);
				toReturn.append(" ");
				currentwidth = toAdd;
				currentwidth += spaceWidth;
			} else {
				toReturn.append(word);
				toReturn.append(" ");
				currentwidth += spaceWidth;
			}
		}
		return toReturn.toString();
	}
}
