/*
 * Supplies the headers for a transfer-opening library table, with id as column 0 and name as
 * column 1; everything else is inherited from AbstractOpeningVentilationTableAdapter. The three
 * constructors only pass on the header flag and, in one case, the library flag.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.util.Messages;

/**
 * The Class TransferOpeningTableAdapterLibrary.
 */
public class TransferOpeningTableAdapterLibrary extends AbstractOpeningVentilationTableAdapter {

	public TransferOpeningTableAdapterLibrary() {
		super();
	}

	public TransferOpeningTableAdapterLibrary(boolean bShowTableHeader) {
		super(bShowTableHeader);
	}

	public TransferOpeningTableAdapterLibrary(boolean bShowTableHeader, boolean isLibrary) {
		super(bShowTableHeader, isLibrary);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.quasara.peb.ui.swing.elementattribute.adapter.
	 * AbstractTableAdapter#init()
	 */
	@Override
	public void init() {
		columns.add(Messages.getString("id"));
		columns.add(Messages.getString("name"));
	}
}
