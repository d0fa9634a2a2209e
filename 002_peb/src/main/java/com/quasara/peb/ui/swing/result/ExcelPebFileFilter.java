/*
 * Accepts directories and files whose lower-cased name ends in ".xls", and gives that suffix as
 * the default and only allowed one, shown in brackets after the localized description.
 */
package com.quasara.peb.ui.swing.result;

import com.quasara.peb.ui.swing.common.PebFileFilter;
import com.quasara.peb.util.Messages;

import java.io.File;

/**
 * File-chooser filter for Excel files with the ".xls" suffix, matched ignoring case. Directories
 * pass so the chooser can browse.
 */
public class ExcelPebFileFilter extends PebFileFilter {

	/**
	 * A ".xlsx" name ends in "x", so it does not pass this filter.
	 */
	protected final String suffix = ".xls";

	@Override
	public boolean accept(final File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(suffix);
	}

	@Override
	public String getDescription() {
		return Messages.getString("ExcelPebFileFilter.FilterDesc") + " (" + suffix + ")";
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
