/*
 * Pipe network adapter whose header lists only the name and missing-attribute columns, leaving out
 * the efficiency column.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.util.Messages;

public class PipeNetworkETTableAdapter extends PipeNetworkTableAdapter {

	public PipeNetworkETTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	/** Column settings */
	public void init() {
		columns.add(Messages.getString("name"));
		columns.add(Messages.getString("missingattributes"));
	}

}
