/*
 * Limits a file chooser to names ending in .vpv, always accepting directories so the user can
 * navigate. The one suffix field feeds the description, the default suffix and the allowed-suffix
 * list.
 */
package com.quasara.peb.ui.swing.administrative.document;

import com.quasara.peb.ui.swing.common.PebFileFilter;
import com.quasara.peb.util.Messages;

import java.io.File;

/**
 * This class defines a file filter to accept only .vpv files.
 */
public class VPVFileFilter extends PebFileFilter {

	protected final String		suffix	= ".vpv";

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	@Override
	public boolean accept(final File file) {
		// Only the file name is lowercased, so "Report.VPV" matches; this works because the suffix
		// itself is all lowercase.
		return (file.isDirectory() || file.getName().toLowerCase().endsWith(suffix));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	@Override
	public String getDescription() {
		return Messages.getString("SendDocument.file_format") + " ("
		        + suffix +")";
	}

	@Override
	public String getDefaultSuffix() {
		return suffix;
	}

	@Override
	public String[] getAllowedSuffix() {
		return new String[]{suffix};
	}

}
