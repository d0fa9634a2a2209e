package com.quasara.peb.ui.swing.library;

import com.quasara.peb.ui.swing.component.data.table.DatabaseTable;
import com.quasara.peb.ui.swing.component.data.table.DatabaseTableSelection;
import com.quasara.peb.ui.swing.component.data.table.filter.LibraryFilter;

import java.util.List;

/**
 * Result view used in library selection mode, displaying the results in a
 * selection table filtered by the controller's entity filter
 * 
 */
public class LibraryResultSelectionView extends LibraryResultView {

	public LibraryResultSelectionView(LibraryController controller) {
		super(controller);
	}

	/**
	 * Overrides the two-argument factory so displayResults builds a selection table restricted by
	 * the controller's entity filter, which may be null.
	 */
	@Override
	protected <T> DatabaseTable<T> createDBTable(Class<T> catClass, List<LibraryFilter> filters) {
		return new DatabaseTableSelection<T>(catClass, filters, controller.getEntityFilter());
	}

}
