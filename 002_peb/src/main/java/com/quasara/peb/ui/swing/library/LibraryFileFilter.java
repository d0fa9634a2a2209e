/*
 * Accepts directories and files whose lower-cased name ends in ".xml", and gives that suffix as
 * the default and only allowed one, shown in brackets after the localized description.
 */
package com.quasara.peb.ui.swing.library;

import com.quasara.peb.ui.swing.common.PebFileFilter;
import com.quasara.peb.util.Messages;

import java.io.File;

/**
 * File-chooser filter for library XML files with the ".xml" suffix, matched ignoring case. Directories
 * pass so the chooser can browse.
 */
public class LibraryFileFilter extends PebFileFilter {

	protected final String suffix = ".xml";

	@Override
	public boolean accept(final File f) {
		// Lower-casing the name lets "PROJ.XML" pass as well.
		return f.isDirectory() || f.getName().toLowerCase().endsWith(suffix);
	}

	@Override
	public String getDescription() {
		return Messages.getString("LibraryFileFilter.FilterDesc") + " (" + suffix + ")";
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
