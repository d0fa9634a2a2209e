/*
 * Shows Controller elements in a table: column 0 holds the name; column 1, the lights, exists only
 * when the PERPEN 2018 text flag is on, and shows "-" for an empty lights list.
 */
package com.quasara.peb.ui.swing.elementattribute.table;

import com.quasara.peb.model.core.Controller;
import com.quasara.peb.model.versionning.VersionDependantValues;
import com.quasara.peb.ui.swing.elementattribute.adapter.AbstractTableAdapter;
import com.quasara.peb.util.Messages;

public class ControllerTableAdapter extends AbstractTableAdapter<Controller> {

	public ControllerTableAdapter() {
		super();
	}

	public ControllerTableAdapter(boolean showTableHeader) {
		super(showTableHeader);
	}

	@Override
	public Object getColumnValue(Controller entity, int index) {
		int i = 0;
		// i++ walks the columns in order: index 0 is the name and index 1 the lights; anything
		// else gives null.
		if (index == i++)
			return entity.getName();
		if (index == i++)
			return entity.getLights().isEmpty() ? "-" : entity.getLights();
		return null;
	}

	@Override
	public void init() {
		columns.add(Messages.getString("Controller"));
	}

	@Override
	public void customizeColumn(Controller element) {
		// Clears first so repeated calls never duplicate the header.
		columns.clear();
		columns.add(Messages.getString("Controller"));
		if (VersionDependantValues.getInstance().isTextPERPEN2018()) {
			columns.add(Messages.getString("Lights"));
		}
	}
	
}
