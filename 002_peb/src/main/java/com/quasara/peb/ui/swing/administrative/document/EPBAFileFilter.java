/*
 * Lets a file chooser show folders, so the user can navigate, and files ending in ".epba" in any
 * letter case, such as "Report.EPBA". It supplies the description and suffix values used for that
 * format.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.ui.swing.common.PebFileFilter;
import com.quasara.peb.util.Messages;

import java.io.File;

/**
 * This class is used to load an epba file 
 * 
 */
public class EPBAFileFilter extends PebFileFilter {

	protected final String suffix = ".epba";

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(suffix);
	}

	@Override
	public String getDescription() {
		return Messages.getString("SendDocument.file_format") + " (.epba)";
	}

	@Override
	public String getDefaultSuffix() {
		return ".epba";
	}

	@Override
	public String[] getAllowedSuffix() {
		return new String[] { ".epba" };
	}

}
