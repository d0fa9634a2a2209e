/*
 * One suffix field serves as the match for accept, the tail of the description, the default suffix
 * and the sole allowed suffix.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.ui.swing.common.PebFileFilter;
import com.quasara.peb.util.Messages;

import java.io.File;

/**
 * File-chooser filter for XML files with the ".xml" suffix, matched ignoring case. Directories
 * pass so the chooser can browse.
 */
public class XMLFileFilter extends PebFileFilter {

	protected final String suffix = ".xml";

	@Override
	public boolean accept(final File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(suffix);
	}

	@Override
	public String getDescription() {
		return Messages.getString("XMLFileFilter.FilterDesc") + " (" + suffix + ")";
	}

	@Override
	public String getDefaultSuffix() {
		return suffix;
	}

	@Override
	public String[] getAllowedSuffix() {
		// A fresh array per call, so changing it cannot alter the filter.
		return new String[] { suffix };
	}
}
