/*
 * Lets a file chooser show folders and files ending in ".epbs" in any letter case, and reports
 * ".epbs" as the format's only and default suffix.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.ui.swing.common.PebFileFilter;
import com.quasara.peb.util.Messages;

import java.io.File;

public class EPBSFileFilter extends PebFileFilter {

	protected final String suffix = ".epbs";

	@Override
	public boolean accept(File f) {
		// The name is lowercased before the check, so "Plan.EPBS" is accepted too.
		return f.isDirectory() || f.getName().toLowerCase().endsWith(suffix);
	}

	@Override
	public String getDescription() {
		return Messages.getString("SendDocument.file_format") + " (.epbs)";
	}

	@Override
	public String getDefaultSuffix() {
		return ".epbs";
	}

	@Override
	public String[] getAllowedSuffix() {
		return new String[] { ".epbs" };
	}

}
