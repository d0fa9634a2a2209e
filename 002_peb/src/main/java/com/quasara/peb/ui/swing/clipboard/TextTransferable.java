/*
 * Static helper that wraps the text in a StringSelection, which serves both as the content and as
 * the clipboard owner on the system clipboard.
 */
package com.quasara.peb.ui.swing.clipboard;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Puts plain text on the system clipboard.
 */
public final class TextTransferable {

	private TextTransferable() {
	}

	public static void setClipboardContents(final String text) {
		final StringSelection selection = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}
}
