/*
 * Document that caps its length: each insertion, the initial text included, is cut to the room
 * left, so pasted or typed text beyond the limit is dropped.
 */
package com.quasara.peb.ui.swing.component.form;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text document refusing any text beyond a maximum length. Insertions that would exceed it are
 * cut to the room left.
 */
@SuppressWarnings("serial")
public class LimitedTextField extends PlainDocument {

	private final int limit;

	public LimitedTextField(final int limit, final String initialText) {
		this.limit = limit;
		try {
			// The initial text goes through the capped insertString below, so a longer one is
			// truncated and a null one inserts nothing.
			insertString(0, initialText, null);
		} catch (final BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void insertString(final int offset, final String str, final AttributeSet attr) throws BadLocationException {
		if (str == null) {
			return;
		}
		// With limit 5 and 3 characters held, room is 2, so inserting "abcd" keeps "ab"; at the
		// limit nothing is inserted.
		final int room = limit - getLength();
		if (room > 0) {
			super.insertString(offset, str.length() > room ? str.substring(0, room) : str, attr);
		}
	}
}
