/*
 * A file chooser filter for ".qfv" files, with a localized description. It accepts every directory
 * and any file whose lower-cased name ends with the suffix.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.ui.swing.common.PebFileFilter;
import com.quasara.peb.util.Messages;

import java.io.File;

public class QFVFileFilter extends PebFileFilter {

	protected final String suffix = ".qfv";

	@Override
	public boolean accept(File f) {
		// The lower-casing makes the match case-insensitive, so "REPORT.QFV" is accepted.
		return f.isDirectory() || f.getName().toLowerCase().endsWith(suffix);
	}

	@Override
	public String getDescription() {
		return Messages.getString("SendDocument.file_format") + " (.qfv)";
	}

	@Override
	public String getDefaultSuffix() {
		return suffix;
	}

	@Override
	public String[] getAllowedSuffix() {
		return new String[] { suffix };
	}

}
