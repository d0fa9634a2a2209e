/*
 * Text field whose document checks every insertion by building the full text it would produce. It
 * keeps the insertion only if that text is an optional minus followed by digits and still parses
 * as an int. getValue and setValue convert between that text and an int.
 */
package com.quasara.peb.ui.swing.component.form;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text field accepting only digits, with an optional leading minus sign.
 */
@SuppressWarnings("serial")
public class IntegerTextField extends JTextField {

	public IntegerTextField() {
		super();
		setDocument(new PlainDocument() {
			@Override
			public void insertString(final int offs, final String str, final AttributeSet a) throws BadLocationException {
				if (str == null) {
					return;
				}
				// The candidate is the whole future text, so a minus typed after a digit fails the
				// pattern: "5" then "-" at offset 1 gives "5-".
				final String result = getText(0, offs) + str + getText(offs, getLength() - offs);
				// fitsInt rejects overflow: "2147483648" matches the pattern, but Integer.parseInt
				// throws on it, so the keystroke is dropped.
				if (result.matches("-?\\d*") && fitsInt(result)) {
					super.insertString(offs, str, a);
				}
			}
		});
	}

	/**
	 * @return the typed integer, 0 when the field is empty or holds only a minus sign
	 */
	public int getValue() {
		final String text = getText();
		return text.isEmpty() || "-".equals(text) ? 0 : Integer.parseInt(text);
	}

	public void setValue(final int value) {
		setText(String.valueOf(value));
	}

	private static boolean fitsInt(final String text) {
		// The empty text and a lone "-" are steps on the way to a number and must be allowed while
		// typing, yet parseInt would reject them.
		if (text.isEmpty() || "-".equals(text)) {
			return true;
		}
		try {
			Integer.parseInt(text);
			return true;
		} catch (final NumberFormatException e) {
			return false;
		}
	}
}
